/*
 * Runs a staged boss cycle in the overworld, driven once per world tick by onWorldTick. Each tick
 * it records where tracked boss entities stand; only when no tracked entity of any boss is alive
 * does it advance each enabled boss's cooldown, spawn a pending stage or broadcast a warning.
 * Deaths reported through onBossDeath, or found by cleanupDeadBosses, remove the entity from its
 * BossData. When a stage's last entity goes, the boss either queues its next stage or resets and
 * stops its music. Per-boss state lives in bossDataMap, while lastKnownPositions and missingTicks
 * are keyed by entity UUID across all bosses.
 */
package com.ralvania.thebrokencontent.events.boss;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.config.boss.BossConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;

public class BossManager {
    /**
     * Holds one BossData per boss id that the config reports at construction time; ids added to
     * the config later are never tracked.
     */
    private final Map<String, BossData> bossDataMap = new HashMap<>();
    private final BossConfigManager configManager;
    /**
     * Holds the last block position at which each tracked entity was seen alive; cleanupDeadBosses
     * uses it to pick the chunk to check when the entity cannot be found.
     */
    private final Map<UUID, BlockPos> lastKnownPositions = new HashMap<>();
    /**
     * Counts consecutive cleanup passes in which a tracked entity was absent while its chunk was
     * loaded. The count returns to 0 when the entity is seen again or when its chunk is not
     * loaded.
     */
    private final Map<UUID, Integer> missingTicks = new HashMap<>();


    /**
     * Returns the map's live key view, not a copy.
     */
    public Set<String> getConfiguredBossIds() {
        return bossDataMap.keySet();
    }

    public int getBossStageCount(String bossId) {
        List<ResourceLocation> stages = configManager.getBossStages(bossId);
        // A null stage list from the config counts as a single stage.
        return stages != null ? stages.size() : 1;
    }

    public BossManager(BossConfigManager configManager) {
        this.configManager = configManager;

        for (String bossId : configManager.getBossIds()) {
            bossDataMap.put(bossId, new BossData(bossId));
        }
    }

    /**
     * Other dimensions return at once, so cooldowns, warnings and spawns advance only on overworld
     * ticks.
     */
    public void onWorldTick(ServerLevel world) {
        if (world.dimension() != ServerLevel.OVERWORLD) {
            return;
        }

        updateBossPositions(world);

        // This is computed once before the loop, so an entity spawned for one boss during the loop
        // does not stop a later boss in the same pass from also spawning.
        boolean anyBossAlive = isAnyBossAlive(world);

        for (BossData bossData : bossDataMap.values()) {
            if (!configManager.isBossEnabled(bossData.getBossId())) {
                continue;
            }

            // While any tracked entity is alive, every enabled boss's elapsed counter is held at
            // 0, so cooldowns only run while no boss is alive.
            if (!anyBossAlive) {
                bossData.incrementCooldown();

                // The flag is set by advanceBossStage to mark a stage waiting to spawn; clearing
                // it right after the spawn stops the same stage from spawning again.
                if (bossData.isSpawned()) {
                    spawnBossStage(world, bossData);
                    bossData.setSpawned(false);
                } else if (shouldSendWarning(bossData)) {
                    sendWarningMessage(world, bossData);
                }
            } else {
                bossData.setMinutesSinceLastSpawn(0);
            }
        }
    }

    /**
     * Only living, found entities are recorded; an entity that is not found keeps its previous
     * position.
     */
    private void updateBossPositions(ServerLevel world) {
        for (BossData bossData : bossDataMap.values()) {
            for (UUID uuid : bossData.getSpawnedEntities()) {
                Entity entity = world.getEntity(uuid);
                if (entity != null && entity.isAlive()) {
                    lastKnownPositions.put(uuid, entity.blockPosition());
                }
            }
        }
    }

    private boolean isAnyBossAlive(ServerLevel world) {
        for (BossData bossData : bossDataMap.values()) {
            if (hasLivingBossEntities(world, bossData)) {
                return true;
            }
        }
        return false;
    }

