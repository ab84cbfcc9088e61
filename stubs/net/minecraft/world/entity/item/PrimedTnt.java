// Stand-in for Minecraft's PrimedTnt: falls, burns its fuse, then hurts what is near (blocks are not destroyed).
package net.minecraft.world.entity.item;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private int fuse = 80;
    @Nullable private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public PrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        this(EntityType.TNT, level);
        setPos(x, y, z);
        this.owner = owner;
    }

    public int getFuse() { return fuse; }

    public void setFuse(int fuse) { this.fuse = fuse; }

    @Nullable
    public LivingEntity getOwner() { return owner; }

    @Override
    public void tick() {
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (--fuse <= 0) {
            discard();
            if (!level().isClientSide) explode();
        }
    }

    // damage falls off linearly to nothing at 8 blocks
    private void explode() {
        for (Entity e : level().getEntities(this, getBoundingBox().inflate(8.0))) {
            double d = Math.sqrt(e.distanceToSqr(this)) / 8.0;
            // The falloff is linear and ignores cover: at 4 blocks d is 0.5, giving (1-0.5)*56+1 =
            // 29, where Minecraft uses (i*i+i)/2 scaled by exposure, about 22 in the open.
            if (d < 1.0) e.hurt(damageSources().explosion(this, owner), (float) ((1.0 - d) * 56.0 + 1.0));
        }
    }

    @Override
    protected double getDefaultGravity() { return 0.04; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) { fuse = tag.getInt("fuse"); }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) { tag.putInt("fuse", fuse); }
}
