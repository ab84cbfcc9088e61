/*
 * Drives a podium that, once started with an item and a boss id, runs a 60-tick server-side
 * animation: a half-size item display rises 3 blocks above the block while a ring of flame
 * particles spirals inward and upward. When the animation ends, a burst of crit particles plays,
 * the display is removed and the matching boss is spawned. After onBossDefeated, a cooldown end
 * time is stored, and tick sets the block's ACTIVE property back to true once game time reaches
 * it. Animation and cooldown state are written to and read from NBT, so they survive unloading.
 */
package com.ralvania.thebrokencontent.block.entity;

import com.ralvania.thebrokencontent.block.LillyPodiumBlock;
import com.ralvania.thebrokencontent.config.PodiumConfig;
import com.ralvania.thebrokencontent.entity.LillyTheDestroyerEntity;
import com.ralvania.thebrokencontent.entity.LillyTheRabbitEntity;
import com.ralvania.thebrokencontent.events.boss.BossMusicManager;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class LillyPodiumBlockEntity extends BlockEntity {

    /**
     * A value of -1 means no cooldown is pending; tick only acts on values above 0.
     */
    private long cooldownEndTime     = -1;
    private boolean animating       = false;
    private int animationTick     = 0;
    private ItemStack animatingItem = ItemStack.EMPTY;
    /**
     * The display's UUID is kept so later ticks can find and move it and finishAnimation can
     * discard it.
     */
    private UUID displayEntityUUID = null;
    /**
     * Only "lilly" and "lilly2" spawn a boss; any other value ends the animation with no spawn.
     */
    private String pendingBossId      = null;

    private static final int ANIMATION_DURATION = 60;
    private static final float FLOAT_HEIGHT = 3.0f;

    public LillyPodiumBlockEntity(BlockPos pos, BlockState state) {
        super(ThebrokencontentModBlockEntities.LILLY_PODIUM.get(), pos, state);
    }

    /**
     * The item is copied, so later changes to the caller's stack don't alter what is displayed.
     * The animation restarts from tick 0, and the display entity is created on the next tick.
     */
    public void startAnimation(ItemStack item, String bossId) {
        this.animatingItem = item.copy();
        this.pendingBossId = bossId;
        this.animationTick = 0;
        this.animating     = true;
        setChanged();
    }

    public void tick() {
        if (level == null) return;
        // Reactivation happens once, because resetting to -1 makes this check false afterwards.
        // Flag 3 updates neighbours and sends the change to clients.
        if (cooldownEndTime > 0 && level.getGameTime() >= cooldownEndTime) {
            cooldownEndTime = -1L;
            level.setBlock(worldPosition, getBlockState().setValue(LillyPodiumBlock.ACTIVE, true), 3);
            setChanged();
        }
        if (animating && !level.isClientSide && level instanceof ServerLevel serverLevel) {
            animationTick++;

            // Height grows linearly with the tick. At tick 30, progress is 0.5 and the item is 1.5
            // blocks above its start; it reaches 3.0 at tick 60.
            float progress      = (float) animationTick / ANIMATION_DURATION;
            float currentHeight = progress * FLOAT_HEIGHT;
            if (animationTick == 1) {
                // Display fields are set by saving the new entity to a tag, adding the item,
                // centre billboard and half-scale transformation keys, then loading the tag back
                // before adding the entity to the world.
                Display.ItemDisplay display = new Display.ItemDisplay(EntityType.ITEM_DISPLAY, serverLevel);
                display.setPos(worldPosition.getX() + 0.5, worldPosition.getY() + 1.5, worldPosition.getZ() + 0.5);
                CompoundTag tag = new CompoundTag();
                display.save(tag);
                tag.put("item", animatingItem.save(serverLevel.registryAccess()));
                tag.putString("billboard", "center");
                CompoundTag transformation = new CompoundTag();
                transformation.putFloat("scale_x", 0.5f);
                transformation.putFloat("scale_y", 0.5f);
                transformation.putFloat("scale_z", 0.5f);
                tag.put("transformation", transformation);
                display.load(tag);
                serverLevel.addFreshEntity(display);
                displayEntityUUID = display.getUUID();
            }
            if (displayEntityUUID != null) {
                Entity entity = serverLevel.getEntity(displayEntityUUID);
                if (entity instanceof Display.ItemDisplay display) {
                    display.setPos(worldPosition.getX() + 0.5, worldPosition.getY() + 1.5 + currentHeight, worldPosition.getZ() + 0.5);
                }
            }
            if (animationTick >= ANIMATION_DURATION) {
                finishAnimation(serverLevel);
            }
            if (animationTick <= ANIMATION_DURATION) {
                float ParitcleProgress = (float) animationTick / ANIMATION_DURATION;
                int numParticles      = 8;

                // The radius holds at 1.5 for the first half, then shrinks to 0. For example, at
                // tick 45 progress is 0.75, giving 1.5 - 0.25*3 = 0.75.
                double radius = ParitcleProgress < 0.5f ? 1.5 : 1.5 - (ParitcleProgress - 0.5) * 3.0;
                double itemY  = worldPosition.getY() + 1.5 + currentHeight;

                for (int i = 0; i < numParticles; i++) {
                    // Eight points are spaced evenly around the ring, which rotates 0.1 radians
                    // per tick so the ring spins.
                    double angle = (2 * Math.PI / numParticles) * i + (animationTick * 0.1);
                    double x = worldPosition.getX() + 0.5 + Math.cos(angle) * radius;
                    double z = worldPosition.getZ() + 0.5 + Math.sin(angle) * radius;
                    // Particles climb from the block's base toward the item's height in step with
                    // progress. At progress 1 they reach base + 4.5, the item's final height.
                    double y = worldPosition.getY() + (itemY - worldPosition.getY()) * ParitcleProgress;

                    serverLevel.sendParticles(ParticleTypes.FLAME, x, y, z, 1, 0, 0, 0, 0.01);
                }
            }
        }
    }

    private void finishAnimation(ServerLevel serverLevel) {
        // This matches the display's final position: the bottom centre of the block plus 1.5 plus
        // the full float height.
        Vec3 topPos = Vec3.atBottomCenterOf(worldPosition).add(0, 1.5 + FLOAT_HEIGHT, 0);

        // Final flash of particles
        for (int i = 0; i < 20; i++) {
            double ox = (serverLevel.random.nextDouble() - 0.5) * 0.5;
            double oy = (serverLevel.random.nextDouble() - 0.5) * 0.5;
            double oz = (serverLevel.random.nextDouble() - 0.5) * 0.5;
            serverLevel.sendParticles(ParticleTypes.CRIT,
                    topPos.x, topPos.y, topPos.z, 1, ox, oy, oz, 0.1);
        }

        // The entity may no longer be loaded, so it is discarded only if found; the UUID is
        // cleared either way.
        if (displayEntityUUID != null) {
            Entity entity = serverLevel.getEntity(displayEntityUUID);
            if (entity != null) entity.discard();
            displayEntityUUID = null;
        }

        if ("lilly".equals(pendingBossId)) {
            spawnLilly(serverLevel);
        } else if ("lilly2".equals(pendingBossId)) {
            spawnLilith(serverLevel);
        }

        // Reset animation state
        animating     = false;
        animationTick = 0;
        animatingItem = ItemStack.EMPTY;
        pendingBossId = null;
        setChanged();

    }

    /**
     * Registers the boss with a music range of 64 before spawning it. The boss gets the podium
     * position and is placed 3 blocks above the block's centre, then finalized as a summoned mob.
     */
    private void spawnLilly(ServerLevel serverLevel) {
        BossMusicManager.registerActiveBoss(worldPosition, "lilly", 64.0);
        LillyTheRabbitEntity boss = new LillyTheRabbitEntity(
                ThebrokencontentModEntities.LILLY_THE_RABBIT.get(), serverLevel);
        boss.setPodiumPos(worldPosition);
        boss.moveTo(
                worldPosition.getX() + 0.5,
                worldPosition.getY() + 3,
                worldPosition.getZ() + 0.5,
                0, 0
        );
        boss.finalizeSpawn(serverLevel, serverLevel.getCurrentDifficultyAt(worldPosition),
                MobSpawnType.MOB_SUMMONED, null);
        serverLevel.addFreshEntity(boss);
    }

    /**
     * Follows the same steps as spawnLilly, using the destroyer entity and the id "lilly2".
     */
    private void spawnLilith(ServerLevel serverLevel) {
        BossMusicManager.registerActiveBoss(worldPosition, "lilly2", 64.0);
        LillyTheDestroyerEntity boss = new LillyTheDestroyerEntity(
                ThebrokencontentModEntities.LILLY_THE_DESTROYER.get(), serverLevel);
        boss.setPodiumPos(worldPosition);
        boss.moveTo(
                worldPosition.getX() + 0.5,
                worldPosition.getY() + 3,
                worldPosition.getZ() + 0.5,
                0, 0
        );
        boss.finalizeSpawn(serverLevel, serverLevel.getCurrentDifficultyAt(worldPosition),
                MobSpawnType.MOB_SUMMONED, null);
        serverLevel.addFreshEntity(boss);
    }

    /**
     * Stops the boss music for this podium and starts the cooldown. The configured value is
     * multiplied by 1200 ticks, which is one minute at the normal 20 ticks per second, so a value
     * of 5 gives 6000 ticks.
     */
    public void onBossDefeated(String bossId) {
        if (level instanceof ServerLevel serverLevel) {
            BossMusicManager.unregisterActiveBoss(worldPosition, serverLevel);
        }
        this.cooldownEndTime = level.getGameTime() + PodiumConfig.LILLY_PODIUM_COOLDOWN.get() * 1200L;
        setChanged();
    }

    public boolean isOnCooldown() {
        // With the default of -1 the comparison is false, so a podium with no cooldown set reports
        // false.
        return level != null && level.getGameTime() < cooldownEndTime;
    }

    public int getCooldownTick() {
        if (level == null) return 0;
        // Returns the remaining ticks, clamped to 0 once the end time has passed or when no
        // cooldown is set.
        return (int) Math.max(0, cooldownEndTime - level.getGameTime());
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Animating",     animating);
        tag.putInt("AnimationTick",   animationTick);
        // Optional fields are written only when set; loadAdditional keeps the current value when a
        // key is missing.
        if (!animatingItem.isEmpty())tag.put("AnimatingItem", animatingItem.save(registries));
        if (displayEntityUUID != null)tag.putUUID("DisplayEntityUUID", displayEntityUUID);
        if (pendingBossId != null)tag.putString("PendingBossId", pendingBossId);
        tag.putLong("CooldownEndTime", cooldownEndTime);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        animating     = tag.getBoolean("Animating");
        animationTick = tag.getInt("AnimationTick");
        // An item that fails to parse becomes an empty stack.
        if (tag.contains("AnimatingItem")) animatingItem = ItemStack.parse(registries, tag.getCompound("AnimatingItem")).orElse(ItemStack.EMPTY);
        if (tag.contains("DisplayEntityUUID")) displayEntityUUID = tag.getUUID("DisplayEntityUUID");
        if (tag.contains("PendingBossId")) pendingBossId = tag.getString("PendingBossId");
        // A missing key reads as 0, which tick treats as no pending cooldown.
        cooldownEndTime = tag.getLong("CooldownEndTime");
    }
}
