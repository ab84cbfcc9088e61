/*
 * A hostile boss mob waits dormant until a non-creative, non-spectator player comes within range,
 * stares at that player for a set number of ticks, and then switches to an active mode with a
 * larger hitbox, a boss bar and area effects. Each server tick runs a state machine:
 * updateActivationState moves it from dormant to staring to active. The active branch then plays
 * the drone sound, applies blindness and darkness, teleports, hunts, sends screen flickers and
 * counts down to going dormant again once it has no target. Active mode and staring live in
 * synched entity data so the client's animation and hitbox follow the server, while server-only
 * timers are plain fields written to save data.
 */
package com.ralvania.thebrokencontent.entity;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;
import com.ralvania.thebrokencontent.network.ShowOverlayPayload;
import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * GeckoLib drives the model through registerControllers and the cache returned by
 * getAnimatableInstanceCache, while Monster supplies the goal selectors and combat that the
 * overrides below adjust.
 */
public class GarryEntity extends Monster implements GeoEntity {
    /**
     * The looped fake idle plays while dormant and the one-shot activation plays while staring,
     * both from the predicate and as the triggerable "activation" animation.
     */
    protected static final RawAnimation FAKE_IDLE_ANIM = RawAnimation.begin()
            .thenLoop("animation.garry.fakeidle");
    protected static final RawAnimation ACTIVATION_ANIM = RawAnimation.begin()
            .thenPlay("animation.garry.activation");
    protected static final RawAnimation IDLE_ANIM = RawAnimation.begin()
            .thenLoop("animation.garry.idle");
    protected static final RawAnimation WALK_ANIM = RawAnimation.begin()
            .thenLoop("animation.garry.walk");
    protected static final RawAnimation DEATH_ANIM = RawAnimation.begin()
            .thenPlay("animation.garry.death");

