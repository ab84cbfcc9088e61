/*
 * Announces the event to the whole server, then schedules a spear summon at each player in the
 * triggering level, one after another. The player list is copied once, and each player's delay
 * grows with their index. Each queued task reads the victim's position only when it runs, so the
 * spear appears where that player stands at that later moment.
 */
package com.ralvania.thebrokencontent.tbs.event;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;

import dev.wendigodrip.thebrokenscript.api.event.BaseEvent;
import dev.wendigodrip.thebrokenscript.api.ext.EntityTypeExt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.apache.logging.log4j.Logger;

public class ImpactEvent extends BaseEvent {
    private static final Logger LOGGER = ThebrokencontentMod.LOGGER;
    public ImpactEvent() {
        super(1);
    }

    @Override
    public void execute(ServerLevel level, ServerPlayer player, Vec3 pos) {
        level.getServer().getPlayerList().broadcastSystemMessage(Component.literal("§6§lThe Third Voidpact is happening"), false);
        // The copy fixes the targets and their order at trigger time, so players who arrive later
        // are not included.
        List<ServerPlayer> players = new ArrayList<>(level.players());
        int initialDelay = 60;
        int gap = 15;
        // With three players, the summons run 60, 75 and 90 ticks after the event.
        for (int i = 0; i < players.size(); i++) {
            ServerPlayer victim = players.get(i);
            // stagger spawns: first at initialDelay, then +gap each
            int delay = initialDelay + gap * i;
            String name = victim.getName().getString();
            LOGGER.debug("Scheduling impact for {} in {} ticks", name, delay);

            ThebrokencontentMod.queueServerWork(delay, () -> {
                // A victim whose entity has been removed by the time the task runs is skipped.
                if (victim.isRemoved()) return;
                Vec3 spawnPos = victim.position();
                LOGGER.debug("Spawning impact for {} at {}", name, spawnPos);
                // The victim's current level is used instead of the captured one, so the spear
                // follows a player who changed level during the delay.
                EntityTypeExt.INSTANCE.trySummon(ThebrokencontentModEntities.SPEAR.get(), victim.serverLevel(), spawnPos);
            });
        }
    }
}
