/*
 * Defines a boss-style hostile mob that hunts players, golems and farm animals. It shows a red
 * notched boss bar to each player tracking it and keeps the bar's fill equal to its health
 * fraction on every server AI step. Spawning it sets the shared lilly_spawned flag, clears
 * LoopPlaying and syncs the world-wide map variables. Its death runs the LillyDies procedure and,
 * on the server, reports its UUID to the boss manager kept in those same variables. A short death
 * sequence replaces the vanilla one: entity event 60 is broadcast on the first death tick, clients
 * answer with a puff of particles, and the entity is removed four ticks later.
 */
package com.ralvania.thebrokencontent.entity;

import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;
import com.ralvania.thebrokencontent.procedures.LillyDies;

import javax.annotation.Nullable;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

public class LillyTheRabbitEntity extends Monster {
	/**
	 * Boss bar whose player set follows entity tracking and whose progress is refreshed in
	 * customServerAiStep; it is built before the custom name exists, which is why the constructor
	 * renames it.
	 */
	private final ServerBossEvent bossInfo = new ServerBossEvent(getDisplayName(), BossEvent.BossBarColor.RED,
			BossEvent.BossBarOverlay.NOTCHED_12);

	public LillyTheRabbitEntity(EntityType<LillyTheRabbitEntity> type, Level world) {
		super(type, world);
		xpReward = 85;
		setCustomName(Component.literal("Lilly <3"));
		// The custom name is set first so that getDisplayName already returns it when the bar is
		// renamed here.
		bossInfo.setName(getDisplayName());
		setCustomNameVisible(true);

		// Together with removeWhenFarAway returning false, this keeps the boss from despawning.
		setPersistenceRequired();

		// Recomputes the bounding box so the 0.75 scale from getDefaultDimensions applies from the
		// first tick.
		refreshDimensions();
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		// Lower numbers take precedence, so panicking at speed 2.6 overrides the melee chase while
		// it runs; goals 3 to 11 go to the separate target selector and prefer, in order, the last
		// attacker, then players, golems, sheep, cows, chickens and pigs.
		this.goalSelector.addGoal(1, new PanicGoal(this, 2.6));
		this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 2.5, false) {
			@Override
			protected boolean canPerformAttack(LivingEntity entity) {
				// Reach is this mob's width squared plus the target's width, compared against
				// squared distance; with both widths at 0.6 that gives 0.36 + 0.6 = 0.96, so it
				// strikes within about 0.98 blocks, and only once the attack cooldown is over and
				// it has line of sight.
				double attackRange = this.mob.getBbWidth() * this.mob.getBbWidth() + entity.getBbWidth();
				return isTimeToAttack() && this.mob.distanceToSqr(entity) < attackRange
						&& this.mob.getSensing().hasLineOfSight(entity);
			}
		});

		this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
		this.goalSelector.addGoal(4, new RandomStrollGoal(this, 0.8));
		this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));
		this.targetSelector.addGoal(6, new NearestAttackableTargetGoal(this, Player.class, true));
		this.targetSelector.addGoal(7, new NearestAttackableTargetGoal(this, AbstractGolem.class, true));
		this.targetSelector.addGoal(8, new NearestAttackableTargetGoal(this, Sheep.class, true));
		this.targetSelector.addGoal(9, new NearestAttackableTargetGoal(this, Cow.class, true));
		this.targetSelector.addGoal(10, new NearestAttackableTargetGoal(this, Chicken.class, true));
		this.targetSelector.addGoal(11, new NearestAttackableTargetGoal(this, Pig.class, true));
	}

	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public SoundEvent getAmbientSound() {
		// Every sound is looked up by its vanilla rabbit id from the sound registry each time it
		// is requested.
		return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.rabbit.ambient"));
	}

	@Override
	public void playStepSound(BlockPos pos, BlockState blockIn) {
		this.playSound(BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.rabbit.jump")), 0.15f, 1);
	}

	@Override
	public SoundEvent getHurtSound(DamageSource ds) {
		return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.rabbit.hurt"));
	}

	@Override
	public SoundEvent getDeathSound() {
		return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.rabbit.death"));
	}

	@Override
	public boolean hurt(DamageSource damagesource, float amount) {
		// Any listed damage type is rejected before health changes; returning false reports that
		// no damage was taken, and all other sources go through normal handling.
		if (damagesource.is(DamageTypes.IN_FIRE) || damagesource.typeHolder().is(NeoForgeMod.POISON_DAMAGE)
				|| damagesource.is(DamageTypes.FALL) || damagesource.is(DamageTypes.CACTUS)
				|| damagesource.is(DamageTypes.DROWN) || damagesource.is(DamageTypes.LIGHTNING_BOLT)
				|| damagesource.is(DamageTypes.EXPLOSION) || damagesource.is(DamageTypes.FALLING_BLOCK)
				|| damagesource.is(DamageTypes.DRAGON_BREATH) || damagesource.is(DamageTypes.WITHER))
			return false;
		return super.hurt(damagesource, amount);
	}

	@Override
	public void die(DamageSource source) {
		super.die(source);
		// Runs after vanilla death handling, with this entity's level as the only input.
		LillyDies.execute(level());

		// The boss manager is told only on the server, where the level can be cast to ServerLevel
		// to reach the saved map variables.
		if (!level().isClientSide) {
			ServerLevel serverLevel = (ServerLevel) level();
			ThebrokencontentModVariables.MapVariables.get(serverLevel).getBossManager().onBossDeath(serverLevel,
					this.getUUID());
		}
	}

	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty,
			MobSpawnType reason, @Nullable SpawnGroupData livingdata) {
		SpawnGroupData retval = super.finalizeSpawn(world, difficulty, reason, livingdata);

		// These flags are written after vanilla spawn setup and pushed out at once with syncData.
		ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world);
		mapVars.lilly_spawned = true;
		mapVars.LoopPlaying = false;
		mapVars.syncData(world);

		return retval;
	}

	@Override
	public void awardKillScore(Entity entity, int score, DamageSource damageSource) {
		super.awardKillScore(entity, score, damageSource);
		// Only a killed server player earns die_by_a_rabbit; the award is queued on the server
		// thread and skipped if that advancement is not loaded.
		if (entity instanceof ServerPlayer player) {
			player.level().getServer().execute(() -> {
				AdvancementHolder _adv = player.server.getAdvancements()
						.get(ResourceLocation.parse("thebrokencontent:die_by_a_rabbit"));
				if (_adv != null)
					player.getAdvancements().award(_adv, "die_by_a_rabbit_0");
			});
		}
	}

	@Override
	public void startSeenByPlayer(ServerPlayer player) {
		super.startSeenByPlayer(player);
		// Tracking players get the boss bar and lose it again in stopSeenByPlayer.
		this.bossInfo.addPlayer(player);
	}

	@Override
	public void stopSeenByPlayer(ServerPlayer player) {
		super.stopSeenByPlayer(player);
		this.bossInfo.removePlayer(player);
	}

	@Override
	public void customServerAiStep() {
		super.customServerAiStep();
		// Progress runs from 0 to 1; for example, 50 of 200 health shows a quarter-filled bar.
		this.bossInfo.setProgress(this.getHealth() / this.getMaxHealth());
	}

	@Override
	public EntityDimensions getDefaultDimensions(Pose pose) {
		return super.getDefaultDimensions(pose).scale(0.75f);
	}

	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.4);
		builder = builder.add(Attributes.MAX_HEALTH, 200);
		builder = builder.add(Attributes.ARMOR, 20);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 50);
		builder = builder.add(Attributes.FOLLOW_RANGE, 60);
		// A step height of 4.2 lets it walk straight up ledges of four blocks without jumping.
		builder = builder.add(Attributes.STEP_HEIGHT, 4.2);
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.5);
		return builder;
	}

	@Override
	public void tickDeath() {
		// Replaces vanilla death ticking entirely: the counter advances on both sides, but only
		// the server acts, on ticks 1 and 5.
		++this.deathTime;
		if (this.deathTime == 1 && !this.level().isClientSide) {
			// Watching clients receive id 60 in handleEntityEvent and spawn the particles.
			this.level().broadcastEntityEvent(this, (byte) 60);
		}
		if (this.deathTime == 5 && !this.level().isClientSide) {
			// Removing at tick 5 leaves the body in the world for four ticks after the particle
			// event.
			this.remove(Entity.RemovalReason.KILLED);
		}
	}

	@Override
	public void handleEntityEvent(byte id) {
		// Twenty POOF particles are scattered over the hitbox with small Gaussian drifts; any
		// other id falls through to vanilla handling.
		if (id == 60) {
			for (int i = 0; i < 20; ++i) {
				double xSpeed = this.random.nextGaussian() * 0.02;
				double ySpeed = this.random.nextGaussian() * 0.02;
				double zSpeed = this.random.nextGaussian() * 0.02;
				this.level().addParticle(ParticleTypes.POOF, this.getRandomX(1.0), this.getRandomY(),
						this.getRandomZ(1.0), xSpeed, ySpeed, zSpeed);
			}
		} else {
			super.handleEntityEvent(id);
		}
	}
}