    /**
     * Per-entity animation state that GeckoLib reads back through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Synched so both sides see the same countdown; tick lowers it by one per tick until it
     * reaches zero.
     */
    private static final EntityDataAccessor<Integer> TELEPORT_COOLDOWN =
            SynchedEntityData.defineId(GarryEntity.class, EntityDataSerializers.INT);
    /**
     * The main mode flag, read by goals, sounds, pushability, hitbox size and the animation
     * predicate; a change reaching the client refreshes dimensions in onSyncedDataUpdated.
     */
    private static final EntityDataAccessor<Boolean> DATA_ACTIVE_MODE =
            SynchedEntityData.defineId(GarryEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Client-visible copy of the private isStaring field, which the animation predicate reads;
     * server code updates both together.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_STARING =
            SynchedEntityData.defineId(GarryEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Radius for effects, flickers, the boss bar and retargeting; the searches use a cube of this
     * half-width, and most then drop players beyond this straight-line distance.
     */
    private static final double BLINDNESS_RADIUS = 64.0;
    /**
     * A player must be within 10 blocks to start a stare, and the stare holds as long as that
     * player stays within 1.5 times this, which is 15 blocks.
     */
    private static final double ACTIVATION_RANGE = 10.0;
    /**
     * Base teleport cooldown in ticks; updateTeleportBehavior adds nextInt(40), giving 100 to 139
     * ticks.
     */
    private static final int TELEPORT_INTERVAL = 100;
    /**
     * Ticks without any target before active mode ends; at the usual 20 ticks per second this is
     * 30 seconds.
     */
    private static final int DEACTIVATION_TIMER = 600;
    /**
     * Ticks a stare must last before the entity activates.
     */
    private static final int STARE_DURATION = 40;

    /**
     * nextInt(120 - 30) returns 0 to 89, so each gap between flickers is 30 to 119 ticks.
     */
    private static final int FLICKER_INTERVAL_MIN = 30;
    private static final int FLICKER_INTERVAL_MAX = 120;
    /**
     * Passed unchanged in each ShowOverlayPayload; the client side that handles it decides what it
     * means.
     */
    private static final int FLICKER_DURATION = 2;

    /**
     * Dormant size is 0.6 wide and 1.8 tall, active size is 2.3 wide and 2.0 tall;
     * getDefaultDimensions picks between them from the active flag.
     */
    private static final EntityDimensions INACTIVE_DIMENSIONS =
            EntityDimensions.scalable(0.6f, 1.8f);
    private static final EntityDimensions ACTIVE_DIMENSIONS =
            EntityDimensions.scalable(2.3f, 2.0f);

    /**
     * Filled once when the class loads, so the optional images depend on TBS_LOADED at that
     * moment.
     */
    private static final ResourceLocation[] FLICKER_IMAGES = buildFlickerImages();

    /**
     * Counts active ticks since the last effect pass; tick increments it and updateBlindnessEffect
     * resets it at 5.
     */
    private int blindnessTimer = 0;
    /**
     * Counts active ticks since the last drone sound; reset at 30 by updateDroneSound.
     */
    private int droneTimer = 0;
    /**
     * Ticks spent active with no target; any target resets it to zero.
     */
    private int deactivationTimer = 0;
    private int stareTimer = 0;
    /**
     * Ticks since the last flicker; a nextFlickerTime of zero means no gap has been drawn yet.
     */
    private int flickerTimer = 0;
    private int nextFlickerTime = 0;
    /**
     * Server-only reference to the player being stared at; it is not saved, so a stare read back
     * from disk is cancelled on the next tick.
     */
    private Player staringAtPlayer = null;
    /**
     * currentTarget and lastKnownTargetPos let hunting keep going to the spot where the last
     * target was seen after getTarget() becomes null.
     */
    private LivingEntity currentTarget = null;
    private Vec3 lastKnownTargetPos = Vec3.ZERO;
    private boolean isHunting = false;
    private boolean isStaring = false;
    /**
     * Ensures tick calls refreshDimensions once, so the hitbox matches the active flag after
     * spawning.
     */
    private boolean dimensionsInitialized = false;

    /**
     * Built with getDisplayName(), so the bar shows the same literal as the name; players are
     * added only while active and removed on deactivation, death, removal or leaving view.
     */
    private final ServerBossEvent bossInfo = new ServerBossEvent(
            getDisplayName(),
            BossEvent.BossBarColor.PURPLE,
            BossEvent.BossBarOverlay.NOTCHED_20
    );

    /**
     * The constructor marks the entity persistent and hides its name; setActiveMode(false) only
     * writes the default here, because the flag is already false, so no level lookups or events
     * happen.
     */
    public GarryEntity(EntityType<GarryEntity> entityType, Level level) {
        super(entityType, level);
        this.bossInfo.setDarkenScreen(true);
        this.setPersistenceRequired();
        this.setCustomNameVisible(false);
        // Always inactive by default
        this.setActiveMode(false);
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("§kSCARYGARRY");
    }

    /**
     * The 0.25 movement speed is only the starting value, because updateSpeedBasedOnHealth
     * overwrites the base value on every active server tick; full knockback resistance and a 4.2
     * step height let it climb terrain.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.ATTACK_DAMAGE, 25.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 4.0)
                .add(Attributes.STEP_HEIGHT, 4.2);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TELEPORT_COOLDOWN, 0);
        builder.define(DATA_ACTIVE_MODE, false);
        builder.define(DATA_IS_STARING, false);
    }

    public boolean isActiveMode() {
        return this.entityData.get(DATA_ACTIVE_MODE);
    }

    /**
     * The resize and client event 10 or 11 fire only on a real change, but each call with true on
     * the server, even when already active, adds nearby players to the boss bar again.
     */
    public void setActiveMode(boolean active) {
        boolean wasActive = this.isActiveMode();
        this.entityData.set(DATA_ACTIVE_MODE, active);
        if (wasActive != active) {
            this.refreshDimensions();
            if (!this.level().isClientSide) {
                this.level().broadcastEntityEvent(this, (byte) (active ? 10 : 11));
            }
        }
        if (active && !this.level().isClientSide) {
            addNearbyPlayersToBossBar();
        }
    }

    public boolean isStaring() {
        return this.entityData.get(DATA_IS_STARING);
    }

    /**
     * Writes only the synched flag; callers keep the private isStaring field in step by hand.
     */
    public void setIsStaring(boolean staring) {
        this.entityData.set(DATA_IS_STARING, staring);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();

        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(
                this, Player.class, 10, false, false,
                player -> this.isActiveMode() && !isPlayerInCreativeMode((Player) player)
        ));

        // Chase speed is 1.2 times base and the goal keeps following an unseen target; canUse adds
        // the active check so the melee goal stays idle while dormant.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, true) {
            @Override
            public boolean canUse() {
                return GarryEntity.this.isActiveMode() && super.canUse();
            }

            @Override
            protected void checkAndPerformAttack(LivingEntity target) {
                if (this.canPerformAttack(target)) {
                    this.resetAttackCooldown();
                    this.mob.doHurtTarget(target);
                }
            }

            @Override
            protected boolean canPerformAttack(LivingEntity target) {
                return this.isTimeToAttack() && this.mob.distanceToSqr(target) <= 9.0 && this.mob.getSensing().hasLineOfSight(target);
            }
        });
    }

    /**
     * On the server the game mode comes from the player's game mode manager; on other player
     * objects it falls back to isCreative().
     */
    private boolean isPlayerInCreativeMode(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            return serverPlayer.gameMode.getGameModeForPlayer() == GameType.CREATIVE;
        }
        return player.isCreative();
    }

    @Override
    public void tick() {
        super.tick();

        if (this.isOnFire()) {
            this.clearFire();
        }

        if (!this.level().isClientSide && this.getTarget() instanceof Player player && !player.isAlive()) {
            this.setTarget(null);
            ThebrokencontentMod.LOGGER.debug("garry forgoty deady playery");
        }

        // Refresh dimensions once on the first tick
        if (!this.dimensionsInitialized) {
            this.refreshDimensions();
            this.dimensionsInitialized = true;
        }

        // While dormant it is held in place horizontally but keeps its vertical motion, so it can
        // still fall, and it heals 10 health every 20 ticks up to max health.
        if (!this.level().isClientSide) {
            updateActivationState();
            updateSpeedBasedOnHealth();

            if (this.isActiveMode()) {
                updateDroneSound();
                updateBlindnessEffect();
                updateTeleportBehavior();
                updateAttackBehavior();
                updateHuntingBehavior();
                updateDeactivationTimer();
                updateFlickerEffect();
            } else {
                this.getNavigation().stop();
                this.setDeltaMovement(0, this.getDeltaMovement().y, 0);

                if (this.tickCount % 20 == 0 && this.getHealth() < this.getMaxHealth()) {
                    this.heal(10.0F);
                }

                if (this.isStaring && this.staringAtPlayer != null) {
                    this.getLookControl().setLookAt(staringAtPlayer, 180.0F, 180.0F);
                }
            }
        }

        // This runs on both sides, so the synched cooldown counts down on the client as well.
        if (this.getTeleportCooldown() > 0) {
            this.setTeleportCooldown(this.getTeleportCooldown() - 1);
        }

        // The timers advance after the update methods, so each check sees the count from earlier
        // ticks.
        if (this.isActiveMode()) {
            this.blindnessTimer++;
            this.droneTimer++;
        }
    }

    /**
     * Scales speed up as health drops; for example, at 40% health the boost is (1 - 0.4) * 0.5 =
     * 0.3, giving 0.25 * 1.3 = 0.325, and at zero health it would reach 0.375.
     */
    private void updateSpeedBasedOnHealth() {
        if (!this.isActiveMode()) return;

        float healthPercentage = this.getHealth() / this.getMaxHealth();

        // Base speed is 0.25
        // At 100% health: 0.25 (normal)
        // At 50% health: 0.3125 (25% faster)
        // At 25% health: 0.34375 (37.5% faster)
        // At 10% health: 0.3625 (45% faster)

        double baseSpeed = 0.25;
        double speedBoostMultiplier = (1.0 - healthPercentage) * 0.5; // Up to 50% speed boost
        double newSpeed = baseSpeed * (1.0 + speedBoostMultiplier);

        AttributeInstance speedAttribute = this.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttribute != null) {
            speedAttribute.setBaseValue(newSpeed);
        }
    }

    /**
     * The first active tick draws a random gap; each time the counter reaches that gap it resets,
     * draws a new gap and sends flickers.
     */
    private void updateFlickerEffect() {
        flickerTimer++;

        if (nextFlickerTime == 0) {
            nextFlickerTime = FLICKER_INTERVAL_MIN + random.nextInt(FLICKER_INTERVAL_MAX - FLICKER_INTERVAL_MIN);
        }

        if (flickerTimer >= nextFlickerTime) {
            flickerTimer = 0;
            nextFlickerTime = FLICKER_INTERVAL_MIN + random.nextInt(FLICKER_INTERVAL_MAX - FLICKER_INTERVAL_MIN);

            triggerFlickerForNearbyPlayers();
        }
    }

    /**
     * Each creative-free server player within the spherical radius gets its own random image, so
     * players standing near each other can see different overlays.
     */
    private void triggerFlickerForNearbyPlayers() {
        AABB searchBox = new AABB(
                this.getX() - BLINDNESS_RADIUS, this.getY() - BLINDNESS_RADIUS, this.getZ() - BLINDNESS_RADIUS,
                this.getX() + BLINDNESS_RADIUS, this.getY() + BLINDNESS_RADIUS, this.getZ() + BLINDNESS_RADIUS
        );

        List<ServerPlayer> nearbyPlayers = this.level().getEntitiesOfClass(ServerPlayer.class, searchBox);

        for (ServerPlayer player : nearbyPlayers) {
            if (isPlayerInCreativeMode(player)) continue;

            double distance = this.distanceTo(player);
            if (distance <= BLINDNESS_RADIUS) {
                // FLICKER_IMAGES always holds at least the five built-in entries, so the nextInt
                // bound is positive.
                ResourceLocation selectedImage = FLICKER_IMAGES[random.nextInt(FLICKER_IMAGES.length)];
                PacketDistributor.sendToPlayer(player, new ShowOverlayPayload(selectedImage, FLICKER_DURATION));
            }
        }
    }

    /**
     * Handles three cases: dormant and not staring looks for a player, staring counts toward
     * activation or gives up, and active does nothing here.
     */
    private void updateActivationState() {
        if (!this.isActiveMode() && !this.isStaring) {
            AABB searchBox = new AABB(
                    this.getX() - ACTIVATION_RANGE, this.getY() - ACTIVATION_RANGE, this.getZ() - ACTIVATION_RANGE,
                    this.getX() + ACTIVATION_RANGE, this.getY() + ACTIVATION_RANGE, this.getZ() + ACTIVATION_RANGE
            );

            List<Player> nearbyPlayers = this.level().getEntitiesOfClass(Player.class, searchBox);

            // Picks the nearest living, non-spectator, non-creative player inside the 10-block
            // sphere; the cube search alone would also let in corners up to about 17 blocks away.
            Player closestPlayer = nearbyPlayers.stream()
                    .filter(player -> !isPlayerInCreativeMode(player))
                    .filter(player -> !player.isSpectator() && player.isAlive())
                    .filter(player -> this.distanceTo(player) <= ACTIVATION_RANGE)
                    .min(Comparator.comparingDouble(this::distanceTo))
                    .orElse(null);

            if (closestPlayer != null) {
                this.isStaring = true;
                this.staringAtPlayer = closestPlayer;
                this.stareTimer = 0;
                this.setIsStaring(true);

                // Starts the one-shot activation animation for clients; the predicate also keeps
                // showing it while the synched staring flag is set.
                if (!this.level().isClientSide) {
                    this.triggerAnim("garryController", "activation");
                }
            }
        } else if (this.isStaring && !this.isActiveMode()) {
            // The stare holds only while that player is alive and within 15 blocks; game mode is
            // not checked again here.
            if (this.staringAtPlayer != null && this.staringAtPlayer.isAlive() &&
                    this.distanceTo(this.staringAtPlayer) <= ACTIVATION_RANGE * 1.5) {

                this.stareTimer++;

                // After 40 ticks the entity activates, clears the stare, teleports 8 to 16 blocks
                // away, fills the boss bar and plays the angry sound at volume 2 and pitch 0.5.
                if (this.stareTimer >= STARE_DURATION) {
                    this.setActiveMode(true);
                    this.deactivationTimer = 0;
                    this.isStaring = false;
                    this.staringAtPlayer = null;
                    this.setIsStaring(false);

                    this.refreshDimensions();
                    this.teleportAway();
                    this.addNearbyPlayersToBossBar();

                    this.level().playSound(
                            null,
                            this.blockPosition(),
                            SoundEvents.WARDEN_LISTENING_ANGRY,
                            SoundSource.HOSTILE,
                            2.0F,
                            0.5F
                    );
                }
            } else {
                // Losing the player resets the stare completely, so the next nearby player starts
                // again from zero ticks.
                this.isStaring = false;
                this.staringAtPlayer = null;
                this.stareTimer = 0;
                this.setIsStaring(false);
            }
        }
    }

    /**
     * Any target resets the count; after 600 target-free active ticks it goes dormant and clears
     * hunting, staring, the flicker counter and every boss bar viewer.
     */
    private void updateDeactivationTimer() {
        if (this.getTarget() != null) {
            this.deactivationTimer = 0;
        } else {
            this.deactivationTimer++;
            if (this.deactivationTimer >= DEACTIVATION_TIMER) {
                this.setActiveMode(false);
                this.deactivationTimer = 0;
                this.isHunting = false;
                this.currentTarget = null;
                this.isStaring = false;
                this.staringAtPlayer = null;
                this.setIsStaring(false);
                this.flickerTimer = 0;
                this.bossInfo.removeAllPlayers();
            }
        }
    }

    @Override
    public void customServerAiStep() {
        super.customServerAiStep();

        if (this.isActiveMode()) {
            this.bossInfo.setProgress(this.getHealth() / this.getMaxHealth());

            if (this.tickCount % 5 == 0) {
                bossInfo.setName(Component.literal("§kSCARYGARRY"));
            }
        }
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        if (this.isActiveMode() && this.distanceTo(player) <= BLINDNESS_RADIUS &&
                !isPlayerInCreativeMode(player)) {
            this.bossInfo.addPlayer(player);
        }
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        this.bossInfo.removePlayer(player);
    }

    @Override
    public boolean isPushable() {
        return this.isActiveMode();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "garryController", 2, this::predicate).triggerableAnim("activation", ACTIVATION_ANIM));
    }

    /**
     * Priority is death, then staring, then active walking or idle, then the dormant fake idle;
     * walking needs a squared horizontal speed above 1.0E-4, which is 0.01 blocks per tick.
     */
    private <E extends GarryEntity> PlayState predicate(AnimationState<E> event) {
        if (this.isDeadOrDying()) {
            return event.setAndContinue(DEATH_ANIM);
        }
        if (this.isStaring()) {
            return event.setAndContinue(ACTIVATION_ANIM);
        }
        if (this.isActiveMode()) {
            if (this.getDeltaMovement().horizontalDistanceSqr() > 1.0E-4) {
                return event.setAndContinue(WALK_ANIM);
            }
            return event.setAndContinue(IDLE_ANIM);
        }
        return event.setAndContinue(FAKE_IDLE_ANIM);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    /**
     * Plays the drone every 30 active ticks, with pitch chosen at random from 0.3 up to 0.5.
     */
    private void updateDroneSound() {
        if (this.droneTimer >= 30) {
            this.droneTimer = 0;
            this.level().playSound(
                    null,
                    this.blockPosition(),
                    ThebrokencontentModSounds.DRONE.get(),
                    SoundSource.HOSTILE,
                    1.5F,
                    0.3F + this.random.nextFloat() * 0.2F
            );
        }
    }

    /**
     * Runs every 5 active ticks and gives each non-creative player in the 64-block sphere effects
     * that get shorter with distance, all with particles and icons off by passing false twice.
     */
    private void updateBlindnessEffect() {
        if (this.blindnessTimer >= 5) {
            this.blindnessTimer = 0;

            AABB searchBox = new AABB(
                    this.getX() - BLINDNESS_RADIUS, this.getY() - BLINDNESS_RADIUS, this.getZ() - BLINDNESS_RADIUS,
                    this.getX() + BLINDNESS_RADIUS, this.getY() + BLINDNESS_RADIUS, this.getZ() + BLINDNESS_RADIUS
            );

            List<Player> nearbyPlayers = this.level().getEntitiesOfClass(Player.class, searchBox);

            for (Player player : nearbyPlayers) {
                if (isPlayerInCreativeMode(player)) continue;

                double distance = this.distanceTo(player);
                if (distance <= BLINDNESS_RADIUS) {
                    // At 32 blocks, for example, blindness lasts 60 - 0.5 * 40 = 40 plus 5, or 45
                    // ticks, darkness lasts 60 plus 10, or 70, and slowness lasts 60 plus 20, or
                    // 80; next to the entity these become 65, 90 and 100.
                    int duration = (int) (60 - (distance / BLINDNESS_RADIUS) * 40);

                    player.addEffect(new MobEffectInstance(
                            MobEffects.BLINDNESS,
                            duration + 5,
                            10,
                            false,
                            false
                    ));

                    int darknessDuration = (int) (80 - (distance / BLINDNESS_RADIUS) * 40);
                    player.addEffect(new MobEffectInstance(
                            MobEffects.DARKNESS,
                            darknessDuration + 10,
                            3,
                            false,
                            false
                    ));

                    player.addEffect(new MobEffectInstance(
                            MobEffects.MOVEMENT_SLOWDOWN,
                            darknessDuration + 20,
                            1,
                            false,
                            false
                    ));
                }
            }
        }
    }

    /**
     * Needs the cooldown at zero and a target; it jumps when the target is over 40 blocks away,
     * and otherwise with a 1 in 100 chance on each eligible tick.
     */
    private void updateTeleportBehavior() {
        if (this.getTeleportCooldown() <= 0 && this.getTarget() != null) {
            LivingEntity target = this.getTarget();
            double distanceToTarget = this.distanceTo(target);

            boolean shouldTeleport = distanceToTarget > 40.0 || random.nextInt(100) == 0;

            if (shouldTeleport) {
                teleportNearTarget(target);
                // The cooldown restarts after an attempt even when teleportNearTarget finds no
                // spot.
                this.setTeleportCooldown(TELEPORT_INTERVAL + random.nextInt(40));
            }
        }
    }

    /**
     * Drops a target that has switched to creative, so the melee goal stops chasing it.
     */
    private void updateAttackBehavior() {
        if (this.getTarget() != null) {
            LivingEntity target = this.getTarget();
            if (target instanceof Player player && isPlayerInCreativeMode(player)) {
                this.setTarget(null);
                return;
            }
        }
    }

    /**
     * With a target it records the target and its position and only asks for a new path when the
     * current one is done and the target is over 1 block away.
     */
    private void updateHuntingBehavior() {
        if (this.getTarget() != null) {
            if (this.getTarget() instanceof Player && isPlayerInCreativeMode((Player) this.getTarget())) {
                this.setTarget(null);
                this.isHunting = false;
                this.currentTarget = null;
                return;
            }

            this.currentTarget = this.getTarget();
            this.lastKnownTargetPos = currentTarget.position();
            this.isHunting = true;

            if (this.getNavigation().isDone() && this.distanceTo(currentTarget) > 1.0F) {
                this.getNavigation().moveTo(currentTarget, 1.0);
            }
        }
        else if (this.isHunting && this.currentTarget != null) {
            if (this.position().distanceTo(lastKnownTargetPos) > 1.0) {
                this.getNavigation().moveTo(lastKnownTargetPos.x, lastKnownTargetPos.y, lastKnownTargetPos.z, 1.0);
            }
            else {
                Player newTarget = findNearestValidPlayer();
                if (newTarget != null) {
                    this.setTarget(newTarget);
                } else {
                    this.isHunting = false;
                    this.currentTarget = null;
                }
            }
        }
    }

    /**
     * Tries up to 10 random points on a ring 8 to 20 blocks around the target at the target's
     * height; if none passes the check, the entity stays where it is.
     */
    private void teleportNearTarget(LivingEntity target) {
        Vec3 targetPos = target.position();

        for (int attempts = 0; attempts < 10; attempts++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double distance = 8 + random.nextDouble() * 12;

            double x = targetPos.x + Math.cos(angle) * distance;
            double z = targetPos.z + Math.sin(angle) * distance;
            double y = targetPos.y;

            BlockPos teleportPos = BlockPos.containing(x, y, z);

            if (isValidTeleportLocation(teleportPos)) {
                this.teleportTo(x, y, z);
                // Retargets the nearest valid player, which may be another player or null, and
                // then rebuilds the path from the new position.
                this.setTarget(findNearestValidPlayer());
                this.getNavigation().recomputePath();
                break;
            }
        }
    }

    /**
     * Tries up to 10 points 8 to 16 blocks away, checking heights from 2 below to 2 above the
     * current y for each; the lowest valid height wins.
     */
    private void teleportAway() {
        Vec3 currentPos = this.position();
        boolean foundSpot = false;

        for (int attempts = 0; attempts < 10 && !foundSpot; attempts++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double distance = 8 + random.nextDouble() * 8;

            double x = currentPos.x + Math.cos(angle) * distance;
            double z = currentPos.z + Math.sin(angle) * distance;
            double y = currentPos.y;

            for (int yOffset = -2; yOffset <= 2; yOffset++) {
                BlockPos targetPos = BlockPos.containing(x, y + yOffset, z);
                if (isValidTeleportLocation(targetPos)) {
                    this.teleportTo(x, y + yOffset, z);
                    foundSpot = true;
                    this.getNavigation().stop();
                    // This break leaves only the height loop; the foundSpot test ends the outer
                    // loop.
                    break;
                }
            }
        }

        if (!foundSpot) {
            ThebrokencontentMod.LOGGER.debug("garry the scary failed the teleporary after 10 trarys");
        }
    }

    /**
     * The target block and the one above must be empty, and the block below must be solid or
     * occluding so the entity lands on ground.
     */
    private boolean isValidTeleportLocation(BlockPos pos) {
        if (!this.level().isEmptyBlock(pos) || !this.level().isEmptyBlock(pos.above())) {
            return false;
        }

        // While active it also needs the surrounding 3 by 3 columns empty two blocks high to fit
        // the 2.3-wide, 2.0-tall active hitbox.
        if (this.isActiveMode()) {
            for (int xOff = -1; xOff <= 1; xOff++) {
                for (int zOff = -1; zOff <= 1; zOff++) {
                    BlockPos checkPos = pos.offset(xOff, 0, zOff);
                    if (!this.level().isEmptyBlock(checkPos) || !this.level().isEmptyBlock(checkPos.above())) {
                        return false;
                    }
                }
            }
        }

        BlockPos below = pos.below();
        BlockState groundState = this.level().getBlockState(below);
        return groundState.isSolid() || groundState.canOcclude();
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        if (target instanceof Player player && isPlayerInCreativeMode(player)) {
            return false;
        }

        if (super.doHurtTarget(target)) {
            if (target instanceof LivingEntity livingTarget) {
                livingTarget.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 1));
                livingTarget.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200, 0));
                livingTarget.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 3));
            }

            this.teleportAway();

            return true;
        }
        return false;
    }

    @Override
    public boolean hurt(DamageSource damageSource, float amount) {
        if (!this.isActiveMode()) {
            this.setActiveMode(true);
            this.deactivationTimer = 0;
            this.isStaring = false;
            this.staringAtPlayer = null;
            this.setIsStaring(false);
        }

        // Only damage traced to a player, on the server and while alive, sets off the roar, the
        // teleport and the boss bar refresh.
        if (!this.level().isClientSide && damageSource.getEntity() instanceof Player && !this.isDeadOrDying()) {
            this.level().playSound(
                    null,
                    this.blockPosition(),
                    ThebrokencontentModSounds.ROAR.get(),
                    SoundSource.HOSTILE,
                    1.5F,
                    0.6F
            );

            this.teleportAway();
            this.addNearbyPlayersToBossBar();
        }

        return super.hurt(damageSource, amount);
    }

    /**
     * Adds every non-creative server player within the 64-block sphere; bossInfo ignores players
     * who are already listed, as ServerBossEvent keeps a set of players.
     */
    private void addNearbyPlayersToBossBar() {
        if (!this.level().isClientSide && this.isActiveMode()) {
            AABB searchBox = new AABB(
                    this.getX() - BLINDNESS_RADIUS, this.getY() - BLINDNESS_RADIUS, this.getZ() - BLINDNESS_RADIUS,
                    this.getX() + BLINDNESS_RADIUS, this.getY() + BLINDNESS_RADIUS, this.getZ() + BLINDNESS_RADIUS
            );

            List<ServerPlayer> nearbyPlayers = this.level().getEntitiesOfClass(ServerPlayer.class, searchBox);

            for (ServerPlayer player : nearbyPlayers) {
                if (!isPlayerInCreativeMode(player) && this.distanceTo(player) <= BLINDNESS_RADIUS) {
                    this.bossInfo.addPlayer(player);
                }
            }
        }
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return ThebrokencontentModSounds.ROAR.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ThebrokencontentModSounds.DEATH.get();
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return this.isActiveMode() ? SoundEvents.WITHER_AMBIENT : null;
    }

    @Override
    public void die(DamageSource damageSource) {
        super.die(damageSource);

        if (!this.level().isClientSide) {
            this.bossInfo.removeAllPlayers();

            ServerLevel serverLevel = (ServerLevel) this.level();
            ThebrokencontentModVariables.MapVariables.get(serverLevel).getBossManager().onBossDeath(serverLevel, this.getUUID());
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        if (!this.level().isClientSide) {
            this.bossInfo.removeAllPlayers();
        }
    }

    public int getTeleportCooldown() {
        return this.entityData.get(TELEPORT_COOLDOWN);
    }

    public void setTeleportCooldown(int cooldown) {
        this.entityData.set(TELEPORT_COOLDOWN, cooldown);
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected float getSoundVolume() {
        return this.isActiveMode() ? 2.0F : 0.0F;
    }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        if (this.entityData == null) {
            return INACTIVE_DIMENSIONS;
        }
        try {
            return this.isActiveMode() ? ACTIVE_DIMENSIONS : INACTIVE_DIMENSIONS;
        } catch (Exception e) {
            return INACTIVE_DIMENSIONS;
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == 10 || id == 11) {
            this.refreshDimensions();
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (DATA_ACTIVE_MODE.equals(key)) {
            this.refreshDimensions();
        }
    }

    /**
     * Nearest living, non-spectator, non-creative player inside the 64-block cube, with no sphere
     * filter, so corners up to about 110 blocks away count; returns null when nobody matches.
     */
    private Player findNearestValidPlayer() {
        AABB searchBox = new AABB(
                this.getX() - BLINDNESS_RADIUS, this.getY() - BLINDNESS_RADIUS, this.getZ() - BLINDNESS_RADIUS,
                this.getX() + BLINDNESS_RADIUS, this.getY() + BLINDNESS_RADIUS, this.getZ() + BLINDNESS_RADIUS
        );

        return this.level().getEntitiesOfClass(Player.class, searchBox).stream()
                .filter(player -> !isPlayerInCreativeMode(player))
                .filter(player -> !player.isSpectator() && player.isAlive())
                .min(Comparator.comparingDouble(this::distanceTo))
                .orElse(null);
    }

    /**
     * Five built-in overlays are always present, and five more from the other namespace are added
     * when TBS_LOADED is true.
     */
    private static ResourceLocation[] buildFlickerImages() {
        List<ResourceLocation> images = new ArrayList<>();
        images.add(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/overlays/eye2.png"));
        images.add(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/overlays/one_of_us.png"));
        images.add(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/overlays/empty_screen.png"));
        images.add(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/overlays/narrator_hint1.png"));
        images.add(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/overlays/narrator_hint2.png"));

        if (ThebrokencontentMod.TBS_LOADED) {
            images.add(ResourceLocation.fromNamespaceAndPath("thebrokenscript", "textures/screens/behindyou.png"));
            images.add(ResourceLocation.fromNamespaceAndPath("thebrokenscript", "textures/screens/dotscreenframe1.png"));
            images.add(ResourceLocation.fromNamespaceAndPath("thebrokenscript", "textures/screens/dotscreenframe2.png"));
            images.add(ResourceLocation.fromNamespaceAndPath("thebrokenscript", "textures/screens/wecanhearyou.png"));
            images.add(ResourceLocation.fromNamespaceAndPath("thebrokenscript", "textures/screens/worshipme.png"));
        }

        return images.toArray(new ResourceLocation[0]);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("ActiveMode", this.isActiveMode());
        tag.putBoolean("IsStaring", this.isStaring());
        tag.putInt("TeleportCooldown", this.getTeleportCooldown());
        tag.putInt("DeactivationTimer", this.deactivationTimer);
        tag.putInt("StareTimer", this.stareTimer);
        tag.putInt("BlindnessTimer", this.blindnessTimer);
        tag.putInt("DroneTimer", this.droneTimer);
        tag.putInt("FlickerTimer", this.flickerTimer);
        tag.putInt("NextFlickerTime", this.nextFlickerTime);
        tag.putBoolean("IsHunting", this.isHunting);
        tag.putBoolean("DimensionsInitialized", this.dimensionsInitialized);

        if (this.lastKnownTargetPos != null) {
            tag.putDouble("LastTargetX", this.lastKnownTargetPos.x);
            tag.putDouble("LastTargetY", this.lastKnownTargetPos.y);
            tag.putDouble("LastTargetZ", this.lastKnownTargetPos.z);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);

        // Restoring the active flag through setActiveMode also refreshes dimensions and, on the
        // server, sends the resize event.
        this.setActiveMode(tag.getBoolean("ActiveMode"));
        this.setIsStaring(tag.getBoolean("IsStaring"));
        // The stare can be restored, but staringAtPlayer stays null after loading, so
        // updateActivationState cancels it on the first tick.
        this.isStaring = tag.getBoolean("IsStaring");
        this.setTeleportCooldown(tag.getInt("TeleportCooldown"));
        this.deactivationTimer = tag.getInt("DeactivationTimer");
        this.stareTimer = tag.getInt("StareTimer");
        this.blindnessTimer = tag.getInt("BlindnessTimer");
        this.droneTimer = tag.getInt("DroneTimer");
        this.flickerTimer = tag.getInt("FlickerTimer");
        this.nextFlickerTime = tag.getInt("NextFlickerTime");
        // isHunting can come back true, but currentTarget is null after loading, so hunting only
        // resumes once the goals find a new target.
        this.isHunting = tag.getBoolean("IsHunting");
        this.dimensionsInitialized = tag.getBoolean("DimensionsInitialized");

        if (tag.contains("LastTargetX")) {
            this.lastKnownTargetPos = new Vec3(
                    tag.getDouble("LastTargetX"),
                    tag.getDouble("LastTargetY"),
                    tag.getDouble("LastTargetZ")
            );
        }

        if (this.isActiveMode()) {
            this.bossInfo.setName(Component.literal("§kSCARYGARRY"));
        }
    }
}
