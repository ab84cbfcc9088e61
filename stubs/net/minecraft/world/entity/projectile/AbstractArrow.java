// Stand-in for Minecraft's AbstractArrow: flies until it hits; damages by speed x base damage, sticks in blocks, may be picked up there.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean critArrow, inGround;
    private SoundEvent soundEvent;
    public Pickup pickup = Pickup.DISALLOWED;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setBaseDamage(double baseDamage) { this.baseDamage = baseDamage; }

    public void setCritArrow(boolean critArrow) { this.critArrow = critArrow; }

    public void setSoundEvent(SoundEvent soundEvent) { this.soundEvent = soundEvent; }

    // what a player picking the arrow up gets
    protected ItemStack getPickupItem() { return ItemStack.EMPTY; }

    // shot by a player: that player's arrows may be picked up
    @Override
    public void setOwner(Entity owner) {
        super.setOwner(owner);
        if (owner instanceof Player && pickup == Pickup.DISALLOWED) pickup = Pickup.ALLOWED;
    }

    // a player touching it where it stuck takes it, if its pickup allows
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide || !inGround) return;
        boolean taken = switch (pickup) {
            case DISALLOWED -> false;
            // With the empty default getPickupItem, add takes nothing and returns false, so the
            // arrow stays; Minecraft's arrow gives back the stack it was shot as.
            case ALLOWED -> player.getInventory().add(getPickupItem());
            case CREATIVE_ONLY -> player.isCreative();
        };
        if (taken) discard();
    }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            // tickCount spans the whole life, so an arrow that flew 1200 ticks vanishes on
            // landing; Minecraft counts only ticks spent in the ground.
            if (tickCount >= 1200) discard();
            return;
        }
        HitResult hit = findHitOnMove();
        if (hit.getType() != HitResult.Type.MISS) onHit(hit);
        if (isRemoved() || inGround) return;
        Vec3 d = getDeltaMovement();
        setPos(getX() + d.x, getY() + d.y, getZ() + d.z);
        setDeltaMovement(d.scale(0.99));
        applyGravity();
    }

    @Override
    protected double getDefaultGravity() { return 0.05; }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        int damage = (int) Math.ceil(Math.min(getDeltaMovement().length() * baseDamage, Integer.MAX_VALUE));
        if (critArrow) damage += random.nextInt(damage / 2 + 2);
        Entity owner = getOwner();
        if (target.hurt(damageSources().arrow(this, owner == null ? this : owner), damage)) {
            if (target instanceof LivingEntity living) living.setArrowCount(living.getArrowCount() + 1);
            if (soundEvent != null) playSound(soundEvent, 1.0F, 1.2F / (random.nextFloat() * 0.2F + 0.9F));
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        setPos(result.getLocation());
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
        if (soundEvent != null) playSound(soundEvent, 1.0F, 1.2F / (random.nextFloat() * 0.2F + 0.9F));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putDouble("damage", baseDamage);
        tag.putBoolean("crit", critArrow);
        // pickup is not saved, so a reloaded arrow is DISALLOWED; Minecraft stores it.
        tag.putBoolean("inGround", inGround);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        baseDamage = tag.getDouble("damage");
        critArrow = tag.getBoolean("crit");
        inGround = tag.getBoolean("inGround");
    }
}
