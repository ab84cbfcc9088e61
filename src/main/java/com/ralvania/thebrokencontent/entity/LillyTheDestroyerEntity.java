/*
 * Runs a boss mob that stays calm, strolling and looking around, until a survival-mode player
 * comes within 16 blocks in sight or hits it. It then switches to combat through a synced
 * aggravated flag, which gates its goals and picks its animation on the client. Each server tick
 * counts down its cooldowns, then may summon two void clones, fire a four-shot carrot volley, or
 * leap toward a target standing above it. Melee hits break shields or wear armor, and a boss bar
 * tracks its health for nearby players. A podium position, set through setPodiumPos and saved with
 * the entity, is told when the boss dies or is discarded, alongside a Lilly2Dies call.
 */
package com.ralvania.thebrokencontent.entity;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.block.entity.LillyPodiumBlockEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;
import com.ralvania.thebrokencontent.procedures.Lilly2Dies;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A GeckoLib-animated pathfinding mob; the combat rules live in the server-side tick, hurt and
 * doHurtTarget, while the goals only decide calm versus combat movement.
 */
public class LillyTheDestroyerEntity extends PathfinderMob implements GeoEntity {
    protected static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("animation.lilly_the_destroyer.idle");
    protected static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("animation.lilly_the_destroyer.walk");
    protected static final RawAnimation SPRINT_ANIM = RawAnimation.begin().thenLoop("animation.lilly_the_destroyer.run");
    protected static final RawAnimation ATTACK_ANIM = RawAnimation.begin().thenPlay("animation.lilly_the_destroyer.air_punch");

    /**
     * Synced so movementPredicate, which runs on the client, can choose the sprint animation; the
     * flag is not written to save data, so a reloaded boss starts calm.
     */
    private static final EntityDataAccessor<Boolean> DATA_AGGRAVATED = SynchedEntityData.defineId(LillyTheDestroyerEntity.class,
            EntityDataSerializers.BOOLEAN);

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * A red progress bar that darkens the screen; players join it only through aggravate, hurt or
     * startSeenByPlayer, and its progress is refreshed on every server tick.
     */
    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(
            Component.literal("Lilith The Destroyer"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS)
            .setDarkenScreen(true);

    /**
     * The tick counters here count down once per server tick and are not saved, so they all
     * restart at zero after a reload.
     */
    private int attackCooldown = 0;
    private int shieldDisableTime = 0;

    /**
     * projectilesFired starts at 0, below the volley size of 4, so the volley block in tick runs
     * as soon as the boss spawns or reloads; a shot with no target returns early but is still
     * counted.
     */
    private int projectileCooldown = 0;
    private int projectileFireDelay = 0;
    private int projectilesFired = 0;
    /**
     * Lengths are in ticks, at 20 per second: 20 allows one melee hit a second, 160 disables a
     * shield for 8 seconds and 200 spaces volleys 10 seconds apart.
     */
    private static final int ATTACK_INTERVAL = 20;
    private static final int SHIELD_DISABLE_TIME = 160;
    private static final int PROJECTILE_ATTACK_COOLDOWN = 200;
    private static final int PROJECTILE_FIRE_DELAY = 5;
    /**
     * Chances are rolled as random.nextInt(n) == 0, so 30 means a 1-in-30 chance on each eligible
     * tick.
     */
    private static final int PROJECTILE_ATTACK_CHANCE = 30;

    private int cloneCooldown = 0;
    /**
     * 1000 ticks is 50 seconds between clone summons.
     */
    private static final int CLONE_COOLDOWN = 1000;
    private static final int CLONE_CHANCE = 30;
    private static final int CLONES_TO_SUMMON = 2;

    private int leapCooldown = 0;
    /**
     * 100 ticks, 5 seconds, between leaps; a target must stand at least 2.5 blocks higher for a
     * leap or for the boosted jump power.
     */
    private static final int LEAP_COOLDOWN = 100;
    private static final double MIN_HEIGHT_DIFFERENCE = 2.5;

    /**
     * Stays null until setPodiumPos is called; while null, death and discard skip the podium
     * notice.
     */
    private BlockPos podiumPos = null;

    /**
     * A separate copy of the target alongside Mob.getTarget(): tick copies any new non-null goal
     * target into it and clears both when isTargetValid fails.
     */
    private LivingEntity target;

    public LillyTheDestroyerEntity(EntityType<? extends LillyTheDestroyerEntity> type, Level level) {
        super(type, level);
        // Requiring persistence keeps the boss from despawning when no player is near.
        this.xpReward = 1250;
        this.setPersistenceRequired();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_AGGRAVATED, false);
    }

