/*
 * Stops the two Lilly intro and loop sounds on the HOSTILE channel, along with their lilly2
 * versions. On the server it does this by sending stop-sound packets, either to every player in a
 * level or to a single player. On the client it stops the sounds locally through the SoundManager.
 */
package com.ralvania.thebrokencontent.procedures;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.slf4j.Logger;

public class stopLillySoundsClient {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * These four ids are shared by the packet path and the local path, so both always stop the
     * same set of sounds.
     */
    private static final ResourceLocation LILLY_LOOP  = ResourceLocation.parse("thebrokencontent:lilly_loop");
    private static final ResourceLocation LILLY_INTRO = ResourceLocation.parse("thebrokencontent:lilly_intro");

     private static final ResourceLocation LILLY2_LOOP  = ResourceLocation.parse("thebrokencontent:lilly2_loop");
       private static final ResourceLocation LILLY2_INTRO = ResourceLocation.parse("thebrokencontent:lilly2_intro");

    // For calls without a player (stops for every player in the level, or locally on the client)
  public static void execute(LevelAccessor world) {
        // Both debug lines are logged whichever branch runs.
        LOGGER.debug("Stopped music server");

        // Server: send a packet to everyone
        if (world instanceof ServerLevel serverLevel) {
            ClientboundStopSoundPacket stoploopserver =
                    new ClientboundStopSoundPacket(LILLY_LOOP, SoundSource.HOSTILE);
            ClientboundStopSoundPacket stopintroserver =
                    new ClientboundStopSoundPacket(LILLY_INTRO, SoundSource.HOSTILE);
             ClientboundStopSoundPacket stoploopserver2 =
                    new ClientboundStopSoundPacket(LILLY2_LOOP, SoundSource.HOSTILE);
            ClientboundStopSoundPacket stopintroserver2 =
                    new ClientboundStopSoundPacket(LILLY2_INTRO, SoundSource.HOSTILE);

            // Each player receives four packets, one for each sound id.
            for (ServerPlayer player : serverLevel.players()) {
                player.connection.send(stoploopserver);
                player.connection.send(stopintroserver);
                 player.connection.send(stoploopserver2);
                player.connection.send(stopintroserver2);
            }
        }

        LOGGER.debug("Stopped music Client");
        // If this is called on client, just stop locally
        if (world.isClientSide()) {
            stopLocal();
        }
    }

    // For calls with a player
    public static void execute(ServerPlayer player) {
        LOGGER.debug("Stopped music server but targetted!");
        // A null player, or one with no connection, gets nothing. The debug line above has already
        // been logged by then.
        if (player == null || player.connection == null) return;

        // Server: stop for this specific player only
        ClientboundStopSoundPacket stoploopserver =
                new ClientboundStopSoundPacket(LILLY_LOOP, SoundSource.HOSTILE);
        ClientboundStopSoundPacket stopintroserver =
                new ClientboundStopSoundPacket(LILLY_INTRO, SoundSource.HOSTILE);
        ClientboundStopSoundPacket stoploopserver2 =
                new ClientboundStopSoundPacket(LILLY2_LOOP, SoundSource.HOSTILE);
            ClientboundStopSoundPacket stopintroserver2 =
                    new ClientboundStopSoundPacket(LILLY2_INTRO, SoundSource.HOSTILE);

            player.connection.send(stoploopserver);
            player.connection.send(stopintroserver);
            player.connection.send(stoploopserver2);
            player.connection.send(stopintroserver2);
    }

    // Client-only implementation using Minecraft’s SoundManager
    @OnlyIn(Dist.CLIENT)
  private static void stopLocal() {
    SoundManager mgr = Minecraft.getInstance().getSoundManager();
    mgr.stop(LILLY_LOOP,  SoundSource.HOSTILE);
    mgr.stop(LILLY_INTRO, SoundSource.HOSTILE);
    mgr.stop(LILLY2_LOOP,  SoundSource.HOSTILE);
    mgr.stop(LILLY2_INTRO, SoundSource.HOSTILE);
}

}
