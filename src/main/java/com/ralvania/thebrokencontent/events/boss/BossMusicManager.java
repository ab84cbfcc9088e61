/*
 * Plays per-player boss music for registered boss instances, each keyed by a block position that
 * also serves as the sound's origin. Each server player tick walks every registered instance. It
 * moves the player between waiting (intro playing), hearing (loop playing) and recently-left
 * states by distance, and sends intro or loop sounds as packets to that one player. Delayed work
 * queued through the mod's server work queue plays the loop and repeats it. A per-player
 * generation counter makes any queued task stale once music is restarted, cancelled or its
 * instance is unregistered. Register/unregister calls bracket an instance's life, and the admin
 * helpers stop sounds and wipe the shared static maps.
 */
package com.ralvania.thebrokencontent.events.boss;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.procedures.stopLillySoundsClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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
    /**
     * Music settings by boss type string, filled once in the static block and read by type names
     * stored in instanceTypeMap; a type with no entry here gets no music.
     */
    private static final Map<String, BossMusicData> BOSS_MUSIC_DATA = new HashMap<>();
    
    public record BossMusicData(
        ResourceLocation introSound,
        ResourceLocation loopSound,
        ResourceLocation outroSound,
        int startDelay,
        float volume,
        int loopDuration
    ) {
        /**
         * Convenience constructor that parses the three namespaced ids; ResourceLocation.parse
         * throws on an invalid id, which here would fail during static initialization.
         */
        public BossMusicData(String intro, String loop, String outro, int delay, float vol, int loopDur) {
            this(
                ResourceLocation.parse(intro),
                ResourceLocation.parse(loop),
                ResourceLocation.parse(outro),
                delay, vol, loopDur
            );
        }
    }

    /**
     * Per instance, per player counter that each queued intro or loop task captures; a task runs
     * only while its captured value still equals the current one, so bumping the counter
     * invalidates every pending task for that player.
     */
    private static final Map<BlockPos, Map<UUID, Integer>> playerLoopGeneration = new ConcurrentHashMap<>();

    static {
        // startDelay is the number of queued work units before the loop replaces the intro: 27 *
        // 20 = 540 here, and 33 * 20 + 16 = 676 for the second entry. loopDuration (3242 and 3246)
        // is the wait between loop restarts.
        BOSS_MUSIC_DATA.put("lilly", new BossMusicData(
            "thebrokencontent:lilly_intro",
            "thebrokencontent:lilly_loop",
            "thebrokencontent:lilly_outro",
            27 * 20,
            1f,
            3242
        ));

        BOSS_MUSIC_DATA.put("lilly2", new BossMusicData(
            "thebrokencontent:lilly2_intro",
            "thebrokencontent:lilly2_loop",
            "thebrokencontent:lilly2_outro",
            33 * 20 + 16,
            1f,
            3246
        ));

        ThebrokencontentMod.LOGGER.debug("BossMusicManager initialized with {} boss music configurations", 
            BOSS_MUSIC_DATA.size());
    }

    /**
     * Registered instances and their boss type; membership here is what keeps queued loops and
     * per-tick updates running for an instance.
     */
    private static final Map<BlockPos, String> instanceTypeMap = new ConcurrentHashMap<>();
    /**
     * Hearing radius per instance in blocks; readers fall back to 64.0 when no entry exists.
     */
    private static final Map<BlockPos, Double> activeBossRanges = new ConcurrentHashMap<>();
    
    

    /**
     * A player is normally in at most one of these three sets per instance. Waiting means the
     * intro was sent and the loop is not yet confirmed. Hearing means the loop is active. Recently
     * left means they walked out and should skip the intro on return.
     */
    private static final Map<BlockPos, Set<UUID>> playersHearingMusic = new ConcurrentHashMap<>();
    private static final Map<BlockPos, Set<UUID>> playersRecentlyLeft = new ConcurrentHashMap<>();
    private static final Map<BlockPos, Set<UUID>> playersWaitingForMusic = new ConcurrentHashMap<>();
    
    private static final Map<BlockPos, Map<UUID, Boolean>> playerLoopCancelled = new ConcurrentHashMap<>();

    /**
     * Only server-side players are handled; client-side player objects return immediately.
     */
    public static void onPlayerTick(LevelAccessor world, Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        // Iterates a snapshot of the keys so that instances registered or removed during this pass
        // do not change the loop; instances whose type has no music entry are skipped.
        for (BlockPos instanceKey : new ArrayList<>(instanceTypeMap.keySet())) {
            BossMusicData musicData = BOSS_MUSIC_DATA.get(instanceTypeMap.get(instanceKey));
            if (musicData != null) {
                updatePlayerMusic(world, serverPlayer, instanceKey, musicData);
            }
        }
    }


    private static void updatePlayerMusic(LevelAccessor world, ServerPlayer player, BlockPos instanceKey, BossMusicData musicData) {
        // These putIfAbsent calls guarantee the per-instance maps exist before the get calls below
        // and before startMusicForPlayer reads the generation map without a null check.
        playerLoopGeneration.putIfAbsent(instanceKey, new ConcurrentHashMap<>());
        double musicRange = activeBossRanges.getOrDefault(instanceKey, 64.0);
        
        UUID playerId = player.getUUID();
        String playerName = player.getGameProfile().getName();
        
        playersHearingMusic.putIfAbsent(instanceKey, ConcurrentHashMap.newKeySet());
        playersRecentlyLeft.putIfAbsent(instanceKey, ConcurrentHashMap.newKeySet());
        playersWaitingForMusic.putIfAbsent(instanceKey, ConcurrentHashMap.newKeySet());
        playerLoopCancelled.putIfAbsent(instanceKey, new ConcurrentHashMap<>());
        
        Set<UUID> hearingMusic = playersHearingMusic.get(instanceKey);
        Set<UUID> recentlyLeft = playersRecentlyLeft.get(instanceKey);
        Set<UUID> waitingForMusic = playersWaitingForMusic.get(instanceKey);

        boolean isInRange = isPlayerInRange(player, instanceKey, musicRange);
        boolean isCurrentlyHearing = hearingMusic.contains(playerId);
        boolean isWaitingForMusic = waitingForMusic.contains(playerId);

        // Being in neither hearing nor waiting is what prevents restarting music on every tick
        // while the player stays in range.
        if (isInRange && !isCurrentlyHearing && !isWaitingForMusic) {
            if (recentlyLeft.contains(playerId)) {
                ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Player {} re-entering {} arena, starting music without intro", playerName, instanceKey);
                // Bumps the generation so a loop task still queued from before the player left
                // cannot fire alongside the new one.
                cancelPlayerLoop(instanceKey, playerId);
                
                startMusicForPlayer(world, player, instanceKey, musicData, musicRange, false);
                hearingMusic.add(playerId);
                recentlyLeft.remove(playerId);
            } else {
                ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Player {} entering {} arena for first time, starting music with intro", playerName, instanceKey);
                // The player is marked waiting before the intro starts because the delayed loop
                // task only proceeds if this mark is still present when it runs.
                waitingForMusic.add(playerId);
                startMusicForPlayer(world, player, instanceKey, musicData, musicRange, true);
            }
        } else if (!isInRange && (isCurrentlyHearing || isWaitingForMusic)) {
            ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Player {} leaving {} arena - stopping music", playerName, instanceKey);
            hearingMusic.remove(playerId);
            waitingForMusic.remove(playerId);
            // Remembering the exit lets a later return in range skip the intro.
            recentlyLeft.add(playerId);
            
            cancelPlayerLoop(instanceKey, playerId);
            stopBossSounds(player, instanceTypeMap.get(instanceKey));
            
            ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Stopped {} music for player {}", instanceKey, playerName);
        }
    }

    private static boolean isPlayerInRange(Player player, BlockPos bossPos, double range) {
        // Compares squared distances between block positions, avoiding a square root. With range
        // 64 the limit is 4096, so a player 60 blocks away horizontally and 30 up (3600 + 900 =
        // 4500) is out of range.
        return player.blockPosition().distSqr(bossPos) <= (range * range);
    }

    private static void startMusicForPlayer(LevelAccessor world, ServerPlayer player, BlockPos instanceKey, BossMusicData musicData, double musicRange, boolean withIntro) {
        if (!(world instanceof Level)) return;
        
        String playerName = player.getGameProfile().getName();
        UUID playerId = player.getUUID();
        // New generation is the previous one plus one, starting at 1 for a player with no entry.
        // Both the intro task and the loop chain capture this value.
        int generation = playerLoopGeneration.get(instanceKey).getOrDefault(playerId, 0) + 1;
        playerLoopGeneration.get(instanceKey).put(playerId, generation);
        
        ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Starting music for player {} with generation {}", playerName, generation);

        if (withIntro) {
            ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Playing intro sound {} for player {} at position {}", musicData.introSound(), playerName, instanceKey);
            playSoundToPlayer(player, musicData.introSound(), instanceKey, musicData.volume());

            ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Scheduling loop sound for player {} in {} ticks", playerName, musicData.startDelay());
            // After startDelay the loop begins only if nothing bumped the generation, the player
            // is still waiting and in range, and the instance is still registered; otherwise the
            // task ends and nothing is rescheduled.
            ThebrokencontentMod.queueServerWork(musicData.startDelay(), () -> {
                // A missing instance or player entry yields -1, which never equals a captured
                // generation since those start at 1.
                int currentGen = playerLoopGeneration.getOrDefault(instanceKey, new ConcurrentHashMap<>()).getOrDefault(playerId, -1);
                if (generation != currentGen) {
                    ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Loop generation mismatch during intro for player {} (expected {}, current {})", playerName, generation, currentGen);
                    return;
                }
                
                if (playersWaitingForMusic.getOrDefault(instanceKey, Collections.emptySet()).contains(playerId)
                    && isPlayerInRange(player, instanceKey, musicRange)
                    && instanceTypeMap.containsKey(instanceKey)) {
                    
                    ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Starting loop sound {} for player {}", musicData.loopSound(), playerName);
                    playSoundToPlayer(player, musicData.loopSound(), instanceKey, musicData.volume());
                    
                    // Moving the player from waiting to hearing here is what lets the per-tick
                    // logic and the repeat chain treat the loop as running.
                    playersHearingMusic.get(instanceKey).add(playerId);
                    playersWaitingForMusic.get(instanceKey).remove(playerId);
                    ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Player {} transitioned from waiting to hearing music for {}", playerName, instanceKey);
                    
                    scheduleLoopRepeat(world, playerId, instanceKey, musicData, generation);
                } else {
                    ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Cancelled loop sound for player {} - conditions no longer met", playerName);
                }
            });
        } else {
            ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Playing loop sound {} directly for player {} (no intro)", musicData.loopSound(), playerName);
            playSoundToPlayer(player, musicData.loopSound(), instanceKey, musicData.volume());
            playersHearingMusic.get(instanceKey).add(playerId);
            scheduleLoopRepeat(world, playerId, instanceKey, musicData, generation);
        }
    }

    /**
     * Keeps the loop going by re-queuing itself every loopDuration units instead of recursing on
     * the stack. Each run first checks the captured generation, then re-checks player presence,
     * registration, hearing membership and range. The chain ends as soon as any check fails, or if
     * the world is not a ServerLevel.
     */
    private static void scheduleLoopRepeat(LevelAccessor world, UUID playerId, BlockPos instanceKey, BossMusicData musicData, int generation) {
        ThebrokencontentMod.queueServerWork(musicData.loopDuration(), () -> {
            int currentGen = playerLoopGeneration.getOrDefault(instanceKey, new ConcurrentHashMap<>()).getOrDefault(playerId, -1);
            if (generation != currentGen) {
                ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Loop generation mismatch for player {} (expected {}, current {})", playerId, generation, currentGen);
                return;
            }
            if (world instanceof ServerLevel serverLevel) {
                // The player is looked up again by UUID rather than held from the start, so a
                // player who disconnects ends the chain instead of being sent packets.
                ServerPlayer player = serverLevel.getServer().getPlayerList().getPlayer(playerId);
                if (player == null) {
                    ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Player {} no longer exists, stopping loop", playerId);
                    playersHearingMusic.getOrDefault(instanceKey, Collections.emptySet()).remove(playerId);
                    return;
                }
                
                if (!instanceTypeMap.containsKey(instanceKey)) {
                    ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Instance {} no longer in registry, stopping loop", instanceKey);
                    playersHearingMusic.getOrDefault(instanceKey, Collections.emptySet()).remove(playerId);
                    return;
                }
                
                // The range is re-read on each repetition, so a re-registration with a new range
                // applies to running loops.
                double musicRange = activeBossRanges.getOrDefault(instanceKey, 64.0);
                if (playersHearingMusic.getOrDefault(instanceKey, Collections.emptySet()).contains(playerId)
                    && isPlayerInRange(player, instanceKey, musicRange)) {
                    
                    ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Repeating loop sound {} for player {}", musicData.loopSound(), player.getGameProfile().getName());
                    playSoundToPlayer(player, musicData.loopSound(), instanceKey, musicData.volume());
                    scheduleLoopRepeat(world, playerId, instanceKey, musicData, generation);
                } else {
                    ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Stopping loop repeat for player {} - conditions no longer met", player.getGameProfile().getName());
                    playersHearingMusic.getOrDefault(instanceKey, Collections.emptySet()).remove(playerId);
                }
            }
        });
    }

    private static void cancelPlayerLoop(BlockPos instanceKey, UUID playerId) {
        // merge stores 1 for a player with no counter and otherwise adds 1, so any captured
        // generation stops matching.
        playerLoopCancelled.getOrDefault(instanceKey, new ConcurrentHashMap<>()).put(playerId, true);
        playerLoopGeneration.getOrDefault(instanceKey, new ConcurrentHashMap<>()).merge(playerId, 1, Integer::sum);
        ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Cancelled loop for player {} in instance {}", playerId, instanceKey);
    }


    /**
     * Sends the sound only to this player's connection, centred in the instance block (+0.5 on
     * each axis), in the hostile sound category at pitch 1 with a random seed from the player's
     * level.
     */
    private static void playSoundToPlayer(ServerPlayer player, ResourceLocation sound, BlockPos pos, float volume) {
        ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Sending sound packet to player {}: sound={}, pos={}, volume={}", 
            player.getGameProfile().getName(), sound, pos, volume);
        
        ClientboundSoundPacket soundPacket = new ClientboundSoundPacket(
            BuiltInRegistries.SOUND_EVENT.wrapAsHolder(
                    BuiltInRegistries.SOUND_EVENT.get(sound)
            ),
            SoundSource.HOSTILE,
            pos.getX() + 0.5,
            pos.getY() + 0.5,
            pos.getZ() + 0.5,
            volume,
            1f,
            player.level().getRandom().nextLong()
        );
        
        player.connection.send(soundPacket);
    }

    /**
     * Does nothing for a null type, which happens when the instance was already unregistered, and
     * nothing for types other than the two configured bosses.
     */
    public static void stopBossSounds(ServerPlayer player, String bossType) {
        if (bossType == null) return;

        if (bossType.equals("lilly") || bossType.equals("lilly2")) {
            ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Stopping {} sounds for player {}", bossType, player.getGameProfile().getName());
            stopLillySoundsClient.execute(player);
        }
    }

    /**
     * Re-registering an existing key overwrites its type and range but leaves the player sets
     * intact, so players already listening keep their state.
     */
    public static void registerActiveBoss(BlockPos instanceKey, String bossType, double range) {
        instanceTypeMap.put(instanceKey, bossType);
        activeBossRanges.put(instanceKey, range);
        ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Registered active boss {} (type={}) with range {}", instanceKey, bossType, range);
    }

    public static void unregisterActiveBoss(BlockPos instanceKey, ServerLevel world) {
        // Type and music data are read before the maps are cleared below, since the outro needs
        // both.
        String bossType = instanceTypeMap.get(instanceKey);
        BossMusicData musicData = bossType != null ? BOSS_MUSIC_DATA.get(bossType) : null;

        if (musicData != null) {
            // Only play outro to players who were actually hearing/waiting for this boss's music.
            Set<UUID> hearing = playersHearingMusic.getOrDefault(instanceKey, Collections.emptySet());
            Set<UUID> waiting = playersWaitingForMusic.getOrDefault(instanceKey, Collections.emptySet());
            // Walks all online players in the server's player list and keeps those in the hearing
            // or waiting sets, so players who left the range earlier get no outro.
            for (ServerPlayer player : world.getServer().getPlayerList().getPlayers()) {
                if (hearing.contains(player.getUUID()) || waiting.contains(player.getUUID())) {
                    playSoundToPlayer(player, musicData.outroSound(), instanceKey, musicData.volume());
                    stopBossSounds(player, bossType);
                }
            }
        }

        // All per-instance state is dropped after the outro so the next tick sees no instance and
        // queued tasks fail their registration check.
        instanceTypeMap.remove(instanceKey);
        activeBossRanges.remove(instanceKey);
        playersHearingMusic.remove(instanceKey);
        playersRecentlyLeft.remove(instanceKey);
        playersWaitingForMusic.remove(instanceKey);
        playerLoopCancelled.remove(instanceKey);
        // Counters are incremented rather than removed. If this key is registered again, new
        // starts continue counting upward, and a task queued before the unregister cannot match a
        // fresh generation that restarted at 1.
        playerLoopGeneration.getOrDefault(instanceKey, new ConcurrentHashMap<>()).replaceAll((id, gen) -> gen + 1);
        ThebrokencontentMod.LOGGER.debug("[BossMusicManager] Unregistered active boss {}", instanceKey);
    }

    // ===== Admin / recovery helpers =====

    /** Stops the music of every affected player and resets all internal state (see hardReset). Returns {playersCleared, instancesCleared}. */
    public static int[] clearAll(ServerLevel world) {
        // Counted before hardReset empties the map; the returned player count includes offline
        // players, who are collected but skipped when stopping sounds.
        int instanceCount = instanceTypeMap.size();
        // A set, so a player listed under several instances is stopped and counted once.
        Set<UUID> affected = ConcurrentHashMap.newKeySet();
        for (BlockPos key : new ArrayList<>(instanceTypeMap.keySet())) {
            affected.addAll(playersHearingMusic.getOrDefault(key, Collections.emptySet()));
            affected.addAll(playersWaitingForMusic.getOrDefault(key, Collections.emptySet()));
        }
        for (UUID id : affected) {
            ServerPlayer p = world.getServer().getPlayerList().getPlayer(id);
            if (p != null) stopLillySoundsClient.execute(p);
        }
        hardReset();
        return new int[]{affected.size(), instanceCount};
    }

    /** Stops the music for a single player across all instances. Returns true if they had something playing. */
    public static boolean clearPlayer(ServerPlayer player, ServerLevel world) {
        UUID playerId = player.getUUID();
        boolean wasHearing = false;
        // Clears only the hearing and waiting marks, not recently-left, so a player still inside a
        // range is treated as a first entry on the next tick and hears the intro again.
        for (BlockPos key : new ArrayList<>(instanceTypeMap.keySet())) {
            boolean removedHearing = playersHearingMusic.getOrDefault(key, Collections.emptySet()).remove(playerId);
            boolean removedWaiting = playersWaitingForMusic.getOrDefault(key, Collections.emptySet()).remove(playerId);
            if (!removedHearing && !removedWaiting) continue;
            wasHearing = true;
            // Only instances where the player actually had a mark get their generation bumped, so
            // unrelated instances are untouched.
            cancelPlayerLoop(key, playerId);
        }
        if (wasHearing) stopLillySoundsClient.execute(player);
        return wasHearing;
    }

    /** Force-ends a single boss instance: stops its players, unregisters it. Returns players affected, or -1 if unknown instance. */
    public static int clearInstance(BlockPos instanceKey, ServerLevel world) {
        // Returns -1 for a key that is not registered, which callers can tell apart from an
        // instance that had 0 listeners.
        if (!instanceTypeMap.containsKey(instanceKey)) return -1;
        Set<UUID> affected = ConcurrentHashMap.newKeySet();
        affected.addAll(playersHearingMusic.getOrDefault(instanceKey, Collections.emptySet()));
        affected.addAll(playersWaitingForMusic.getOrDefault(instanceKey, Collections.emptySet()));
        // Sounds are stopped before unregistering, and unregisterActiveBoss then still finds these
        // players in the sets, so they also receive the outro.
        for (UUID id : affected) {
            ServerPlayer p = world.getServer().getPlayerList().getPlayer(id);
            if (p != null) stopLillySoundsClient.execute(p);
        }
        unregisterActiveBoss(instanceKey, world);
        return affected.size();
    }

    /** Wipes every internal map but the loop generations, which move on so that no queued loop plays again. */
    public static void hardReset() {
        instanceTypeMap.clear();
        activeBossRanges.clear();
        playersHearingMusic.clear();
        playersRecentlyLeft.clear();
        playersWaitingForMusic.clear();
        playerLoopCancelled.clear();
        // Counter maps are kept and each value is incremented, so every task already queued fails
        // its generation check even after instances are registered again.
        playerLoopGeneration.values().forEach(generations -> generations.replaceAll((id, gen) -> gen + 1));
        ThebrokencontentMod.LOGGER.warn("[BossMusicManager] Hard reset performed");
    }

    /** One-line status summary. */
    public static String getStatusReport() {
        // The early return gives a readable message in place of an empty summary.
        if (instanceTypeMap.isEmpty()) return "No active boss instances.";
        StringBuilder sb = new StringBuilder(instanceTypeMap.size() + " active instance(s): ");
        for (Map.Entry<BlockPos, String> e : instanceTypeMap.entrySet()) {
            BlockPos key = e.getKey();
            int hearing = playersHearingMusic.getOrDefault(key, Collections.emptySet()).size();
            int waiting = playersWaitingForMusic.getOrDefault(key, Collections.emptySet()).size();
            // Each instance appears as type@position followed by hearing and waiting counts, for
            // example "lilly@10, 64, -5(2h,1w)" plus the colour codes. The trailing space after
            // the last entry is removed by trim.
            sb.append(String.format("§f%s@%s§7(%dh,%dw) ", e.getValue(), key.toShortString(), hearing, waiting));
        }
        return sb.toString().trim();
    }

}
