/*
 * Straight-flying projectile with zero gravity. On the server, super.onHit dispatches to
 * onHitEntity, which runs Death.execute on a living target, and then onHit discards the projectile
 * on any hit, block or entity. A shot that hits nothing is removed after 200 ticks.
 */
package com.ralvania.thebrokencontent.entity;

import com.ralvania.thebrokencontent.procedures.Death;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

// The Wand of Death's bolt: flies straight and kills the first living thing it hits (procedures.Death).
public class DeathProjectileEntity extends ThrowableProjectile {
	public DeathProjectileEntity(EntityType<? extends DeathProjectileEntity> type, Level world) {
		super(type, world);
	}

	public DeathProjectileEntity(EntityType<? extends DeathProjectileEntity> type, LivingEntity shooter, Level world) {
		super(type, shooter, world);
	}

	/**
	 * No synced fields; the empty override satisfies the abstract method.
	 */
	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		super.onHitEntity(result);
		if (!level().isClientSide && result.getEntity() instanceof LivingEntity target)
			Death.execute(target);
	}

	@Override
	protected void onHit(HitResult result) {
		super.onHit(result);
		// Removal happens on the server only; clients lose the entity through normal tracking.
		if (!level().isClientSide)
			discard();
	}

	@Override
	public void tick() {
		super.tick();
		// 200 ticks is 10 seconds at 20 ticks per second.
		if (!level().isClientSide && tickCount > 200)
			discard();
	}

	@Override
	protected double getDefaultGravity() {
		// Zero gravity keeps the flight path straight.
		return 0.0;
	}
}
