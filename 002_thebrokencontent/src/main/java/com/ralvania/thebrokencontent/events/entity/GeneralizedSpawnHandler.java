/*
 * Runs periodic spawn attempts at night in the overworld. register() puts the static handler on
 * the event bus, and each overworld night tick increments a shared counter. Once the counter
 * reaches the configured event frequency, it resets and every rule is tried for each overworld
 * player.
 */
package com.ralvania.thebrokencontent.events.entity;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.config.CommonConfig;
import com.ralvania.thebrokencontent.events.EntitySpawnRule;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class GeneralizedSpawnHandler {
    /**
     * Counts only overworld night ticks; one counter is shared by all rules.
     */
    private static int tickCounter = 0;
    /**
     * Stays null until the first getSpawnRules call, then the same immutable list is reused.
     */
    private static List<EntitySpawnRule> spawnRules = null;

    private static List<EntitySpawnRule> getSpawnRules() {
        if (spawnRules == null) {
            spawnRules = List.of(
                    new EntitySpawnRule(ThebrokencontentModEntities.CHEST_IMP.get(), CommonConfig.ENABLE_IMP, CommonConfig.MAX_IMP, CommonConfig.IMP_CHANCE)

                    // Add more entities here easily
            );
        }
        return spawnRules;
    }

    public static void register () {
        NeoForge.EVENT_BUS.register(GeneralizedSpawnHandler.class);
        ThebrokencontentMod.LOGGER.info("Registered GeneralizedSpawnHandler.class in EVENT_BUS");
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        Level level = event.getLevel();
        if (level.isClientSide()) return; // Skip on client

        MinecraftServer server = level.getServer();
        if (server == null) return;

        ServerLevel world = server.getLevel(Level.OVERWORLD);
        // The event fires for every loaded level, so the identity check keeps the counter from
        // advancing once per dimension each tick.
        if (world == null || level != world || !world.isNight()) return; // Only at night



        // Increment tick counter
        tickCounter++;

        // Process spawn rules
        // Check if any rule is ready to be processed
        boolean anyReady = getSpawnRules().stream().anyMatch(rule ->
                tickCounter >= CommonConfig.EVENT_FREQUENCY.get()
        );

        // The lambda ignores its rule, so this is true only when rules exist and the counter has
        // hit the frequency; with a frequency of 200, a pass runs every 200 night ticks.
        if (!anyReady) {
            return;
        }
        tickCounter = 0;
        ThebrokencontentMod.LOGGER.debug("SpawnHandler tick");
        for (ServerPlayer player : world.players()) {
            for (EntitySpawnRule rule : getSpawnRules()) {
                // Rules are tried once per player, so attempts per pass scale with the player
                // count.
                rule.trySpawn(world, player);
            }
        }
    }
}
