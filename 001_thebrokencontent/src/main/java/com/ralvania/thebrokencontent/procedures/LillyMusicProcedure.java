/*
 * Tracks each server player's boss music by their distance to the lilly position stored in the map
 * variables. Every 20 game ticks the squared distance is compared with the squared range. On a
 * first entry the intro is sent and the loop is queued after a delay, while a player who left
 * earlier gets the loop at once. Three UUID sets hold the shared state: waiting (intro sent, loop
 * pending), hearing (loop sent) and recently left. Leaving the range or the boss despawning
 * removes the player from the active sets.
 */
package com.ralvania.thebrokencontent.procedures;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;
import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

/**
 * Handles Lilly's music system with intro-to-loop transitions.
 * Intro plays once, then switches to loop after a delay.
 * Supports instant music restart for players who re-enter the arena.
 */
@EventBusSubscriber
public class LillyMusicProcedure {
   private static final Logger LOGGER = LogUtils.getLogger();
    public static final Set<UUID> playersHearingMusic = new HashSet<>();
    private static final Set<UUID> playersRecentlyLeft = new HashSet<>();
    private static final Set<UUID> playersWaitingForMusic = new HashSet<>();
    private static LevelAccessor world;
    private static final double MUSIC_RANGE = ThebrokencontentModVariables.MapVariables.get(world).lillyMusicRange;
    private static final int MUSIC_START_DELAY = 540;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // The check runs only on game ticks divisible by 20, which at 20 ticks per second is once
        // a second per player.
        if (event.getEntity().level().getGameTime() % 20 != 0) return;
        execute(event, event.getEntity().level(), event.getEntity());
    }

    /**
     * The body never reads the event argument, so this overload passes null.
     */
    public static void execute(LevelAccessor world, Player entity) {
        execute(null, world, entity);
    }

    private static void execute(@Nullable Event event, LevelAccessor world, Player entity) {

        var mapVars = ThebrokencontentModVariables.MapVariables.get(world);
        // Only server players are tracked, since the sound packets are sent through their network
        // connection.
        if (!(entity instanceof ServerPlayer serverPlayer)) return;

        if (mapVars.lilly_spawned) {
            BlockPos bossPos = BlockPos.containing(mapVars.lilly_X, mapVars.lilly_Y, mapVars.lilly_Z);
            double distance = entity.blockPosition().distSqr(bossPos);
            // distSqr gives a squared distance, so the range is squared as well. With a range of
            // 30, a player 20 blocks off on both X and Z gives 800, which is at most 900 and
            // counts as in range.
            boolean isInRange = distance <= (MUSIC_RANGE * MUSIC_RANGE);
            boolean isCurrentlyHearing = playersHearingMusic.contains(entity.getUUID());
            boolean isWaitingForMusic = playersWaitingForMusic.contains(entity.getUUID());
            UUID playerId = entity.getUUID();
            String playerName = serverPlayer.getGameProfile().getName();
            // The waiting set stops a player whose intro is still pending from being sent another
            // intro on the next check.
            if (isInRange && !isCurrentlyHearing && !isWaitingForMusic) {
                // A returning player skips the intro and is put straight into hearing with the
                // loop.
                if (playersRecentlyLeft.contains(playerId)) {
                    startMusicForPlayer(world, serverPlayer, bossPos);
                    playersHearingMusic.add(playerId);
                    playersRecentlyLeft.remove(playerId);
                    LOGGER.debug("Restarted music instantly for re-entering player " + playerName);
                } else {
                    playersWaitingForMusic.add(playerId);
                    startMusicForPlayerWithIntro(world, serverPlayer, bossPos);
                }
                LOGGER.debug("Added player " + playerName + " to music thingy");
                LOGGER.debug("Player distance from boss: " + distance);
                LOGGER.debug("Is in range: " + isInRange);
                LOGGER.debug("Is currently hearing: " + isCurrentlyHearing);

            } else if (!isInRange && (isCurrentlyHearing || isWaitingForMusic)) {
                playersHearingMusic.remove(playerId);
                playersWaitingForMusic.remove(playerId);
                playersRecentlyLeft.add(playerId);
                stopLillySoundsClient.execute(serverPlayer);
                LOGGER.debug("Removed player " + playerName + " from music thingy due to leaving arena");
                LOGGER.debug("Player distance from boss: " + distance);
                LOGGER.debug("Is in range: " + isInRange);
                LOGGER.debug("Is currently hearing: " + isCurrentlyHearing);

            }
        } else {
            UUID playerId = entity.getUUID();
            String playerName = serverPlayer.getGameProfile().getName();
            // recentlyLeft is cleared only for players who were hearing or waiting when the boss
            // despawned, so a player who had already left keeps that mark.
            if (playersHearingMusic.contains(playerId) || playersWaitingForMusic.contains(playerId)) {
                playersHearingMusic.remove(playerId);
                playersWaitingForMusic.remove(playerId);
                playersRecentlyLeft.remove(playerId);
                LOGGER.debug("Removed " + playerName + " from music thingy due to lilly despawn");
            }
        }
    }

    private static boolean isPlayerStillInRange(LevelAccessor world, Player player, BlockPos bossPos) {
        double distance = player.blockPosition().distSqr(bossPos);
        return distance <= (MUSIC_RANGE * MUSIC_RANGE);
    }

    private static void startMusicForPlayer(LevelAccessor world, ServerPlayer player, BlockPos bossPos) {
        // Checks again that the boss is spawned and that this is a server level. The sound is
        // placed at the centre of the boss block (+0.5 on each axis) with volume 12 and pitch 1.
        if (world instanceof Level level
                && ThebrokencontentModVariables.MapVariables.get(world).lilly_spawned && !level.isClientSide()) {
            LOGGER.debug("Playing loop without intro.");
            ClientboundSoundPacket soundPacket = new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("thebrokencontent:lilly_loop_extended"))), SoundSource.HOSTILE, bossPos.getX() + 0.5, bossPos.getY() + 0.5, bossPos.getZ() + 0.5, 12, 1, level.getRandom().nextLong());
            player.connection.send(soundPacket);
        }
    }

    private static void startMusicForPlayerWithIntro(LevelAccessor world, ServerPlayer player, BlockPos bossPos) {
        UUID playerId = player.getUUID();

        // This object is captured before the delay, and the queued task reads lilly_spawned from
        // it when the task runs.
        var mapVars = ThebrokencontentModVariables.MapVariables.get(world);

        if (world instanceof Level level && !level.isClientSide()) {

            LOGGER.debug("Playing intro");
            ClientboundSoundPacket introPacket = new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("thebrokencontent:lilly_intro"))), SoundSource.HOSTILE, bossPos.getX() + 0.5, bossPos.getY() + 0.5, bossPos.getZ() + 0.5, 12, 1, level.getRandom().nextLong());
            player.connection.send(introPacket);
        }
        // After the delay, the loop plays only if the player is still waiting, still in range of
        // the captured bossPos, and the boss is still spawned; otherwise the player is just
        // dropped from waiting. Example: a player who leaves and re-enters during the delay passes
        // through recentlyLeft into hearing, so this task finds them absent from waiting and sends
        // nothing.
        ThebrokencontentMod.queueServerWork(MUSIC_START_DELAY, () -> {
            if (playersWaitingForMusic.contains(playerId) && isPlayerStillInRange(world, player, bossPos) && mapVars.lilly_spawned) {
                if (world instanceof Level level && !level.isClientSide()) {
                    LOGGER.debug("Playing loop after intro.");
                    ClientboundSoundPacket loopPacket = new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("thebrokencontent:lilly_loop_extended"))), SoundSource.HOSTILE, bossPos.getX() + 0.5, bossPos.getY() + 0.5, bossPos.getZ() + 0.5, 12, 1, level.getRandom().nextLong());
                    player.connection.send(loopPacket);

                }
                playersHearingMusic.add(playerId);
                playersWaitingForMusic.remove(playerId);
                LOGGER.debug("Started music with delay for player " + playerId);
            } else {
                playersWaitingForMusic.remove(playerId);
            }
        });
    }

    /**
     * Empties all three sets. Any loop task still queued then finds its player absent from waiting
     * and sends no loop.
     */
    public static void clearAllPlayers() {
        playersHearingMusic.clear();
        playersRecentlyLeft.clear();
        playersWaitingForMusic.clear();
    }
}
