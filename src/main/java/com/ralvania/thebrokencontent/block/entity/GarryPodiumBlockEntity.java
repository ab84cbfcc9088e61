/*
 * Runs a boss-summoning podium. startAnimation stores an item copy and a boss id, then tick, on
 * the server only, floats an item display up over 60 ticks inside a shrinking ring of soul-fire
 * particles; on the last tick finishAnimation removes the display and spawns Garry when the id is
 * "garry". onBossDefeated sets a cooldown end in game time, and tick sets the block's ACTIVE
 * property back to true once that time is reached. Animation state, display UUID, pending id and
 * cooldown end are written to NBT, so an animation can go on after a save and reload.
 */
package com.ralvania.thebrokencontent.block.entity;

import com.ralvania.thebrokencontent.block.GarryPodiumBlock;
import com.ralvania.thebrokencontent.config.PodiumConfig;
import com.ralvania.thebrokencontent.entity.GarryEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModBlockEntities;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class GarryPodiumBlockEntity extends BlockEntity {

    // [ CONSTANTS ]
    private static final int ANIMATION_DURATION = 60; // 3 seconds
    private static final float FLOAT_HEIGHT = 3.0f;

    // [ FIELDS ]
    private long cooldownEndTime = -1;
    private boolean animating = false;
    private int animationTick = 0;
    /**
     * Item shown by the display entity; reset to EMPTY when the animation ends.
     */
    private ItemStack animatingItem = ItemStack.EMPTY;
    /**
     * Lets later ticks look the display up in the ServerLevel to move it, and lets finishAnimation
     * discard it.
     */
    private UUID displayEntityUUID = null;
    /**
     * Only the exact value "garry" leads to a spawn; any other value, null included, ends the
     * animation with no boss.
     */
    private String pendingBossId = null;

    // [ CONSTRUCTOR ]
    public GarryPodiumBlockEntity(BlockPos pos, BlockState state) {
        super(ThebrokencontentModBlockEntities.GARRY_PODIUM.get(), pos, state);
    }

    // [ PUBLIC API ]
    public void startAnimation(ItemStack item, String bossId) {
        // A copy, so later changes to the caller's stack don't alter what is displayed.
        this.animatingItem = item.copy();
        this.pendingBossId = bossId;
        // Reset so the next tick counts to 1 and spawns a new display.
        this.animationTick = 0;
        this.animating = true;
        this.setChanged();
    }

    public void tick() {

        // [ COOLDOWN CHECK ]
        if (level != null && cooldownEndTime > 0 && level.getGameTime() >= cooldownEndTime) {
            cooldownEndTime = -1;
            level.setBlock(worldPosition,
                    getBlockState().setValue(GarryPodiumBlock.ACTIVE, true), 3);
            setChanged();
        }

        if (!animating || level == null || level.isClientSide) return;
        if (!(level instanceof ServerLevel sl)) return;

        animationTick++;
        // Example: at tick 30 progress is 0.5 and currentHeight 1.5, so the item sits 3.0 blocks
        // above the block's base.
        float progress = animationTick / (float) ANIMATION_DURATION;
        float currentHeight = progress * FLOAT_HEIGHT;

        // Spawn display entity on first tick
        if (animationTick == 1) {
            Display.ItemDisplay display = new Display.ItemDisplay(
                    EntityType.ITEM_DISPLAY, sl);
            display.setPos(
                    worldPosition.getX() + 0.5,
                    worldPosition.getY() + 1.5,
                    worldPosition.getZ() + 0.5
            );
            var tag = new net.minecraft.nbt.CompoundTag();
            // The display is saved to a tag, patched with item, billboard and transformation keys,
            // then loaded back, setting them as its NBT form would.
            display.save(tag);
            tag.put("item", animatingItem.save(sl.registryAccess()));
            tag.putString("billboard", "center");
            var transformTag = new net.minecraft.nbt.CompoundTag();
            transformTag.putFloat("scale_x", 0.5f);
            transformTag.putFloat("scale_y", 0.5f);
            transformTag.putFloat("scale_z", 0.5f);
            // Shrinks the shown item to half size on every axis.
            tag.put("transformation", transformTag);
            display.load(tag);
            sl.addFreshEntity(display);
            displayEntityUUID = display.getUUID();
        }

        // Update display entity position each tick
        if (displayEntityUUID != null) {
            net.minecraft.world.entity.Entity entity =
                    sl.getEntity(displayEntityUUID);
            // Skipped when the display isn't loaded or no longer exists.
            if (entity instanceof Display.ItemDisplay display) {
                double targetX = worldPosition.getX() + 0.5;
                double targetY = worldPosition.getY() + 1.5 + currentHeight;
                double targetZ = worldPosition.getZ() + 0.5;
                display.setPos(targetX, targetY, targetZ);
            }
        }

        // On last tick: remove display, spawn boss
        if (animationTick >= ANIMATION_DURATION) {
            finishAnimation(sl);
        }

        // Riga di partcijhe che girano attorno al pezzo
        // 8 particles in a circle around the item
        // radius shrinks as progress reaches 1.0
        if (animationTick <= ANIMATION_DURATION) {
            float ParitcleProgress = animationTick / (float) ANIMATION_DURATION;
            int numParticles = 8;
            // Radius stays 1.5 for the first half, then falls by 3 per unit of progress: 0.75 at
            // progress 0.75, 0 at 1.0.
            double radius = ParitcleProgress < 0.5f
                    ? 1.5
                    : 1.5 - ((ParitcleProgress - 0.5) * 3.0);
            double itemY = worldPosition.getY() + 1.5 + currentHeight;
            for (int i = 0; i < numParticles; i++) {
                // Eight points 45 degrees apart, the whole ring turning 0.1 radians per tick.
                double angle = (2.0 * Math.PI / numParticles) * i
                        + (animationTick * 0.1);
                double x = worldPosition.getX() + 0.5 + Math.cos(angle) * radius;
                double z = worldPosition.getZ() + 0.5 + Math.sin(angle) * radius;
                // Rises from the block base toward the item: at progress 0.5 the item is 3.0 up
                // and the ring 1.5 up.
                double y = worldPosition.getY() + (itemY - worldPosition.getY()) * ParitcleProgress;
                sl.sendParticles(
                        ParticleTypes.SOUL_FIRE_FLAME,
                        x, y, z, 1,
                        0, 0, 0, 0.01
                );
            }
        }
    }

    private void finishAnimation(ServerLevel sl) {
        // Bottom center plus 4.5 is the display's final height, 1.5 + FLOAT_HEIGHT.
        Vec3 topPos = (Vec3.atBottomCenterOf(this.worldPosition)).add(0, 4.5, 0);
        for (int i = 0; i < 20; i++) {
            // Random spread per axis between -0.25 and 0.25 for each crit particle.
            double ox = 0 + (sl.random.nextDouble() - 0.5) * 0.5;
            double oy = 0 + (sl.random.nextDouble() - 0.5) * 0.5;
            double oz = 0 + (sl.random.nextDouble() - 0.5) * 0.5;
            sl.sendParticles(ParticleTypes.CRIT, topPos.x, topPos.y, topPos.z, 1, ox, oy, oz, 0.1);
        }
        // Remove display entity
        if (displayEntityUUID != null) {
            net.minecraft.world.entity.Entity entity =
                    sl.getEntity(displayEntityUUID);
            if (entity != null) entity.discard();
            // Cleared even when the entity was not found, so a stale UUID is never looked up
            // again.
            displayEntityUUID = null;
        }

        // Spawn the boss
        if ("garry".equals(pendingBossId)) {
            spawnGarry(sl);
        }

        // Reset animation state
        animating = false;
        animationTick = 0;
        animatingItem = ItemStack.EMPTY;
        pendingBossId = null;
        setChanged();
    }

    private void spawnGarry(ServerLevel sl) {
        GarryEntity boss = new GarryEntity(
                ThebrokencontentModEntities.GARRY.get(), sl);
        // Passes this podium's position to the boss.
        boss.setPodiumPos(worldPosition);
        // Spawned 3 blocks up, below the display's final height of 4.5.
        boss.moveTo(
                worldPosition.getX() + 0.5,
                worldPosition.getY() + 3,
                worldPosition.getZ() + 0.5,
                0, 0
        );
        // Called before addFreshEntity so the boss enters the world already initialised as
        // MOB_SUMMONED.
        boss.finalizeSpawn(
                sl,
                sl.getCurrentDifficultyAt(worldPosition),
                MobSpawnType.MOB_SUMMONED,
                null
        );
        sl.addFreshEntity(boss);
    }

    public void onBossDefeated(String bossId) {
        // The config value is multiplied by 1200 ticks, one minute at 20 ticks per second: a value
        // of 15 gives 18000 ticks.
        this.cooldownEndTime = level.getGameTime()
                + (PodiumConfig.GARRY_PODIUM_COOLDOWN.get() * 1200L);
        this.setChanged();
    }

    public boolean isOnCooldown() {
        // With the default -1 the game time is never below it, so this is false until a cooldown
        // is set.
        return level != null && level.getGameTime() < cooldownEndTime;
    }

    // Returns remaining cooldown ticks as int
    public int getCooldownTick() {
        if (level == null) return 0;
        // Clamped at 0 once the end time has passed, then narrowed to int.
        return (int) Math.max(0, cooldownEndTime - level.getGameTime());
    }

    // [ NBT ]
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Animating", animating);
        tag.putInt("AnimationTick", animationTick);
        if (!animatingItem.isEmpty())
            tag.put("AnimatingItem", animatingItem.save(registries));
        if (displayEntityUUID != null)
            tag.putUUID("DisplayEntityUUID", displayEntityUUID);
        if (pendingBossId != null)
            tag.putString("PendingBossId", pendingBossId);
        tag.putLong("CooldownEndTime", cooldownEndTime);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read as false and 0, giving an idle podium with no cooldown.
        animating = tag.getBoolean("Animating");
        animationTick = tag.getInt("AnimationTick");
        if (tag.contains("AnimatingItem"))
            animatingItem = ItemStack.parse(registries,
                            tag.getCompound("AnimatingItem"))
                    .orElse(ItemStack.EMPTY);
        if (tag.contains("DisplayEntityUUID"))
            displayEntityUUID = tag.getUUID("DisplayEntityUUID");
        if (tag.contains("PendingBossId"))
            pendingBossId = tag.getString("PendingBossId");
        cooldownEndTime = tag.getLong("CooldownEndTime");
    }
}