    @Override
    protected void registerGoals() {
        // Calm goals at priorities 1 to 3 run only while not aggravated, and combat goals at 4 to
        // 6 only while aggravated, so the synced flag alone swaps the whole behaviour set.
        this.goalSelector.addGoal(1, new RandomStrollGoal(this, 0.8F) {
            @Override
            public boolean canUse() {
                return !isAggravated() && super.canUse();
            }
        });
        this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 8.0F) {
            @Override
            public boolean canUse() {
                return !isAggravated() && super.canUse();
            }
        });
        this.goalSelector.addGoal(3, new RandomLookAroundGoal(this) {
            @Override
            public boolean canUse() {
                return !isAggravated() && super.canUse();
            }
        });
        // Speed modifier 1.5; true lets the goal keep chasing a target it can no longer see.
        this.goalSelector.addGoal(4, new MeleeAttackGoal(this, 1.5D, true) {
            @Override
            public boolean canUse() {
                return isAggravated() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return isAggravated() && super.canContinueToUse();
            }
        });
        this.goalSelector.addGoal(5, new MoveTowardsTargetGoal(this, 1.5D, 32.0F) {
            @Override
            public boolean canUse() {
                return isAggravated() && super.canUse();
            }
        });
        // A low-priority wander while aggravated, for when the higher combat goals cannot run.
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0D) {
            @Override
            public boolean canUse() {
                return isAggravated() && super.canUse();
            }
        });

        // Needs line of sight and skips spectators; a creative player it picks is dropped later by
        // isTargetValid.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<Player>(this, Player.class, 10, true, false,
                player -> !player.isSpectator()) {
            @Override
            public boolean canUse() {
                return isAggravated() && super.canUse();
            }
        });
    }

    @Override
    public void tick() {
        super.tick();

        if (!this.level().isClientSide) {
            // Health as a fraction for the bar; for example, 450 of 600 health shows 0.75.
            bossEvent.setProgress(this.getHealth() / this.getMaxHealth());

            // Counters drop before any check below reads them, so a fire delay set to 5 lets the
            // next shot go on the fifth tick after.
            if (attackCooldown > 0) {
                attackCooldown--;
            }

            if (shieldDisableTime > 0) {
                shieldDisableTime--;
            }

            if (projectileCooldown > 0) {
                projectileCooldown--;
            }

            if (projectileFireDelay > 0) {
                projectileFireDelay--;
            }

            if (cloneCooldown > 0) {
                cloneCooldown--;
            }

            if (leapCooldown > 0) {
                leapCooldown--;
            }

            // A calm boss wakes on a 16-block sight check, and aggravate then searches wider, out
            // to 32 blocks.
            if (!isAggravated()) {
                Player nearestPlayer = this.level().getNearestPlayer(this, 16.0D);
                if (nearestPlayer != null && this.hasLineOfSight(nearestPlayer) &&
                        !nearestPlayer.isCreative() && !nearestPlayer.isSpectator()) {
                    this.aggravate();
                }
            }

            // This reads the target field before this tick's refresh below, so a target gained
            // this tick counts from the next tick.
            if (isAggravated() && target != null && cloneCooldown <= 0 && random.nextInt(CLONE_CHANCE) == 0) {
                summonClones();
                cloneCooldown = CLONE_COOLDOWN;
            }

            if (this.getTarget() != null && this.getTarget() != target) {
                target = this.getTarget();
            }

            // Clearing the mob's own target as well stops the combat goals from holding on to a
            // dead, removed, creative, spectator or far-off target.
            if (!isTargetValid()) {
                target = null;
                this.setTarget(null);
            }

            // A new volley starts only after the last one finished (count at 4) and its 200-tick
            // cooldown ran out, then on a 1-in-30 roll per tick.
            if (isAggravated() && target != null && projectileCooldown <= 0 && projectilesFired >= 4) {
                if (random.nextInt(PROJECTILE_ATTACK_CHANCE) == 0) {
                    startProjectileAttack();
                }
            }

            // Fires a volley of four projectiles, spaced by the fire delay
            if (projectileFireDelay == 0 && projectilesFired < 4) {
                // Not gated on aggravation; once begun, the volley counts four shots, for example
                // at ticks t, t+5, t+10 and t+15, and then starts the 200-tick cooldown.
                fireProjectile();
                projectilesFired++;

                if (projectilesFired < 4) {
                    projectileFireDelay = PROJECTILE_FIRE_DELAY;
                } else {
                    projectileCooldown = PROJECTILE_ATTACK_COOLDOWN;
                }
            }

            if (isAggravated() && target != null && leapCooldown <= 0 && this.onGround()) {
                double heightDiff = target.getY() - this.getY();
                // This is horizontal distance only, so a target 3 blocks across and 4 along z
                // measures 5 whatever its height.
                double horizontalDist = Math
                        .sqrt(Math.pow(target.getX() - this.getX(), 2) + Math.pow(target.getZ() - this.getZ(), 2));

                // With every other condition met, a leap still needs a 1-in-20 roll on that tick.
                if (heightDiff >= MIN_HEIGHT_DIFFERENCE && horizontalDist <= 20.0 && random.nextInt(20) == 0) {
                    performLeap();
                    leapCooldown = LEAP_COOLDOWN;
                }
            }

            // Every 100 ticks, about 5 seconds, logs the state at debug level.
            if (this.tickCount % 100 == 0) {
                ThebrokencontentMod.LOGGER.debug("Lilly aggravated: {}, Target: {}",
                        isAggravated(),
                        target != null ? target.getName().getString() : "null");
            }
        }
    }

    private void startProjectileAttack() {
        // Dropping the count below 4 with the delay at 0 lets the volley block in tick fire the
        // first shot on this same tick.
        projectilesFired = 0;
        projectileFireDelay = 0;
    }

    private void fireProjectile() {
        if (target == null)
            return;

        CarrotProjectileEntity projectile = new CarrotProjectileEntity(
                ThebrokencontentModEntities.CARROT_PROJECTILE.get(), this.level());

        // Aims from this mob's eyes to the target's eyes.
        Vec3 eyePos = this.getEyePosition(1.0F);
        projectile.setPos(eyePos.x, eyePos.y, eyePos.z);

        Vec3 targetVec = target.getEyePosition(1.0F);
        Vec3 direction = targetVec.subtract(eyePos).normalize();

        // Each axis gets up to ±0.05 of noise before renormalising, so shots keep a speed of 1.6
        // blocks per tick but scatter slightly.
        double spread = 0.1;
        direction = direction.add(
                (random.nextDouble() - 0.5) * spread,
                (random.nextDouble() - 0.5) * spread,
                (random.nextDouble() - 0.5) * spread).normalize();

        double velocity = 1.6;
        projectile.setDeltaMovement(direction.scale(velocity));

        projectile.setCritArrow(true);
        // A fixed 20, set apart from the 55 melee attack damage.
        projectile.setBaseDamage(20.0);
        projectile.setOwner(this);
        projectile.setSoundEvent(SoundEvents.ARROW_SHOOT);

        this.level().addFreshEntity(projectile);

        // Pitch is 1 divided by a value from 0.8 to just under 1.2, so it falls between about 0.83
        // and 1.25.
        this.playSound(SoundEvents.ARROW_SHOOT, 1.0F, 1.0F / (this.getRandom().nextFloat() * 0.4F + 0.8F));
    }

    @Override
    public void aiStep() {
        super.aiStep();

        // Re-issued each AI step, on top of the goals, so navigation keeps following a moving
        // target at speed 1.5; the look turns at most 30 degrees per step.
        if (isAggravated() && isTargetValid()) {
            this.getNavigation().moveTo(target, 1.5D);
            this.getLookControl().setLookAt(target, 30.0F, 30.0F);
        }
    }

    @Override
    public boolean hurt(@NotNull DamageSource source, float amount) {
        // Any hit from a survival-mode player aggravates and retargets before the fall check and
        // before damage, so the latest such hitter becomes the target.
        if (!this.level().isClientSide) {
            Entity attacker = source.getEntity();

            if (attacker instanceof Player player &&
                    !player.isCreative() &&
                    !player.isSpectator()) {
                // aggravate may first pick the nearest player, and the lines below then replace
                // that choice with the attacker.
                aggravate();
                target = player;
                this.setTarget(player);

                if (player instanceof ServerPlayer serverplayer) {
                    bossEvent.addPlayer(serverplayer);
                }
            }
        }

        // Fall damage is refused outright, so high leaps cost no health.
        if (source.is(DamageTypes.FALL)) {
            return false;
        }

        return super.hurt(source, amount);
    }

    public void aggravate() {
        // Acts only on the change from calm to aggravated; later calls do nothing while the flag
        // stays set.
        if (!isAggravated()) {
            this.setAggravated(true);
            // Cleared so that only a player passing the checks below becomes the target.
            this.target = null;

            Player nearestPlayer = this.level().getNearestPlayer(this, 32.0D);
            if (nearestPlayer != null && !nearestPlayer.isCreative() && !nearestPlayer.isSpectator() &&
                    this.hasLineOfSight(nearestPlayer)) {
                this.setTarget(nearestPlayer);
                target = nearestPlayer;
            }

            // Every player in the bounding box grown by 50 blocks each way joins the bar, creative
            // and spectator players included.
            for (Player player : this.level().getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(50.0D))) {
                if (player instanceof ServerPlayer serverPlayer) {
                    bossEvent.addPlayer(serverPlayer);
                }
            }

            ThebrokencontentMod.LOGGER.debug("Lilly The Destroyer aggravated! Targeting: {}",
                    nearestPlayer != null ? nearestPlayer.getName().getString() : "no target");
        }
    }

    private void summonClones() {
        if (target == null)
            return;

        // Angles 0 and π place the two clones 3 blocks either side along x: cos gives 3 and -3,
        // and sin(π) times 3, about 4e-16, truncates to 0.
        for (int i = 0; i < CLONES_TO_SUMMON; i++) {
            LillyVoidCloneEntity clone = new LillyVoidCloneEntity(
                    ThebrokencontentModEntities.LILLY_VOID_CLONE.get(), this.level());

            double angle = Math.PI * i;
            double distance = 3.0;
            double xOffset = Math.cos(angle) * distance;
            double zOffset = Math.sin(angle) * distance;

            // Move the spawn spot up until it is no longer inside a solid block
            BlockPos spawnPos = this.blockPosition().offset((int) xOffset, 0, (int) zOffset);
            while (this.level().getBlockState(spawnPos).isSolid() &&
                    spawnPos.getY() < this.level().getMaxBuildHeight()) {
                spawnPos = spawnPos.above();
            }

            // Centred on the block horizontally, with y at the block's base.
            clone.setPos(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5);
            clone.setTarget(target);
            clone.setSummoner(this.getUUID());

            this.level().addFreshEntity(clone);
        }
    }

    public boolean isAggravated() {
        return this.entityData.get(DATA_AGGRAVATED);
    }

    private void setAggravated(boolean aggravated) {
        this.entityData.set(DATA_AGGRAVATED, aggravated);
    }

    @Override
    public boolean doHurtTarget(@NotNull Entity target) {
        // A 20-tick gate of its own on top of the melee goal's timing; a refused hit returns false
        // and leaves the cooldown as it was.
        if (attackCooldown > 0) {
            return false;
        }

        attackCooldown = ATTACK_INTERVAL;

        if (target instanceof Player player) {
            handlePlayerAttack(player);
        } else {
            // Non-players take the full attack damage attribute; the vector from target to boss
            // passed to knockback pushes them away from the boss.
            target.hurt(this.damageSources().mobAttack(this), (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE));
            if (target instanceof LivingEntity livingTarget) {
                livingTarget.knockback(1.5, this.getX() - target.getX(), this.getZ() - target.getZ());
            }
        }

        // Plays on every accepted hit, a shield block included.
        this.playSound(SoundEvents.PLAYER_ATTACK_KNOCKBACK, 1.0F, 0.8F);
        return true;
    }

    private void handlePlayerAttack(Player player) {
        // Only an active block with a shield item counts; any other held use falls through to the
        // damage branch.
        boolean isBlockingWithShield = player.isBlocking() &&
                player.getUseItem().getItem() instanceof ShieldItem;
        float damage = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);

        // No damage here: the shield goes on a 160-tick cooldown, loses 50 durability in the hand
        // that held it, and is lowered.
        if (isBlockingWithShield) {
            EquipmentSlot shieldHand = player.getUsedItemHand() == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND
                    : EquipmentSlot.OFFHAND;

            player.getCooldowns().addCooldown(player.getUseItem().getItem(), SHIELD_DISABLE_TIME);
            player.getUseItem().hurtAndBreak(50, player, shieldHand);
            player.stopUsingItem();

            // true sends the text to the action bar rather than chat.
            player.displayClientMessage(Component.literal("Weakling. You got nothing on me!"), true);

            player.knockback(1.3F, this.getX() - player.getX(), this.getZ() - player.getZ());
            player.playSound(SoundEvents.SHIELD_BREAK, 1.0F, 0.8F);
        } else {
            DamageSource damageSource = this.damageSources().mobAttack(this);

            // Every non-empty armor piece loses 5 durability before the hit lands.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (slot.isArmor()) {
                    ItemStack armorItem = player.getItemBySlot(slot);
                    if (!armorItem.isEmpty()) {
                        armorItem.hurtAndBreak(5, player, slot);
                    }
                }
            }

            // Deals the attack damage attribute, 55 as set in createAttributes.
            player.hurt(damageSource, damage);

            // Strength 1.7 here against 1.3 on a shield block.
            player.knockback(1.7F, this.getX() - player.getX(), this.getZ() - player.getZ());
        }
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Players coming into view join the bar only while the boss is aggravated, but leaving
        // view always removes them.
        if (isAggravated()) {
            bossEvent.addPlayer(player);
        }
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Empties the bar on every server-side removal, so no player keeps a stale bar.
        if (!this.level().isClientSide) {
            bossEvent.removeAllPlayers();
        }
        super.remove(reason);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public SoundEvent getAmbientSound() {
        return SoundEvents.PLAYER_BREATH;
    }

    @Override
    public SoundEvent getHurtSound(@NotNull DamageSource damageSource) {
        return SoundEvents.IRON_GOLEM_HURT;
    }

    @Override
    public SoundEvent getDeathSound() {
        return SoundEvents.IRON_GOLEM_DEATH;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // 600 health, full knockback resistance and a step height of 3 that lets it walk up
        // three-block rises.
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.MAX_HEALTH, 600)
                .add(Attributes.ARMOR, 8)
                .add(Attributes.ATTACK_DAMAGE, 55)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.STEP_HEIGHT, 3)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1);
    }

    @Override
    protected float getJumpPower() {
        // Applies to any jump, not only performLeap: while the target stands at least 2.5 blocks
        // higher, the base jump power is multiplied by 10.
        if (isAggravated() && target != null) {
            double heightDiff = target.getY() - this.getY();

            if (heightDiff >= MIN_HEIGHT_DIFFERENCE) {
                return super.getJumpPower() * 10.0F;
            }
        }
        return super.getJumpPower();
    }

    private void performLeap() {
        if (target == null)
            return;

        // performLeap runs only when the target is 2.5 or more blocks higher, so this jump always
        // gets the tenfold power.
        this.jumpFromGround();

        Vec3 targetPos = target.position();
        Vec3 myPos = this.position();
        // Height is dropped before normalising; a target straight overhead gives a zero vector and
        // so no horizontal push.
        Vec3 direction = new Vec3(
                targetPos.x - myPos.x,
                0,
                targetPos.z - myPos.z).normalize();

        double horizontalBoost = 1.2;
        // Adds 1.2 toward the target to the current horizontal speed and keeps the jump's vertical
        // speed.
        this.setDeltaMovement(
                this.getDeltaMovement().x + direction.x * horizontalBoost,
                this.getDeltaMovement().y,
                this.getDeltaMovement().z + direction.z * horizontalBoost);

        // Flags the new velocity for sending to clients.
        this.hasImpulse = true;
    }

    private boolean isTargetValid() {
        if (target == null || !target.isAlive() || target.isRemoved()) {
            return false;
        }

        if (target instanceof Player p && (p.isCreative() || p.isSpectator())) {
            return false;
        }

        // 64 blocks, twice the 32-block follow range.
        if (this.distanceTo(target) > 64.0) {
            return false;
        }

        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends between animations over 5 ticks.
        controllers.add(new AnimationController<>(this, "movementController", 5, this::movementPredicate));
    }

    private <E extends LillyTheDestroyerEntity> PlayState movementPredicate(AnimationState<E> event) {
        // Moving and aggravated sprints, moving and calm walks, and standing still idles.
        if (event.isMoving()) {
            if (this.isAggravated()) {
                return event.setAndContinue(SPRINT_ANIM);
            }
            return event.setAndContinue(WALK_ANIM);
        }
        return event.setAndContinue(IDLE_ANIM);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    public static void init(RegisterSpawnPlacementsEvent event) {
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);

        // Lilly2Dies runs with no side check, while the podium notice below is server-only and
        // uses the key lilly2.
        Lilly2Dies.execute(level());

        if (!level().isClientSide && podiumPos != null) {
            BlockEntity be = level().getBlockEntity(podiumPos);
            if (be instanceof LillyPodiumBlockEntity podium) {
                podium.onBossDefeated("lilly2");
            }
        }
    }

    @Override
    public void onRemovedFromLevel() {
        super.onRemovedFromLevel();

        Entity.RemovalReason reason = getRemovalReason();
        // Unloading and dimension changes do not destroy, and KILLED was handled in die, so only
        // DISCARDED gets past here.
        if (reason == null || !reason.shouldDestroy() || reason == Entity.RemovalReason.KILLED) {
            return;
        }

        Lilly2Dies.execute(level());

        // Only a discarded boss notifies the podium here; a killed one already did so in die()
        if (!level().isClientSide && podiumPos != null && reason == Entity.RemovalReason.DISCARDED) {
            BlockEntity be = level().getBlockEntity(podiumPos);
            if (be instanceof LillyPodiumBlockEntity podium) {
                podium.onBossDefeated("lilly2");
            }
        }
    }

    public void setPodiumPos(BlockPos pos) {
        this.podiumPos = pos;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saves the position only when one is set; the aggravated flag and the cooldowns are not
        // stored.
        if (podiumPos != null) {
            tag.putInt("PodiumX", podiumPos.getX());
            tag.putInt("PodiumY", podiumPos.getY());
            tag.putInt("PodiumZ", podiumPos.getZ());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Only the presence of PodiumX is checked; a missing Y or Z would read back as 0.
        if (tag.contains("PodiumX")) {
            podiumPos = new BlockPos(
                    tag.getInt("PodiumX"),
                    tag.getInt("PodiumY"),
                    tag.getInt("PodiumZ"));
        }
    }
}
