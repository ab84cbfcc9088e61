/*
 * Broadcasts an announcement to the whole server, then schedules a spear entity to be summoned on
 * each player in the triggering level, one after another. The player list is copied once. Each
 * player gets its own delayed task, and that task reads the player's position only when it runs.
 */
package com.ralvania.thebrokencontent.tbs.event;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.thebrokenscript.brokencore.api.dsl.EntityTypeUtil;
import net.thebrokenscript.brokencore.api.event.RandomEvent;

import org.apache.logging.log4j.Logger;

public class ImpactEvent extends RandomEvent {
    private static final Logger LOGGER = ThebrokencontentMod.LOGGER;

    public ImpactEvent() {
        super(1f);
    }

    @Override
    public void execute(ServerLevel level, ServerPlayer player, Vec3 pos) {
        MinecraftServer server = level.getServer();
        server.getPlayerList().broadcastSystemMessage(Component.literal("§6§lThe Third Voidpact is happening"), false);

        // Copying the list fixes the order and count of victims at trigger time, so players who
        // join or leave later don't change the loop.
        List<ServerPlayer> players = new ArrayList<>(level.players());
        int initialDelay = 60;
        int gap = 15;

        for (int i = 0; i < players.size(); i++) {
            ServerPlayer victim = players.get(i);
            // Delays start at 60 ticks and grow by 15 per player. The first player waits 60 ticks,
            // the second 75 and the third 90.
            int delay = initialDelay + gap * i;
            // The name is taken now so the log line inside the task can still use it.
            String name = victim.getName().getString();
            LOGGER.debug("Scheduling impact for {} in {} ticks", name, delay);
            ThebrokencontentMod.queueServerWork(
                    delay,
                    () -> {
                        // A player removed before their task runs is skipped, so nothing is
                        // summoned for them.
                        if (victim.isRemoved()) return;
                        // The position is read when the task runs, not when it is scheduled, so
                        // the spear lands where the player has moved to.
                        Vec3 spawnPos = victim.position();
                        LOGGER.debug("Spawning impact for {} at {}", name, spawnPos);
                        EntityTypeUtil.trySummon(
                                ThebrokencontentModEntities.SPEAR.get(),
                                victim.serverLevel(), spawnPos
                        );
                    }
            );
        }
    }
}
