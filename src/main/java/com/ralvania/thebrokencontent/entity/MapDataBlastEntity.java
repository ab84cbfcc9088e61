/*
 * Drives a gravity-free GeckoLib projectile that deals no damage on contact. Instead, on the
 * server, it disconnects any server player other than its owner whose hitbox overlaps its own.
 * Contact checks begin 10 ticks after construction, when queued server work sets checkingActive,
 * and the entity discards itself once tickCount exceeds 60. Its yaw lives in synced data, so
 * getYRot and every tick follow the value given to setPlayerRotation on clients as well. Two
 * animation controllers are registered: one loops a spin animation, and the other only continues.
 */
package com.ralvania.thebrokencontent.entity;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.slf4j.Logger;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MapDataBlastEntity extends ThrowableProjectile implements GeoEntity {
	/**
	 * GeckoLib animation state for this instance, returned by getAnimatableInstanceCache.
	 */
	private AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private static final Logger LOGGER = LogUtils.getLogger();
	/**
	 * Stays false for the first 10 ticks on the server and is never set on the client, so no
	 * contact check runs before then.
	 */
	private boolean checkingActive = false;
	
	/**
	 * Synced yaw, read by getYRot and reapplied every tick; defaults to 0.
	 */
	private static final EntityDataAccessor<Float> DATA_YAW = SynchedEntityData.defineId(MapDataBlastEntity.class, EntityDataSerializers.FLOAT);
	
	/**
	 * Writes the synced value and the rotation field; getYRot reads only the synced value.
	 */
	public void setPlayerRotation(float yaw) {
	    entityData.set(DATA_YAW, yaw);
	    setYRot(yaw); // Actualiza la rotación real
	}

	public MapDataBlastEntity(EntityType<? extends MapDataBlastEntity> entityType, Level level) {
		super(entityType, level);
		initializeDelayedChecking();
	}

	public MapDataBlastEntity(EntityType<? extends MapDataBlastEntity> entityType, double x, double y, double z,
			Level level) {
		super(entityType, x, y, z, level);
		initializeDelayedChecking();
	}

	public MapDataBlastEntity(EntityType<? extends MapDataBlastEntity> entityType, LivingEntity shooter, Level level) {
		super(entityType, shooter, level);
		initializeDelayedChecking();
	}

	private void initializeDelayedChecking() {
		// Only the server schedules the delay, since the contact check runs only there.
		if (!level().isClientSide) {
			// Queue checking start after 0.5 seconds (10 ticks)
			ThebrokencontentMod.queueServerWork(10, () -> {
				checkingActive = true;
			});
		}
	}
	
	@Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_YAW, 0.0F);
    }
    
    @Override
	public float getYRot() {
		// Every caller of getYRot gets the synced yaw instead of the rotation field.
		return entityData.get(DATA_YAW);
	}

	/**
	 * With both hit hooks empty, nothing here stops or removes the projectile on impact, so it
	 * flies until its timeout.
	 */
	@Override
	protected void onHitEntity(EntityHitResult entityHit) {
		// No damage for this projectile
	}

	@Override
	protected void onHit(HitResult hitResult) {
		// No damage logic - just passes through
	}

	@Override
	protected double getDefaultGravity() {
		// No downward acceleration, so it keeps a straight path.
		return 0;
	}

	@Override
	public void tick() {
		super.tick();
		float currentYaw = entityData.get(DATA_YAW);
		// Reapplied after super.tick so any rotation changed during that tick is overwritten by
		// the synced yaw.
		setYRot(currentYaw);

		// Verificar colisión con jugadores cada tick
		if (!level().isClientSide && checkingActive) {
			// Verificar si hay algún jugador en el bounding box cada tick
			for (Entity entity : level().getEntities(this, this.getBoundingBox())) {
				// The owner is skipped; other players are disconnected at once, while the
				// projectile itself is discarded only in a singleplayer world.
				if (entity instanceof ServerPlayer serverPlayer && entity != this.getOwner()) {
					LOGGER.debug("Player found in bounding box, disconnecting");
					serverPlayer.connection.disconnect(Component.literal("Map Data BLAST!!!!!!"));
					LOGGER.debug("Deleting entity");
					if (level().getServer().isSingleplayer()) {
						this.discard();
						LOGGER.debug("Entity Deleted");
					}
				}
			}
		}

		// Remover la entidad después de cierto tiempo
		if (this.tickCount > 60) { // 3 segundos
			this.discard();
		}
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// Both controllers use a transition length of 0, so animation changes apply without
		// blending.
		controllers.add(new AnimationController<>(this, "spin_controller", 0, this::spinPredicate));
		controllers.add(new AnimationController<>(this, "rotation_controller", 0, this::rotationPredicate));
	}

	private PlayState spinPredicate(AnimationState<MapDataBlastEntity> event) {
	    AnimationController<MapDataBlastEntity> controller = event.getController();
	    // Usamos LOOP en lugar de PLAY_ONCE para que gire continuamente
	    controller.setAnimation(RawAnimation.begin().then("animation.mapdatablast.spin", Animation.LoopType.LOOP));
	    return PlayState.CONTINUE;
	}

	/**
	 * Sets no animation and never stops, so this controller plays nothing.
	 */
	private PlayState rotationPredicate(AnimationState<MapDataBlastEntity> event) {
		// Controller para rotación
		return PlayState.CONTINUE;
	}

	
	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
