/*
 * A mob that sits disguised as a chest and turns hostile when disturbed. A synced mimic flag, true
 * by default, gates its attack, wander and targeting goals, its pushability, its sounds and its
 * idle animation. On the server, aiStep clears the flag while the mob has a target or a survival
 * player within 3 blocks and in sight, then counts a timer down to restore it. enterMimicMode
 * drops it onto solid ground, centers it on the block and squares its facing. A second synced
 * flag, rolled once per new entity, marks the lootr variant, and both flags persist in NBT.
 */
package com.ralvania.thebrokencontent.entity;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.client.ModCompatHelper;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ChestImpersonatorEntity extends PathfinderMob implements GeoEntity {
	
	/**
	 * The predicate plays MOVE_ANIM whenever the mob moves, in either mode. It plays
	 * MIMIC_IDLE_ANIM only when the mob is still and disguised, and IDLE_ANIM otherwise.
	 */
	protected static final RawAnimation MIMIC_IDLE_ANIM = RawAnimation.begin().thenLoop("normalChest");
	protected static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("aggroIdle");
	protected static final RawAnimation MOVE_ANIM = RawAnimation.begin().thenLoop("aggroChase");
	private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
	
	/**
	 * These flags are synced so the client can pick animations and sounds from the same state the
	 * server sets.
	 */
	private static final EntityDataAccessor<Boolean> DATA_MIMIC_MODE =
		SynchedEntityData.defineId(ChestImpersonatorEntity.class, EntityDataSerializers.BOOLEAN);
	private static final EntityDataAccessor<Boolean> DATA_LOOTR_VARIANT =
		SynchedEntityData.defineId(ChestImpersonatorEntity.class, EntityDataSerializers.BOOLEAN);
	
	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_MIMIC_MODE, true);
		builder.define(DATA_LOOTR_VARIANT, false);
	}
	
	public boolean isMimicMode() {
		return this.entityData.get(DATA_MIMIC_MODE);
	}
	
	public void setMimicMode(boolean mimic) {
		// Only the server writes the flag, and clients receive it through entity data sync. On a
		// client, the constructor's call therefore leaves the default of true in place.
		if (!this.level().isClientSide()) {
			this.entityData.set(DATA_MIMIC_MODE, mimic);
		}
	}
	
	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		compound.putBoolean("MimicMode", isMimicMode());
		compound.putBoolean("IsLootrVariant", isLootrVariant());
	}
	
	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		// This is set before the keys are checked, so tick never rerolls the variant for an entity
		// loaded from a save.
		lootrVariantRead = true;
		// Tag type 1 is a byte, which is how putBoolean stores the value.
		if (compound.contains("MimicMode", 1)) setMimicMode(compound.getBoolean("MimicMode"));
		if (compound.contains("IsLootrVariant", 1)) {
			boolean isLootrVariant = compound.getBoolean("IsLootrVariant");
			this.entityData.set(DATA_LOOTR_VARIANT, isLootrVariant);
		} else if (!this.level().isClientSide && !this.hasCustomName()) {
			initializeLootrVariant();
		}
	}
	
	/**
	 * This counts ticks left before the mob settles back into chest form; 300 ticks is 15 seconds
	 * at 20 ticks per second.
	 */
	private int returnToMimicTimer = 0;
	private boolean lootrVariantRead = false;
	
	public ChestImpersonatorEntity(EntityType<? extends ChestImpersonatorEntity> type, Level level) {
		super(type, level);
		xpReward = 25;
		// A water malus of -1 makes water blocks unpathable, and a malus of 16 makes shorelines
		// costly but still passable.
		setPathfindingMalus(PathType.WATER, -1.0F);
		setPathfindingMalus(PathType.WATER_BORDER, 16.0F);
		refreshDimensions();
		// At construction the entity has not yet been given its spawn position, so the snap to the
		// ground is queued with an argument of 20 instead of being run here.
		ThebrokencontentMod.queueServerWork(20, this::enterMimicMode);
		setMimicMode(true);
	}
	
	@Override
	public void tick() {
		super.tick();
		
		// This runs on the first tick only, and only for fresh entities. It skips entities loaded
		// from NBT, entities already flagged as the variant, and named ones.
		if (!this.level().isClientSide && this.tickCount == 1 && !lootrVariantRead && !this.entityData.get(DATA_LOOTR_VARIANT) && !this.hasCustomName()) {
			initializeLootrVariant();
		}
	}
	
	private void initializeLootrVariant() {
		boolean shouldBeLootr = false;
		// The variant needs both the compat check and a 5% roll; otherwise the flag is set to
		// false.
		if (ModCompatHelper.isLootrInstalled() && this.random.nextFloat() < 0.05f) shouldBeLootr = true;
		this.entityData.set(DATA_LOOTR_VARIANT, shouldBeLootr);
	}
	
	public boolean isLootrVariant() {
		return this.entityData.get(DATA_LOOTR_VARIANT);
	}
	
	public void setLootrVariant(boolean lootr) {
		this.entityData.set(DATA_LOOTR_VARIANT, lootr);
	}
	
	@Override
	public void aiStep() {
		super.aiStep();
		if (!this.level().isClientSide()) {
			int mimicAngerRange = 3;
			// Only ServerPlayers in survival mode who are alive, not spectating, within 3 blocks
			// and in line of sight count here.
			boolean playerNearbyAndVisible = this.level().players().stream().filter(player -> player instanceof ServerPlayer sp && sp.gameMode.isSurvival()).filter(player -> !player.isSpectator() && player.isAlive()).filter(player -> player.distanceTo(this) <= mimicAngerRange).anyMatch(player -> this.getSensing().hasLineOfSight(player));
			// A live target wins over a nearby player. Each branch resets the timer every tick
			// while its condition holds, so the countdown only starts once both conditions end.
			if ((this.getTarget() != null)) {
				setMimicMode(false);
				returnToMimicTimer = 300;
			} else if (playerNearbyAndVisible) {
				setMimicMode(false);
				returnToMimicTimer = 400;
			} else {
				// Count down, then settle back into chest form once out of water
				boolean oldMimic = isMimicMode();
				if (!oldMimic) {
					if (returnToMimicTimer > 0) {
						returnToMimicTimer--;
					} else {
						// In water the mob does not settle; it waits 40 more ticks and tries
						// again.
						if (!this.isInWater()) {
							setMimicMode(true);
							// oldMimic is false on this path, so the snap to the ground runs every
							// time the disguise is restored.
							if (!oldMimic) enterMimicMode();
							returnToMimicTimer = 300;
						} else {
							returnToMimicTimer = 40;
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void registerGoals() {
		super.registerGoals();
		this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.3, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity entity) {
				// The reach is a squared distance made from the mob's width squared plus the
				// target's unsquared width. For example, a width of 1.0 against a player of width
				// 0.6 gives 1.6, so the mob hits within about 1.26 blocks.
				double attackRange = this.mob.getBbWidth() * this.mob.getBbWidth() + entity.getBbWidth();
				return this.isTimeToAttack() && this.mob.distanceToSqr(entity) < attackRange && this.mob.getSensing().hasLineOfSight(entity);
			}
			
			@Override
			public boolean canUse() {
				// Every goal here is gated on the mob being out of mimic mode, so a disguised mob
				// neither attacks, wanders nor picks targets.
				return !ChestImpersonatorEntity.this.isMimicMode() && super.canUse();
			}
		});
		this.goalSelector.addGoal(2, new WaterAvoidingRandomStrollGoal(this, 0.8) {
			@Override
			public boolean canUse() {
				return !ChestImpersonatorEntity.this.isMimicMode() && super.canUse();
			}
		});
		
		this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<Player>(this, Player.class, true) {
			@Override
			public boolean canUse() {
				return !ChestImpersonatorEntity.this.isMimicMode() && super.canUse();
			}
		});
	}
	
	
	@Override
	public boolean isPushable() {
		// In chest form the mob cannot be shoved by entities.
		return !isMimicMode();
	}
	
	@Override
	public SoundEvent getAmbientSound() {
		// A null return means no ambient sound plays while the mob is disguised.
		if (!isMimicMode()) return SoundEvents.PLAYER_BREATH;
		return null;
	}
	
	@Override
	public void playStepSound(BlockPos pos, BlockState blockIn) {
		this.playSound(ThebrokencontentModSounds.CHEST_HUNT.get(), 0.8f, 1f);
	}
	
	@Override
	public SoundEvent getHurtSound(DamageSource ds) {
		if (!isMimicMode()) return SoundEvents.CHEST_LOCKED;
		return SoundEvents.WOOD_BREAK;
	}
	
	@Override
	public SoundEvent getDeathSound() {
		return SoundEvents.AXE_SCRAPE;
	}
	
	
	@Override
	public boolean hurt(DamageSource source, float amount) {
		// The disguise breaks and the timer resets before the damage type is checked, so even
		// rejected projectile or fall hits wake the mob.
		setMimicMode(false);
		returnToMimicTimer = 300;
		if (source.is(DamageTypeTags.IS_FIRE)) amount *= 2.0f;
		if (source.getDirectEntity() instanceof LivingEntity attacker) {
			ItemStack weapon = attacker.getMainHandItem();
			// The multipliers stack: fire damage from an attacker holding an axe in the main hand
			// is scaled by 2.0 × 1.7 = 3.4.
			if (weapon.is(ItemTags.AXES)) amount *= 1.7f;
		}
		// Projectile and fall damage are refused outright, after the amount has already been
		// scaled.
		if (source.is(DamageTypeTags.IS_PROJECTILE) || source.is(DamageTypeTags.IS_FALL)) return false;
		return super.hurt(source, amount);
	}
	
	
	public static void init(RegisterSpawnPlacementsEvent event) {
	}
	
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.25).add(Attributes.MAX_HEALTH, 80).add(Attributes.ARMOR, 6).add(Attributes.ATTACK_DAMAGE, 12).add(Attributes.FOLLOW_RANGE, 20).add(Attributes.STEP_HEIGHT, 1.51).add(Attributes.KNOCKBACK_RESISTANCE, 1);
	}
	
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The controller blends between animations over 5 ticks.
		controllers.add(new AnimationController<>(this, "chestImpersonatorController", 5, this::predicate));
	}
	
	private <E extends ChestImpersonatorEntity> PlayState predicate(AnimationState<E> event) {
		boolean mimic = isMimicMode();
		if (event.isMoving()) return event.setAndContinue(MOVE_ANIM);
		if (mimic) return event.setAndContinue(MIMIC_IDLE_ANIM);
		return event.setAndContinue(IDLE_ANIM);
	}
	
	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.geoCache;
	}
	
	private boolean isSafeGround(BlockPos pos) {
		BlockState state = level().getBlockState(pos);
		// Ground counts as safe only if it is a full-render solid block with no fluid in it.
		return state.isSolidRender(level(), pos) && state.getFluidState().isEmpty();
	}
	
	public void enterMimicMode() {
		BlockPos basePos = this.blockPosition();
		
		// The loop walks down through empty blocks and stops at the world's minimum build height.
		// For example, starting at y=70 with air at 70 and 69 and solid ground at 68, it stops at
		// 68, and the next step moves back up to 69.
		while (this.level().isEmptyBlock(basePos) && basePos.getY() > this.level().getMinBuildHeight()) {
			basePos = basePos.below();
		}
		
		basePos = basePos.above();
		
		// If the block below is not safe ground, the mob stays where it is, neither moved nor
		// rotated.
		if (!isSafeGround(basePos.below())) return;
		
		this.getNavigation().stop();
		this.setPos(basePos.getX() + 0.5, basePos.getY(), basePos.getZ() + 0.5);
		this.setDeltaMovement(0, 0, 0);
		
		// The yaw is rounded to the nearest multiple of 90 degrees, so 130 becomes 130/90 ≈ 1.44,
		// which rounds to 1 and gives 90. Body and head are then turned to match.
		float snappedYaw = Math.round(this.getYRot() / 90.0F) * 90.0F;
		this.setYRot(snappedYaw);
		this.setYHeadRot(snappedYaw);
		this.setYBodyRot(snappedYaw);
	}
	
	
}
