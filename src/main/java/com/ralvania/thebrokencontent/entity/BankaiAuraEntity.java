/*
 * A short-lived entity that can't be pushed. It plays a one-shot spawn animation and, on the
 * server, sends a shell of particles around its block position each tick, with a radius that rises
 * and then falls. Everything runs from tick: it triggers the animation once, gets the radius for
 * the current tickCount from calculateRadius, passes it to spawnParticleSphere, and discards the
 * entity at MAX_LIFETIME. Damage is refused except for two message ids, and pushing and collision
 * are turned off.
 */
package com.ralvania.thebrokencontent.entity;

import com.ralvania.thebrokencontent.init.ThebrokencontentModParticleTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BankaiAuraEntity extends Monster implements GeoEntity {
    private AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set only on the server inside tick. predicate also reads it to decide whether the spawn
     * animation is still requested.
     */
    private boolean hasPlayedSpawnAnimation = false;
    /**
     * Compared against tickCount, so it is a count of ticks.
     */
    private static final int MAX_LIFETIME = 40;
    private static final double MAX_RADIUS = 3.0;

    public BankaiAuraEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }

    @Override
    protected void registerGoals() {
    }

    @Override
    public void tick() {
        super.tick();

        // The flag makes triggerAnim fire on the first server tick only, not on every tick.
        if (!hasPlayedSpawnAnimation && !this.level().isClientSide) {
            this.triggerAnim("controller", "spawn");
            hasPlayedSpawnAnimation = true;
        }

        // The instanceof pattern binds serverLevel, which sendParticles needs.
        if (!this.level().isClientSide && this.level() instanceof ServerLevel serverLevel) {
            double radius = calculateRadius();
            spawnParticleSphere(serverLevel, this.blockPosition(), radius);
        }

        // Discard after MAX_LIFETIME ticks (2 seconds)
        if (!this.level().isClientSide && this.tickCount >= MAX_LIFETIME) {
            this.discard();
        }
    }

    // Radius grows to MAX_RADIUS during the first half of the lifetime, then shrinks back to zero
    private double calculateRadius() {
        // halfLife is 20, half of MAX_LIFETIME. For example, tick 10 gives 3.0×10/20 = 1.5, tick
        // 20 gives 3.0, tick 30 gives 3.0 − 3.0×10/20 = 1.5, and tick 40 gives 0.
        int halfLife = 20;
        if (this.tickCount <= halfLife) {
            // MAX_RADIUS is a double, so the product is a double and the division by halfLife is
            // not truncated.
            return (MAX_RADIUS * this.tickCount) / halfLife;
        } else {
            int ticksSinceHalf = this.tickCount - halfLife;
            return MAX_RADIUS - (MAX_RADIUS * ticksSinceHalf) / halfLife;
        }
    }

    public void spawnParticleSphere(ServerLevel serverLevel, BlockPos center, double radius) {
        // Skips tiny radii, which covers the zero radius at both ends of the curve.
        if (radius < 0.1) return;

        // Scans a cube of integer offsets from −ceil(radius) to +ceil(radius) on each axis. A
        // radius of 1.5 gives ceil 2, so 5×5×5 = 125 cells are checked.
        int radiusCeil = (int) Math.ceil(radius);
        int particleCount = 0;
        // Caps the sends per call. At MAX_RADIUS 3 the cube has only 7³ = 343 cells, so this cap
        // is not reached within this entity's radius curve.
        int particleLimit = 2000;

        for (int x = -radiusCeil; x <= radiusCeil; x++) {
            for (int y = -radiusCeil; y <= radiusCeil; y++) {
                for (int z = -radiusCeil; z <= radiusCeil; z++) {
                    if (particleCount >= particleLimit) return;

                    double distSq = x * x + y * y + z * z;
                    double dist = Math.sqrt(distSq);

                    // Keeps cells within half a block of the radius, which forms a shell about one
                    // block thick. At radius 3 it keeps distances from 2.5 to 3.5: (3,0,0) and
                    // (2,2,1) both have distance 3.0 and pass, while (1,1,1) at about 1.73 is
                    // skipped.
                    if (dist >= radius - 0.5 && dist <= radius + 0.5) {
                        // One particle per kept cell, placed at the block centre (+0.5), with a
                        // spread of 0.5 on each axis and a speed of 50.0.
                        serverLevel.sendParticles(
                                ThebrokencontentModParticleTypes.BANKAI_PARTICLE.get(),
                                center.getX() + x + 0.5,
                                center.getY() + y + 0.5,
                                center.getZ() + z + 0.5,
                                1,
                                0.5, 0.5, 0.5,
                                50.0
                        );
                        particleCount++;
                    }
                }
            }
        }
    }

    @Override
    public boolean hurt(DamageSource damageSource, float amount) {
        // Allow damage only from the void or commands
        if (damageSource.getMsgId().equals("outOfWorld") || damageSource.getMsgId().equals("genericKill")) {
            return super.hurt(damageSource, amount);
        }
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller name must match the "controller" passed to triggerAnim in tick. The
        // transition length is 0 ticks.
        controllers.add(new AnimationController(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<BankaiAuraEntity> animationState) {
        if (!hasPlayedSpawnAnimation) {
            animationState.getController().setAnimation(
                    RawAnimation.begin().then("animation.aura.spawn", Animation.LoopType.HOLD_ON_LAST_FRAME)
            );
            return PlayState.CONTINUE;
        }
        // Once the spawn flag is set, STOP halts this controller.
        return PlayState.STOP;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Adds health, attack, speed and follow range on top of the default mob attributes.
        // registerGoals adds no goals.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 100)
                .add(Attributes.ATTACK_DAMAGE, 2)
                .add(Attributes.MOVEMENT_SPEED, 0.1F)
                .add(Attributes.FOLLOW_RANGE, 24);
    }

    // Prevent others from colliding with this entity
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        // Together with isPushable and the empty push, this keeps other entities from bumping or
        // moving it.
        return false;
    }

    @Override
    public void push(Entity entity) {
        // Do nothing, we don't want to be pushed
    }
}
