package com.ralvania.thebrokencontent.events.entity;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.config.ServerConfig;
import com.ralvania.thebrokencontent.events.EntitySpawnRule;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Runs a throttled overworld spawn event at night: each time it fires, it picks one random player
 * and spawns at most one entity from the rule list near them.
 */
public class GeneralizedSpawnHandler {

    /**
     * Counts only overworld post-ticks that happen at night. It is not reset during the day, so
     * progress carries over to the next night. With EVENT_FREQUENCY 200, the event fires on every
     * 200th counted tick; a value of 1 or less makes it fire on every counted tick.
     */
    private static int tickCounter = 0;

    // Each rule = one entity type + its spawn settings, built lazily.
    private static List<EntitySpawnRule> spawnRules = null;

    /**
     * Built on first use rather than at class load, because the .get() calls need the entity types
     * to be registered already.
     */
    private static List<EntitySpawnRule> getSpawnRules() {
        if (spawnRules == null) {
            List<EntitySpawnRule> rulesBuilder = new java.util.ArrayList<>();
            
            rulesBuilder.add(new EntitySpawnRule(ThebrokencontentModEntities.CHEST_IMP.get(), ServerConfig.ENABLE_IMP, ServerConfig.MAX_IMP, ServerConfig.IMP_CHANCE, true));
            rulesBuilder.add(new EntitySpawnRule(ThebrokencontentModEntities.BLADE.get(), ServerConfig.ENABLE_BLADE, ServerConfig.MAX_BLADE, ServerConfig.BLADE_CHANCE, false));

            // Immutable, and the order matters: rules are tried in list order and the first
            // success stops the loop, so CHEST_IMP is always tried before BLADE.
            spawnRules = List.copyOf(rulesBuilder);
        }
        return spawnRules;
    }

    // ────────────────────────────────────────────────────────────── Static stuff
    // Registers this class's static handlers on the event bus
    public static void register() {
        NeoForge.EVENT_BUS.register(GeneralizedSpawnHandler.class);
        ThebrokencontentMod.LOGGER.info("[The Broken Content] Registered GeneralizedSpawnHandler.class in EVENT_BUS");
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        Level level = event.getLevel();

        // Server-side + nighttime check
        if (level.isClientSide())
            return;
        MinecraftServer server = level.getServer();
        if (server == null)
            return;

        ServerLevel world = server.getLevel(Level.OVERWORLD);
        // LevelTickEvent fires once per loaded dimension. Without the identity check, the counter
        // would advance once per dimension per tick.
        if (world == null || level != world)
            return;
        if (!world.isNight())
            return;

        // Global spawn event throttle
        tickCounter++;
        // Config is read on every counted tick, so frequency changes apply without a restart.
        if (tickCounter < ServerConfig.EVENT_FREQUENCY.get())
            return;
        tickCounter = 0;

        ThebrokencontentMod.LOGGER.debug("SpawnHandler tick...");

        List<ServerPlayer> players = world.players();
        if (players.isEmpty())
            return;

        // One random player for this event tick
        ServerPlayer randomPlayer = players.get(world.random.nextInt(players.size()));

        // Try each spawn rule for that player - first success wins
        for (EntitySpawnRule rule : getSpawnRules()) {
            // A rule that fails its light check is skipped, and the next rule still gets a try.
            if (!shouldSpawnForPlayer(rule, world, randomPlayer))
                continue;

            boolean spawned = rule.trySpawn(world, randomPlayer);
            if (spawned) {
                ThebrokencontentMod.LOGGER.debug("Spawned {} for player {}",
                        rule.entityType().getDescription().getString(),
                        randomPlayer.getScoreboardName());
                break; // only spawn one entity per event tick
            }
        }
    }

    private static boolean shouldSpawnForPlayer(EntitySpawnRule rule, ServerLevel world, ServerPlayer player) {
        // only rules restricted to darkness need a light check
        if (!rule.onlySpawnsInDark())
            return true;

        // Darkness at player’s position (combined block and sky light)
        BlockPos playerPos = player.blockPosition();
        // Raw brightness here already subtracts the current sky darkening, so open ground at night
        // can count as dark.
        int lightLevel = world.getMaxLocalRawBrightness(playerPos);
        // Inclusive: light level 7 passes and 8 fails.
        return lightLevel <= 7; // “almost pitch black”
    }
}