    /**
     * getEntity returns null for entities that are not loaded, so a boss whose chunk is unloaded
     * counts as not alive here and does not hold back cooldowns.
     */
    private boolean hasLivingBossEntities(ServerLevel world, BossData bossData) {
        for (UUID entityUUID : bossData.getSpawnedEntities()) {
            Entity entity = world.getEntity(entityUUID);
            if (entity != null && entity.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldSendWarning(BossData bossData) {
        // The warning fires when the difference is exactly 1. For example, a cooldown of 10 with 9
        // elapsed gives 1 and warns, while 8 elapsed gives 2 and does not. A cooldown of 0 never
        // warns.
        int warningTime = bossData.getCooldownMinutes() - bossData.getMinutesSinceLastSpawn();
        return warningTime == 1 && bossData.getCooldownMinutes() > 0;
    }

    private void spawnBossStage(ServerLevel world, BossData bossData) {
        String bossId = bossData.getBossId();
        List<ResourceLocation> stages = configManager.getBossStages(bossId);

        // This also catches a current stage index past the end of the list, although the log
        // message then still reads as if no stages were configured.
        if (stages.isEmpty() || bossData.getCurrentStage() >= stages.size()) {
            ThebrokencontentMod.LOGGER.warn("No stages configured for boss: {}", bossId);
            return;
        }

        ResourceLocation currentStageEntity = stages.get(bossData.getCurrentStage());
        EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.getOptional(currentStageEntity).orElse(null);

        if (entityType == null) {
            ThebrokencontentMod.LOGGER.error("Unknown entity type for boss stage: {}", currentStageEntity);
            return;
        }

        BlockPos battlePos = bossData.getBattlePos();
        // The pattern test rejects both a null result from create and any entity that is not a
        // Mob.
        if (!(entityType.create(world) instanceof Mob mob)) {
            ThebrokencontentMod.LOGGER.error("Boss entity {} is not a Mob, cannot spawn", currentStageEntity);
            return;
        }

        // Adding 0.5 to X and Z centers the mob on the battle block; yaw and pitch are 0.
        mob.moveTo(battlePos.getX() + 0.5, battlePos.getY(), battlePos.getZ() + 0.5, 0, 0);
        mob.finalizeSpawn(
                world,
                world.getCurrentDifficultyAt(battlePos),
                MobSpawnType.MOB_SUMMONED,
                null
        );

        world.addFreshEntity(mob);
        // The UUID is recorded so that the alive checks, position tracking and death handling can
        // find this entity on later ticks.
        bossData.addSpawnedEntity(mob.getUUID());

        String spawnMessage = configManager.getSpawnMessage(bossId);
        Objects.requireNonNull(world.getServer())
                .getPlayerList()
                .broadcastSystemMessage(Component.literal(spawnMessage), false);

        world.playSound(null, battlePos,
                SoundEvents.END_GATEWAY_SPAWN, SoundSource.HOSTILE, 3.0F, 0.9F);

        ThebrokencontentMod.LOGGER.debug("Boss {} spawned - music will start for nearby players", bossId);
    }

    private void sendWarningMessage(ServerLevel world, BossData bossData) {
        String warningMessage = configManager.getWarningMessage(bossData.getBossId());
        Objects.requireNonNull(world.getServer())
                .getPlayerList()
                .broadcastSystemMessage(Component.literal(warningMessage), false);
        world.playSound(null, bossData.getBattlePos(),
                SoundEvents.AMBIENT_CAVE.value(), SoundSource.HOSTILE, 3.0F, 0.9F);
    }

    /**
     * Only the first BossData holding the UUID is updated. The stage advances only when that
     * boss's last tracked entity is removed, so a stage with several entities needs all of them
     * gone first.
     */
    public void onBossDeath(ServerLevel world, UUID entityUUID) {
        for (BossData bossData : bossDataMap.values()) {
            if (bossData.getSpawnedEntities().contains(entityUUID)) {
                bossData.removeSpawnedEntity(entityUUID);
                lastKnownPositions.remove(entityUUID);
                missingTicks.remove(entityUUID);

                if (bossData.getSpawnedEntities().isEmpty()) {
                    advanceBossStage(world, bossData);
                }
                break;
            }
        }
    }

    private void advanceBossStage(ServerLevel world, BossData bossData) {
        String bossId = bossData.getBossId();
        List<ResourceLocation> stages = configManager.getBossStages(bossId);
        // The stage index is captured before the increment for the log and the outro check. With 2
        // stages, finishing stage 0 moves to 1 and queues a spawn; finishing stage 1 gives 2,
        // which is not below 2, so the boss resets to stage 0.
        int completedStage = bossData.getCurrentStage();

        bossData.setCurrentStage(bossData.getCurrentStage() + 1);

        if (bossData.getCurrentStage() < stages.size()) {
            // For this id, the end of the first stage of a multi-stage fight plays its own outro
            // and stops the boss music before the next stage spawns.
            if (Objects.equals(bossId, "lilly") && completedStage == 0) {
                world.playSound(
                        null,
                        bossData.getBattlePos(),
                        BuiltInRegistries.SOUND_EVENT.
                                get(ResourceLocation.parse("thebrokencontent:lilly_outro")),
                        SoundSource.HOSTILE,
                        12.0F,
                        1.0F
                );
                BossMusicManager.stopAllPlayerSounds(world, bossId);
            }

            bossData.setSpawned(true);
            ThebrokencontentMod.LOGGER.debug("Boss {} stage {} completed, advancing to stage {}",
                    bossId, completedStage, bossData.getCurrentStage());
        } else {
            bossData.setCurrentStage(0);
            // Resetting the elapsed counter starts a new full cooldown before the boss can return.
            bossData.setMinutesSinceLastSpawn(0);

            String deathMessage = configManager.getDeathMessage(bossId);
            Objects.requireNonNull(world.getServer())
                    .getPlayerList()
                    .broadcastSystemMessage(Component.literal(deathMessage), false);

            if (Objects.equals(bossId, "lilly")) {
                world.playSound(
                        null,
                        bossData.getBattlePos(),
                        BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("thebrokencontent:lilly2_outro")),
                        SoundSource.HOSTILE,
                        12.0F,
                        1.0F
                );
            }

            BossMusicManager.stopAllPlayerSounds(world, bossId);
            BossMusicManager.clearAllPlayers(bossId);

            for (UUID uuid : bossData.getSpawnedEntities()) {
                lastKnownPositions.remove(uuid);
            }

            ThebrokencontentMod.LOGGER.debug("Boss {} defeated - music stopped for all players", bossId);
        }
    }


    public BossData getBossData(String bossId) {
        return bossDataMap.get(bossId);
    }

    /**
     * Every BossData writes into and reads from the same tag, so load restores only bosses whose
     * ids are in the config when this manager is built.
     */
    public void save(CompoundTag tag) {
        for (BossData bossData : bossDataMap.values()) {
            bossData.save(tag);
        }
    }

    public void load(CompoundTag tag) {
        for (BossData bossData : bossDataMap.values()) {
            bossData.load(tag);
        }
    }

    public boolean isBossAlive(ServerLevel world, String bossId) {
        BossData bossData = bossDataMap.get(bossId);
        return bossData != null && hasLivingBossEntities(world, bossData);
    }

    public List<String> getAliveBossNames(ServerLevel world) {
        List<String> aliveBosses = new ArrayList<>();
        for (BossData bossData : bossDataMap.values()) {
            if (hasLivingBossEntities(world, bossData)) {
                aliveBosses.add(bossData.getBossId());
            }
        }
        return aliveBosses;
    }

    /**
     * Resets the boss directly, skipping advanceBossStage, so no death message or outro is sent.
     * The spawned flag is cleared so that no queued stage spawns afterwards.
     */
    public void markBossAsDefeated(ServerLevel world, String bossId) {
        BossData bossData = bossDataMap.get(bossId);
        if (bossData == null) return;

        // Tracking entries are removed before the list is cleared; afterwards there would be no
        // UUIDs left to look them up by.
        for (UUID uuid : bossData.getSpawnedEntities()) {
            lastKnownPositions.remove(uuid);
            missingTicks.remove(uuid);
        }

        bossData.clearSpawnedEntities();
        bossData.setCurrentStage(0);
        bossData.setMinutesSinceLastSpawn(0);
        bossData.setSpawned(false);

        BossMusicManager.stopAllPlayerSounds(world, bossId);
        BossMusicManager.clearAllPlayers(bossId);

        ThebrokencontentMod.LOGGER.info("Boss {} manually marked as defeated", bossId);
    }

    /**
     * Each tracked UUID falls into one of three cases. A living entity resets its missing count. A
     * found but dead entity is removed at once. An entity that is not found is counted as missing
     * only while its chunk is loaded.
     */
    public void cleanupDeadBosses(ServerLevel world) {
        for (BossData bossData : bossDataMap.values()) {
            List<UUID> toRemove = new ArrayList<>();

            for (UUID uuid : bossData.getSpawnedEntities()) {
                Entity entity = world.getEntity(uuid);

                if (entity != null && entity.isAlive()) {
                    missingTicks.put(uuid, 0);
                    continue;
                }

                if (entity != null && !entity.isAlive()) {
                    toRemove.add(uuid);
                    lastKnownPositions.remove(uuid);
                    missingTicks.remove(uuid);
                    continue;
                }

                // Entity not found: only count it as missing while its last known chunk is loaded
                BlockPos checkPos = lastKnownPositions.getOrDefault(uuid, bossData.getBattlePos());
                // Shifting right by 4 is floor division by 16, so X = -1 maps to chunk -1 and X =
                // 31 maps to chunk 1.
                int chunkX = checkPos.getX() >> 4;
                int chunkZ = checkPos.getZ() >> 4;

                if (world.getChunkSource().hasChunk(chunkX, chunkZ)) {
                    int missing = missingTicks.getOrDefault(uuid, 0) + 1;
                    missingTicks.put(uuid, missing);

                    // Removal happens on the 21st consecutive missing pass in a loaded chunk, not
                    // on the 20th.
                    if (missing > 20) {
                        toRemove.add(uuid);
                        lastKnownPositions.remove(uuid);
                        missingTicks.remove(uuid);
                        ThebrokencontentMod.LOGGER.info(
                                "Boss {} js fuckin vanished from loaded chunk at {} for {} ticks. Fucking cages/ban hammer probably. Marking as defeated.",
                                bossData.getBossId(), checkPos, missing
                        );
                    }
                } else {
                    // An unloaded chunk explains the absence, so the count restarts instead of
                    // building up toward removal.
                    missingTicks.put(uuid, 0);
                }
            }

            // Removal is deferred until after the scan so the spawned list is not modified while
            // it is being iterated. Each removal goes through onBossDeath, so stage advancement
            // happens as it would for a real death.
            for (UUID uuid : toRemove) {
                if (bossData.getSpawnedEntities().contains(uuid)) {
                    onBossDeath(world, uuid);
                }
            }
        }
    }
}
