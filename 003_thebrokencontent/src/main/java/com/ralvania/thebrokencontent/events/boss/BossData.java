/*
 * Holds the mutable state of one boss, keyed by bossId: arena position and range, current stage,
 * respawn cooldown counters, and the UUIDs of entities it spawned. save and load write and read
 * this state under a sub-tag named after bossId, so several bosses can share one parent tag if
 * their ids differ. incrementCooldown advances the counter toward cooldownMinutes and flips
 * spawned once it is reached. reset restores the field defaults; disable only stops the cooldown.
 */
package com.ralvania.thebrokencontent.events.boss;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public class BossData {
    private final String bossId;
    private BlockPos battlePos = BlockPos.ZERO;
    private int cooldownMinutes = 0;
    /**
     * Persisted under the key "cooldownLeftMinutes", not under its own field name.
     */
    private int minutesSinceLastSpawn = 0;
    private boolean spawned = false;
    private int currentStage = 0;
    private final List<UUID> spawnedEntities = new ArrayList<>();
    private double arenaRange = 64.0;

    public BossData(String bossId) {
        this.bossId = bossId;
    }

    public String getBossId() {
        return bossId;
    }

    public BlockPos getBattlePos() {
        return battlePos;
    }

    public void setBattlePos(BlockPos pos) {
        this.battlePos = pos;
    }

    public int getCooldownMinutes() {
        return cooldownMinutes;
    }

    public void setCooldownMinutes(int minutes) {
        this.cooldownMinutes = minutes;
    }

    public int getMinutesSinceLastSpawn() {
        return minutesSinceLastSpawn;
    }

    public void setMinutesSinceLastSpawn(int minutes) {
        this.minutesSinceLastSpawn = minutes;
    }

    public boolean isSpawned() {
        return spawned;
    }

    public void setSpawned(boolean spawned) {
        this.spawned = spawned;
    }

    public int getCurrentStage() {
        return currentStage;
    }

    public void setCurrentStage(int stage) {
        this.currentStage = stage;
    }

    /**
     * Callers get a read-only view, so all changes must go through add, remove and clear.
     */
    public List<UUID> getSpawnedEntities() {
        return Collections.unmodifiableList(spawnedEntities);
    }

    public void addSpawnedEntity(UUID uuid) {
        spawnedEntities.add(uuid);
    }

    public void removeSpawnedEntity(UUID uuid) {
        // Duplicates are allowed by addSpawnedEntity, and List.remove drops only the first
        // matching UUID.
        spawnedEntities.remove(uuid);
    }

    public void clearSpawnedEntities() {
        spawnedEntities.clear();
    }

    public double getArenaRange() {
        return arenaRange;
    }

    public void setArenaRange(double range) {
        this.arenaRange = range;
    }

    public void save(CompoundTag tag) {
        CompoundTag bossTag = new CompoundTag();

        // The position is packed into one long by asLong, and load unpacks it with BlockPos.of.
        bossTag.putLong("battlePos", battlePos.asLong());
        bossTag.putInt("cooldownMinutes", cooldownMinutes);
        bossTag.putInt("cooldownLeftMinutes", minutesSinceLastSpawn);
        bossTag.putBoolean("spawned", spawned);
        bossTag.putInt("currentStage", currentStage);
        bossTag.putDouble("arenaRange", arenaRange);

        // Entities are stored as entity_0 to entity_(n-1) plus a count. For example, two UUIDs
        // give entity_0, entity_1 and count 2.
        CompoundTag entitiesTag = new CompoundTag();
        for (int i = 0; i < spawnedEntities.size(); i++) {
            entitiesTag.putUUID("entity_" + i, spawnedEntities.get(i));
        }
        entitiesTag.putInt("count", spawnedEntities.size());
        bossTag.put("spawnedEntities", entitiesTag);

        tag.put(bossId, bossTag);
    }

    public void load(CompoundTag tag) {
        // If there is no sub-tag for this boss, every field keeps its current value.
        if (!tag.contains(bossId)) {
            return;
        }

        CompoundTag bossTag = tag.getCompound(bossId);

        // Keys missing inside an existing sub-tag read as CompoundTag defaults (0, false, 0.0),
        // not as the field initializers. A missing arenaRange therefore becomes 0.0, not 64.0.
        this.battlePos = BlockPos.of(bossTag.getLong("battlePos"));
        this.cooldownMinutes = bossTag.getInt("cooldownMinutes");
        this.minutesSinceLastSpawn = bossTag.getInt("cooldownLeftMinutes");
        this.spawned = bossTag.getBoolean("spawned");
        this.currentStage = bossTag.getInt("currentStage");
        this.arenaRange = bossTag.getDouble("arenaRange");

        if (bossTag.contains("spawnedEntities")) {
            CompoundTag entitiesTag = bossTag.getCompound("spawnedEntities");
            int count = entitiesTag.getInt("count");
            // The list is replaced only when the spawnedEntities sub-tag exists; otherwise the
            // previous UUIDs stay.
            spawnedEntities.clear();
            for (int i = 0; i < count; i++) {
                spawnedEntities.add(entitiesTag.getUUID("entity_" + i));
            }
        }
    }

    public void incrementCooldown() {
        // Counting happens only while nothing is spawned and the cooldown is positive, so a
        // cooldown of 0 never triggers. With a cooldown of 3, successive calls take the counter to
        // 1, then 2, then 3; at 3 it resets to 0 and spawned becomes true. Later calls do nothing
        // until spawned is set false again.
        if (!spawned && cooldownMinutes > 0) {
            minutesSinceLastSpawn++;
            if (minutesSinceLastSpawn >= cooldownMinutes) {
                minutesSinceLastSpawn = 0;
                spawned = true;
            }
        }
    }

    public void reset() {
        this.cooldownMinutes = 0;
        this.minutesSinceLastSpawn = 0;
        this.spawned = false;
        this.currentStage = 0;
        this.spawnedEntities.clear();
        this.battlePos = BlockPos.ZERO;
        this.arenaRange = 64.0;
    }

    /**
     * Unlike reset, this keeps spawned, stage, position, range and entities. With cooldownMinutes
     * at 0, incrementCooldown no longer advances.
     */
    public void disable() {
        this.cooldownMinutes = 0;
        this.minutesSinceLastSpawn = 0;
    }
}
