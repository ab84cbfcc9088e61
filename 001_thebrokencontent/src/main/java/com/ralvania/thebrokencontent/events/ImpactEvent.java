package com.ralvania.thebrokencontent.events;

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

/**
 * Announces the Voidpact, then drops a spear on each player in this level, one after another.
 */
public class ImpactEvent extends BaseEvent {

    private static final Logger LOGGER = ThebrokencontentMod.LOGGER;

    public ImpactEvent() {
        super(1);
    }


    @Override
    public void execute(ServerLevel level, ServerPlayer executingPlayer, Vec3 executionCoords) {

        // The message goes to every player on the server, but only players in this level get a
        // spear.
        level.getServer().getPlayerList().broadcastSystemMessage(Component.literal("§6§lThe Third Voidpact is happening"),false);

        // Get a list of all players to command.
        List<ServerPlayer> players = new ArrayList<>(level.players());

        // Configuration for the staggered summoning.

        int initialDelay = 60; // Start the first spear after a 60-tick (3-second) delay
        int gap = 15; // Wait 15 ticks between each subsequent spear.

        // Iterate through each player with an index.
        for (int i = 0; i < players.size(); i++) {
            ServerPlayer targetPlayer = players.get(i);

            // Calculate the precise tick delay for this specific player.
            int delayForCurrentPlayer = initialDelay + (gap * i);

            // --- Scheduling Logic ---
            final String targetPlayerName = targetPlayer.getName().getString();

            // Schedule the spear spawn action for the target player.
            LOGGER.debug("Scheduling impact for {} in {} ticks", targetPlayerName, delayForCurrentPlayer);

            // Runs later on the server thread. The spear goes into the player's level at that
            // moment, which may differ from level if they changed dimension.
            ThebrokencontentMod.queueServerWork(delayForCurrentPlayer, () -> {
                // The player may have left or been removed before the delay ran out. Their spear
                // is then skipped.
                if (targetPlayer.isRemoved())
                    return;

                // Get the player's exact position at the moment of execution.
                Vec3 spawnPos = targetPlayer.position();
                LOGGER.debug("Spawning impact for {} at {}", targetPlayerName,spawnPos);

                // Use trySummon to spawn the spear at the player's location.
                EntityTypeExt.INSTANCE.trySummon(
                        ThebrokencontentModEntities.SPEAR.get(),
                        targetPlayer.serverLevel(),
                        spawnPos
                );
            });
        }
    }
}
