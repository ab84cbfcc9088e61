package com.ralvania.thebrokencontent.events.boss;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;
import com.ralvania.thebrokencontent.procedures.stopLillySoundsClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class BossMusicManager {
    // Stores the music configuration for each boss
    private static final Map<String, BossMusicData> BOSS_MUSIC_DATA = new HashMap<>();

    static {
        // Configure music data for each boss using string paths
        BOSS_MUSIC_DATA.put("lilly", new BossMusicData(
            "thebrokencontent:lilly_intro",  // Intro sound path
            "thebrokencontent:lilly_loop",    // Loop sound path
            "thebrokencontent:lilly_outro",   // Outro sound path
            540,                              // Delay between intro and loop in ticks (27 seconds)
            12f,                            // Volume
            3240                              // Loop duration in ticks (2 minutes 42 seconds * 20 ticks/second)
        ));
        // Not ticked directly; used as the music for "lilly" while that boss is at stage 1.
        BOSS_MUSIC_DATA.put("lilly2", new BossMusicData(
            "thebrokencontent:lilly2_intro",  // Intro sound path
            "thebrokencontent:lilly2_loop",    // Loop sound path
            "thebrokencontent:lilly2_outro",   // Outro sound path
            380,                              // Delay between intro and loop in ticks (19 seconds)
            12f,                            // Volume
            3540                              // Loop duration in ticks (2 minutes 57 seconds * 20 ticks/second)
        ));

        ThebrokencontentMod.LOGGER.debug("BossMusicManager initialized with {} boss music configurations", BOSS_MUSIC_DATA.size());
    }

    // Tracks which players are hearing music for each boss
    private static final Map<String, Set<UUID>> playersHearingMusic = new HashMap<>();
    // Tracks which players recently left the area (for instant re-entry)
    private static final Map<String, Set<UUID>> playersRecentlyLeft = new HashMap<>();
    // Tracks which players are waiting for their loop to start
    private static final Map<String, Set<UUID>> playersWaitingForMusic = new HashMap<>();
    // Track loop generation for each player and boss
    private static final Map<String, Map<UUID, Integer>> playerLoopGeneration = new HashMap<>();
    // Track whether a player's loop has been cancelled
    private static final Map<String, Map<UUID, Boolean>> playerLoopCancelled = new HashMap<>();

    public static void onPlayerTick(LevelAccessor world, Player player) {
        // Sound packets need a server connection, so client-side players are ignored.
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        // Check each boss that has music configured - skip lilly2 as it doesn't need direct updates
        for (String bossId : BOSS_MUSIC_DATA.keySet()) {
            if (bossId.equals("lilly2")) continue; // Skip lilly2 as we handle it through lilly

            BossMusicData musicData = BOSS_MUSIC_DATA.get(bossId);
            if (musicData != null) {
                updatePlayerMusic(world, serverPlayer, bossId, musicData);
            }
        }
    }

    private static void updatePlayerMusic(LevelAccessor world, ServerPlayer player, String bossId, BossMusicData musicData) {
        // Get the current map variables
        ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world);
        BossManager bossManager = mapVars.getBossManager();

        // Get boss data for the specified boss
        BossData bossData = bossManager.getBossData(bossId);

        // Initialize data structures for this boss if needed
        playerLoopGeneration.putIfAbsent(bossId, new HashMap<>());

        // Debug information
        if (bossData == null) {
            ThebrokencontentMod.LOGGER.debug("BossMusicManager - No boss data found for bossId: {}", bossId);
            return;
        }

        // Special handling for lilly phase 2 (lilly2) - always use lilly2 music when lilly's current stage is 1
        if (bossId.equals("lilly") && bossData.getCurrentStage() == 1) {
            // Use lilly2 music data instead
            musicData = BOSS_MUSIC_DATA.get("lilly2");
            // bossId stays "lilly" here, so the tracking sets and generations are shared by both
            // phases. A change of stage alone does not restart music for a player already hearing
            // or waiting; the new data is used on that player's next entry.
            if (musicData == null) {
                ThebrokencontentMod.LOGGER.warn("No music data for lilly phase 2");
                return;
            }

            // We don't need a separate boss data for lilly2, just use lilly's data
            // since they share the same battle state
        }

        // Check if boss is alive using BossManager
        boolean isBossAlive = bossManager.isBossAlive((ServerLevel)world, bossId);
        BlockPos bossPos = bossData.getBattlePos();
        double musicRange = bossData.getArenaRange();

        UUID playerId = player.getUUID();
        String playerName = player.getGameProfile().getName();

        // Initialize data structures for this boss if needed
        playersHearingMusic.putIfAbsent(bossId, new HashSet<>());
        playersRecentlyLeft.putIfAbsent(bossId, new HashSet<>());
        playersWaitingForMusic.putIfAbsent(bossId, new HashSet<>());
        playerLoopCancelled.putIfAbsent(bossId, new HashMap<>());

        // Get current state for this player and boss
        Set<UUID> hearingMusic = playersHearingMusic.get(bossId);
        Set<UUID> recentlyLeft = playersRecentlyLeft.get(bossId);
        Set<UUID> waitingForMusic = playersWaitingForMusic.get(bossId);

        boolean isInRange = isPlayerInRange(player, bossPos, musicRange);
        boolean isCurrentlyHearing = hearingMusic.contains(playerId);
        boolean isWaitingForMusic = waitingForMusic.contains(playerId);

        // Player is entering arena and should hear music
        if (isBossAlive && isInRange && !isCurrentlyHearing && !isWaitingForMusic) {
            // If player recently left, start music immediately without intro
            if (recentlyLeft.contains(playerId)) {
                // recentlyLeft is only emptied here or by clearAllPlayers, so after a first entry
                // a player keeps the no-intro restart for as long as that tracking lasts,
                // including after the boss died.
                ThebrokencontentMod.LOGGER.debug("Player {} re-entering {} arena, starting music without intro", playerName, bossId);

                // Cancel any pending loop
                cancelPlayerLoop(bossId, playerId);

                // Start new loop immediately (without intro)
                startMusicForPlayer(world, player, bossId, musicData, bossPos, bossData, false);

                // Update state
                hearingMusic.add(playerId);
                recentlyLeft.remove(playerId);

                ThebrokencontentMod.LOGGER.debug("Restarted {} music instantly for re-entering player {}", bossId, playerName);
            }
            // Player is entering for first time, play with intro
            else {
                ThebrokencontentMod.LOGGER.debug("Player {} entering {} arena for first time, starting music with intro", playerName, bossId);

                // Add player to waiting list
                waitingForMusic.add(playerId);

                // The player was put in waitingForMusic first. The delayed loop start checks that
                // membership, so leaving during the intro removes it and the loop never begins.
                startMusicForPlayer(world, player, bossId, musicData, bossPos, bossData, true);
            }
        }
        // Player is leaving arena or boss dies and should stop hearing music
        else if ((!isBossAlive || !isInRange) && (isCurrentlyHearing || isWaitingForMusic)) {
            ThebrokencontentMod.LOGGER.debug("Player {} leaving {} arena or boss died - stopping music", playerName, bossId);

            // Mark player as recently left
            hearingMusic.remove(playerId);
            waitingForMusic.remove(playerId);
            // Set even when the boss died rather than the player leaving, so a later fight against
            // the same boss starts without intro unless tracking was cleared in between.
            recentlyLeft.add(playerId);

            // Cancel any scheduled loop start
            cancelPlayerLoop(bossId, playerId);
            // The queued repeat is not removed from the queue. It ends itself on its next run
            // because the player is no longer in hearingMusic, or by generation mismatch if the
            // player re-enters first.
            stopBossSounds(player, bossId);

            ThebrokencontentMod.LOGGER.debug("Stopped {} music for player {}", bossId, playerName);
        }
    }

    /**
     * Compares squared distances to avoid a square root; a range of 32 allows a distSqr up to
     * 1024. The player is measured by block position, not exact coordinates.
     */
    private static boolean isPlayerInRange(Player player, BlockPos bossPos, double range) {
        double distance = player.blockPosition().distSqr(bossPos);
        return distance <= range * range;
    }

    private static void startMusicForPlayer(LevelAccessor world, ServerPlayer player, String bossId, 
                                         BossMusicData musicData, BlockPos bossPos, BossData bossData, boolean withIntro) {
        // Only Level instances are accepted; non-level accessors start nothing and leave the
        // player's sets unchanged.
        if (!(world instanceof Level)) {
            ThebrokencontentMod.LOGGER.debug("World is not a Level instance, cannot start music");
            return;
        }

        String playerName = player.getGameProfile().getName();
        UUID playerId = player.getUUID();

        // Increment loop generation to invalidate any existing loops
        int generation = playerLoopGeneration.get(bossId).getOrDefault(playerId, 0) + 1;
        // Each start bumps the generation so every intro or repeat task queued earlier sees a
        // mismatch and returns. Generations start at 1 because the default is 0 plus 1, so the -1
        // fallback in the tasks never matches.
        playerLoopGeneration.get(bossId).put(playerId, generation);
        ThebrokencontentMod.LOGGER.debug("Starting music for player {} with generation {}", playerName, generation);

        // If with intro, play intro sound and schedule loop after delay
        if (withIntro) {
            ThebrokencontentMod.LOGGER.debug("Playing intro sound {} for player {} at position {}",
                    musicData.introSound(), playerName, bossPos);

            // Play intro sound to specific player
            playSoundToPlayer(player, musicData.introSound(),
                    bossPos, musicData.volume());

            ThebrokencontentMod.LOGGER.debug("Scheduling loop sound for player {} in {} ticks",
                    playerName, musicData.startDelay());

            // Schedule loop sound to start after delay - using queueServerWork
            ThebrokencontentMod.queueServerWork(musicData.startDelay(), () -> {
                // Check for a generation mismatch
                int currentGen = playerLoopGeneration.getOrDefault(bossId, new HashMap<>()).getOrDefault(playerId, -1);
                // A mismatch means the player left and re-entered, or music was restarted, during
                // the intro; a newer task owns the player now.
                if (generation != currentGen) {
                    ThebrokencontentMod.LOGGER.debug("Loop generation mismatch during intro for player {} (expected {}, current {})",
                            playerName, generation, currentGen);
                    return;
                }

                // bossPos is the one captured when the intro started, while the range is read
                // again from bossData.
                if (playersWaitingForMusic.getOrDefault(bossId, Collections.emptySet()).contains(playerId) && 
                    isPlayerInRange(player, bossPos, bossData.getArenaRange()) &&
                    isBossAlive(world, bossId)) {

                    ThebrokencontentMod.LOGGER.debug("Starting loop sound {} for player {}",
                            musicData.loopSound(), playerName);

                    // Play looping sound to specific player
                    playSoundToPlayer(player, musicData.loopSound(),
                            bossPos, musicData.volume());

                    // Move player from waiting to hearing music
                    playersHearingMusic.get(bossId).add(playerId);
                    playersWaitingForMusic.get(bossId).remove(playerId);

                    ThebrokencontentMod.LOGGER.debug("Player {} transitioned from waiting to hearing music for {}", playerName, bossId);

                    // Set up next loop scheduling
                    scheduleLoopRepeat(world, playerId, bossId, musicData, generation);
                } else {
                    ThebrokencontentMod.LOGGER.debug("Cancelled loop sound for player {} - conditions no longer met", playerName);
                }
            });
        } else {
            // Play looping sound immediately for player returning to the area
            ThebrokencontentMod.LOGGER.debug("Playing loop sound {} directly for player {} (no intro)",
                    musicData.loopSound(), playerName);

            // Play looping sound to specific player
            playSoundToPlayer(player, musicData.loopSound(),
                    bossPos, musicData.volume());

            // Add player to hearing music list
            playersHearingMusic.get(bossId).add(playerId);

            // Set up next loop scheduling
            scheduleLoopRepeat(world, playerId, bossId, musicData, generation);
        }
    }

    /**
     * Replays the loop sound every loopDuration ticks by queueing itself again, so loopDuration
     * has to match the length of the loop sound. The chain ends on a generation mismatch, a player
     * who is offline, missing boss data, or failed range or alive checks.
     */
    private static void scheduleLoopRepeat(LevelAccessor world, UUID playerId, String bossId, 
                                          BossMusicData musicData, int generation) {
        // Schedule next loop
        ThebrokencontentMod.queueServerWork(musicData.loopDuration(), () -> {
            // Check if this is still a valid loop (generation check)
            int currentGen = playerLoopGeneration.getOrDefault(bossId, new HashMap<>()).getOrDefault(playerId, -1);
            if (generation != currentGen) {
                ThebrokencontentMod.LOGGER.debug("Loop generation mismatch for player {} (expected {}, current {})",
                        playerId, generation, currentGen);
                return;
            }

            // On any other level type the task does nothing and the repeat chain ends without
            // cleanup.
            if (world instanceof ServerLevel serverWorld) {
                // Get the player from the server using UUID
                ServerPlayer player = serverWorld.getServer().getPlayerList().getPlayer(playerId);

                // If player no longer exists, stop the loop
                if (player == null) {
                    // The player is looked up by UUID on each repeat, so null means the player is
                    // offline; only the hearing entry is dropped.
                    ThebrokencontentMod.LOGGER.debug("Player {} no longer exists, stopping loop", playerId);
                    playersHearingMusic.getOrDefault(bossId, Collections.emptySet()).remove(playerId);
                    return;
                }

                // Get the current map variables
                ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world);
                BossManager bossManager = mapVars.getBossManager();

                // Get boss data for the specified boss
                BossData bossData = bossManager.getBossData(bossId);

                if (bossData == null) {
                    ThebrokencontentMod.LOGGER.debug("Boss data no longer exists for {}, stopping loop", bossId);
                    playersHearingMusic.getOrDefault(bossId, Collections.emptySet()).remove(playerId);
                    return;
                }

                // The boss position is read again on every repeat, unlike the intro task, which
                // keeps the position it captured.
                BlockPos bossPos = bossData.getBattlePos();

                // Check if player is still in range and boss is still alive
                if (playersHearingMusic.getOrDefault(bossId, Collections.emptySet()).contains(playerId) && 
                    isPlayerInRange(player, bossPos, bossData.getArenaRange()) &&
                    isBossAlive(world, bossId)) {

                    ThebrokencontentMod.LOGGER.debug("Repeating loop sound {} for player {}",
                            musicData.loopSound(), player.getGameProfile().getName());

                    // Play looping sound again to specific player
                    playSoundToPlayer(player, musicData.loopSound(),
                            bossPos, musicData.volume());

                    // Schedule the next loop
                    scheduleLoopRepeat(world, playerId, bossId, musicData, generation);
                } else {
                    ThebrokencontentMod.LOGGER.debug("Stopping loop repeat for player {} - conditions no longer met",
                            player.getGameProfile().getName());

                    // Remove player from hearing music list
                    playersHearingMusic.getOrDefault(bossId, Collections.emptySet()).remove(playerId);
                }
            }
        });
    }

    private static void cancelPlayerLoop(String bossId, UUID playerId) {
        playerLoopCancelled.getOrDefault(bossId, new HashMap<>()).put(playerId, true);
        ThebrokencontentMod.LOGGER.debug("Cancelled loop for player {} in boss {}", playerId, bossId);
    }

    private static boolean isLoopCancelled(String bossId, UUID playerId) {
        return playerLoopCancelled.getOrDefault(bossId, new HashMap<>()).getOrDefault(playerId, false);
    }

    /**
     * The packet goes to this one player only, so other players nearby do not hear it. The sound
     * is placed at the centre of the block (+0.5 on each axis) and uses a seed from the level
     * random.
     */
    private static void playSoundToPlayer(ServerPlayer player, ResourceLocation sound, BlockPos pos, float volume) {
        ThebrokencontentMod.LOGGER.debug("Sending sound packet to player {}: sound={}, pos={}, volume={}",
                player.getGameProfile().getName(), sound, pos, volume);

        // Create and send sound packet to specific player
        ClientboundSoundPacket soundPacket = new ClientboundSoundPacket(
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(
                        BuiltInRegistries.SOUND_EVENT.get(sound)
                ),
                SoundSource.HOSTILE,
                pos.getX() + 0.5,
                pos.getY() + 0.5,
                pos.getZ() + 0.5,
                volume,
                1.0f,
                player.level().getRandom().nextLong()
        );
        player.connection.send(soundPacket);
    }

    private static boolean isBossAlive(LevelAccessor world, String bossId) {
        ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world);
        BossManager bossManager = mapVars.getBossManager();

        boolean alive = bossManager.isBossAlive((ServerLevel)world, bossId);
        ThebrokencontentMod.LOGGER.debug("Boss {} alive status: {}", bossId, alive);
        return alive;
    }

    // Stop the boss music for a single player
    public static void stopBossSounds(ServerPlayer player, String bossId) {
        // Both phase ids go through the same stop procedure, so stopping one also covers the other
        // phase's sounds.
        if (bossId.equals("lilly") || bossId.equals("lilly2")) {
            ThebrokencontentMod.LOGGER.debug("Stopping {} sounds for player {}",
                    bossId, player.getGameProfile().getName());

            // Stop the sounds through the client-side procedure
            stopLillySoundsClient.execute(player);
        }
        else {
            ThebrokencontentMod.LOGGER.debug("Boss {} has no music to stop", bossId);
        }
    }

    // Clear all player tracking for a specific boss
    public static void clearAllPlayers(String bossId) {
        int hearingCount = playersHearingMusic.getOrDefault(bossId, Collections.emptySet()).size();
        int leftCount = playersRecentlyLeft.getOrDefault(bossId, Collections.emptySet()).size();
        int waitingCount = playersWaitingForMusic.getOrDefault(bossId, Collections.emptySet()).size();

        ThebrokencontentMod.LOGGER.debug("Clearing all players for boss {}: {} hearing, {} recently left, {} waiting",
                bossId, hearingCount, leftCount, waitingCount);

        // playerLoopGeneration is left intact, so a player who starts again gets a higher number
        // than any task still queued from before the clear. Those old tasks then fail the
        // generation check, or the membership checks on the now empty sets.
        playersHearingMusic.getOrDefault(bossId, Collections.emptySet()).clear();
        playersRecentlyLeft.getOrDefault(bossId, Collections.emptySet()).clear();
        playersWaitingForMusic.getOrDefault(bossId, Collections.emptySet()).clear();
        playerLoopCancelled.getOrDefault(bossId, new HashMap<>()).clear();
    }

    // Stop sounds for all players who were hearing music for a boss
    public static void stopAllPlayerSounds(ServerLevel world, String bossId) {
        // Only the lilly phases have a stop path. The collected set feeds only the count in the
        // log; the stop itself is issued for the whole level.
        if (bossId.equals("lilly") || bossId.equals("lilly2")) {
            // Collect all players who might be hearing the music
            Set<UUID> allPlayers = new HashSet<>();
            allPlayers.addAll(playersHearingMusic.getOrDefault(bossId, Collections.emptySet()));
            allPlayers.addAll(playersWaitingForMusic.getOrDefault(bossId, Collections.emptySet()));

            ThebrokencontentMod.LOGGER.debug("Stopping sounds for {} players who were hearing boss {}",
                    allPlayers.size(), bossId);

            // Stop the sounds in the world through the client-side procedure
            stopLillySoundsClient.execute(world);
        }
        else {
            ThebrokencontentMod.LOGGER.debug("Boss {} has no music to stop 2", bossId);
        }
    }

    // Clear all player tracking for all bosses
    public static void clearAllPlayers() {
        ThebrokencontentMod.LOGGER.debug("Clearing all players for all bosses");

        // Generations are again kept so tasks already queued cannot match a restarted player.
        playersHearingMusic.clear();
        playersRecentlyLeft.clear();
        playersWaitingForMusic.clear();
        playerLoopCancelled.clear();
    }

    // Record to store music configuration for a boss
    public record BossMusicData(
            ResourceLocation introSound, 
            ResourceLocation loopSound, 
            ResourceLocation outroSound,
            int startDelay, 
            float volume,
            int loopDuration) {
        // Constructor that takes String parameters and converts them to ResourceLocation
        public BossMusicData(String introSoundId, String loopSoundId, String outroSoundId, 
                          int startDelay, float volume, int loopDuration) {
            // ResourceLocation.parse throws on a malformed id. Since these are built in the static
            // initializer, a bad path fails loading of the whole class.
            this(
                ResourceLocation.parse(introSoundId),
                ResourceLocation.parse(loopSoundId),
                ResourceLocation.parse(outroSoundId),
                startDelay,
                volume,
                loopDuration
            );
        }
    }
}
