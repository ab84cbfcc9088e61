/*
 * Flies in a straight, gravity-free line. On the server, each tick it draws a two-layer vertical
 * arc of particles just ahead of itself and a small trail behind. It does not use the normal
 * entity-hit callback, which is left empty. Instead, each server tick scans a box around it and
 * strikes the first living non-owner found with 20 magic damage, particle bursts and sounds, then
 * removes itself. Any non-entity hit result removes it through onHit, and an age limit removes it
 * otherwise.
 */
package com.ralvania.thebrokencontent.entity;

import com.ralvania.thebrokencontent.init.ThebrokencontentModParticleTypes;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SlashProjectileEntity extends ThrowableProjectile {

    /**
     * Bare form with no position or owner; position and velocity must be set afterwards.
     */
    public SlashProjectileEntity(EntityType<? extends SlashProjectileEntity> type, Level world) {
        super(type, world);
    }

    /**
     * Spawns at the given coordinates with no owner, so a strike in tick uses plain magic damage
     * rather than player-credited damage.
     */
    public SlashProjectileEntity(EntityType<? extends SlashProjectileEntity> type, double x, double y, double z, Level world) {
        super(type, x, y, z, world);
    }

    /**
     * Takes the living entity as owner; the owner is skipped by the proximity scan in tick and, if
     * it is a player, is credited for the damage.
     */
    public SlashProjectileEntity(EntityType<? extends SlashProjectileEntity> type, LivingEntity entity, Level world) {
        super(type, entity, world);
    }

    /**
     * Nothing is registered, so the projectile adds no synced state beyond the base class.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // No synced data needed
    }

    /**
     * Left empty so contact through the normal collision path deals no damage; damage comes only
     * from the proximity scan in tick.
     */
    @Override
    protected void onHitEntity(EntityHitResult result) {
    }

    @Override
    protected void onHit(HitResult result) {
        // Entity hit results fall through untouched, which keeps the projectile alive so tick can
        // handle the target; anything else, such as a block, runs the base handling and removes
        // the projectile.
        if (!(result instanceof EntityHitResult)) {
            super.onHit(result);
            this.discard();
        }
    }

    @Override
    public void tick() {
        // The base tick moves the projectile first, so the particles and the scan below use the
        // position after this tick's movement.
        super.tick();

        if (!this.level().isClientSide) {
            ServerLevel serverLevel = (ServerLevel) this.level();
            Vec3 pos = this.position();
            Vec3 motion = this.getDeltaMovement();
            // The y part of direction is never used below, so the arcs lean forward only along x
            // and z; a velocity too small to normalize gives a zero vector and the arcs collapse
            // onto the projectile's own x and z.
            Vec3 direction = motion.normalize();

            // Outer slash arc (-70 to +70 degrees), vertical spread in front of the projectile
            for (int i = 0; i < 16; i++) {
                // Spreads 16 points evenly from -70 to +70 degrees in steps of 140/15, about 9.33;
                // e.g. i = 0 gives -70, where sin places the point about 1.41 below centre and cos
                // adds about 0.15 forward, so it sits about 0.65 ahead.
                double angle = Math.toRadians(-70.0 + 140.0 * i / 15.0);
                double radius = 1.5;

                double offsetY = Math.sin(angle) * radius;
                double forwardOffset = Math.cos(angle) * radius * 0.3; // Flattened

                double x = pos.x + direction.x * (0.5 + forwardOffset);
                double y = pos.y + offsetY;
                double z = pos.z + direction.z * (0.5 + forwardOffset);

                serverLevel.sendParticles(ThebrokencontentModParticleTypes.BANKAI_SHIELD_PARTICLE.get(),
                    x, y, z, 1, 0.02, 0.02, 0.02, 0.01);

                // Add SMALLER_BANKAI_PARTICLE on every other point
                if (i % 2 == 0) {
                    serverLevel.sendParticles(ThebrokencontentModParticleTypes.SMALLER_BANKAI_PARTICLE.get(),
                        x, y, z, 1, 0.05, 0.05, 0.05, 0.02);
                }
            }

            // Add inner core arc - smaller and more focused
            for (int i = 0; i < 10; i++) {
                // Ten points from -50 to +50 degrees in steps of about 11.1, reaching about 0.61
                // above and below centre and starting 0.3 ahead, so they sit inside the outer arc.
                double angle = Math.toRadians(-50.0 + 100.0 * i / 9.0); // Smaller arc
                double radius = 0.8;

                double offsetY = Math.sin(angle) * radius;
                double forwardOffset = Math.cos(angle) * radius * 0.2;

                double x = pos.x + direction.x * (0.3 + forwardOffset);
                double y = pos.y + offsetY;
                double z = pos.z + direction.z * (0.3 + forwardOffset);

                serverLevel.sendParticles(ThebrokencontentModParticleTypes.SMALLER_BANKAI_PARTICLE.get(),
                    x, y, z, 1, 0.01, 0.01, 0.01, 0.005);
            }

            // Add small trailing particles behind projectile
            Vec3 trailStart = pos.subtract(direction.scale(1.0));
            // Five particles scattered up to 0.15 either way on each axis around a point one block
            // behind along the flight direction.
            for (int i = 0; i < 5; i++) {
                double offsetX = (Math.random() - 0.5) * 0.3;
                double offsetY = (Math.random() - 0.5) * 0.3;
                double offsetZ = (Math.random() - 0.5) * 0.3;

                serverLevel.sendParticles(ThebrokencontentModParticleTypes.BANKAI_SHIELD_PARTICLE.get(),
                    trailStart.x + offsetX, trailStart.y + offsetY, trailStart.z + offsetZ, 1, 0.02, 0.02, 0.02, 0.01);
            }

            // Check for close entity detection instead of perfect projectile hits during tick
            for (Entity entity : this.level().getEntities(this, this.getBoundingBox().inflate(0.5))) {
                // The box is the hit box grown by 0.5 on every side and excludes the projectile
                // itself; the first living non-owner found is struck, and the return below limits
                // each projectile to one target.
                if (entity instanceof LivingEntity livingEntity && entity != this.getOwner()) {
                    // Create impact effect using BANKAI particles
                    Vec3 targetPos = entity.position();
                    // Each burst is centred at half the target's hit box height rather than at its
                    // feet.
                    serverLevel.sendParticles(ThebrokencontentModParticleTypes.BANKAI_SHIELD_PARTICLE.get(),
                        targetPos.x, targetPos.y + entity.getBbHeight() / 2, targetPos.z,
                        15, 0.4, 0.4, 0.4, 0.15);

                    // Add smaller bankai particle burst around target for impact
                    serverLevel.sendParticles(ThebrokencontentModParticleTypes.SMALLER_BANKAI_PARTICLE.get(),
                        targetPos.x, targetPos.y + entity.getBbHeight() / 2, targetPos.z,
                        8, 0.3, 0.3, 0.3, 0.1);

                    // Add a wider burst of smaller bankai particles around target
                    serverLevel.sendParticles(ThebrokencontentModParticleTypes.SMALLER_BANKAI_PARTICLE.get(),
                        targetPos.x, targetPos.y + entity.getBbHeight() / 2, targetPos.z,
                        12, 0.5, 0.5, 0.5, 0.2);

                    // Hurt the entity with magic damage
                    if (this.getOwner() instanceof Player player) {
                        // Indirect magic names the projectile as direct cause and the player as
                        // attacker; a non-player owner, or no owner, falls to plain magic damage,
                        // both for 20 points.
                        livingEntity.hurt(this.damageSources().indirectMagic(this, player), 20.0f);
                    } else {
                        livingEntity.hurt(this.damageSources().magic(), 20.0f);
                    }

                    // Add hit sound effect
                    this.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                        SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.PLAYERS, 0.8F, 1.2F);

                    // Add critical hit sound effect
                    this.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                        SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 0.8F, 1.2F);

                    // Discard the projectile after hit
                    this.discard();
                    // Returning skips the age check for a projectile that is already removed.
                    return;
                }
            }
        }

        // Auto-discard after 800 ticks
        if (this.tickCount > 800) {
            // This sits outside the server-only block, so on both sides a projectile that never
            // strikes disappears on its 801st tick, 40 seconds at the normal 20 ticks per second.
            this.discard();
        }
    }

    /**
     * Zero gravity leaves the vertical part of the velocity unchanged, so the projectile keeps its
     * launch line until it hits, strikes or ages out.
     */
    @Override
    protected double getDefaultGravity() {
        return 0.0; // No gravity for magical projectile
    }
}
