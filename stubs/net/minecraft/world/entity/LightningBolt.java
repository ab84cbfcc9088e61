// Stand-in for Minecraft's LightningBolt: strikes once (unless visual only) and is gone after a few ticks.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override
    public void tick() {
        super.tick();
        // Entities get fire and 5 damage directly; Minecraft's bolt goes through each entity's
        // thunderHit and also sets blocks alight.
        if (tickCount == 1 && !visualOnly && !level().isClientSide) {
            for (Entity e : level().getEntities(this, getBoundingBox().inflate(3.0))) {
                e.setRemainingFireTicks(160);
                e.hurt(damageSources().lightningBolt(), 5.0F);
            }
        }
        if (tickCount >= 3) discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
