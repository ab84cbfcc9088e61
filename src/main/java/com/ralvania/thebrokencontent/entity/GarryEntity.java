/*
 * A boss monster that stands still while dormant; each server tick it either looks for a nearby
 * player to stare at or, once active, runs update steps for drone sounds, area blindness, image
 * flickers, teleports and pursuit. It activates after a 40-tick stare at the closest eligible
 * player within 10 blocks, or when hurt, and goes dormant after 600 ticks with no target. Mode and
 * stare flags are synced entity data that choose hitbox size and animation on the client; timers
 * and hunting state are server fields saved with the entity. A podium block entity, if its
 * position is set, is told of the boss's defeat.
 */
package com.ralvania.thebrokencontent.entity;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.block.entity.GarryPodiumBlockEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.thebrokenscript.brokencore.api.dsl.PlayerUtil;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Vanilla Monster AI and GeckoLib animation in one entity; GeoEntity needs the instance cache and
 * the controller registration further down.
 */
public class GarryEntity extends Monster implements GeoEntity {

    // Animation definitions
    protected static final RawAnimation FAKE_IDLE_ANIM = RawAnimation.begin().thenLoop("animation.garry.fakeidle");
    /**
     * Played once through the triggerable "activation" animation, and also selected by the
     * predicate for as long as the synced stare flag is set.
     */
    protected static final RawAnimation ACTIVATION_ANIM = RawAnimation.begin().thenPlay("animation.garry.activation");
    protected static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("animation.garry.idle");
    protected static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("animation.garry.walk");
    /**
     * Plays once; the predicate checks for death before anything else, so it overrides every other
     * animation.
     */
    protected static final RawAnimation DEATH_ANIM = RawAnimation.begin().thenPlay("animation.garry.death");

    /**
     * GeckoLib keeps this instance's animation state here; it is handed out by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Ticks until a teleport toward the target is allowed again; synced, counted down by one per
     * tick in tick, and set to 100 to 139 after a teleport.
     */
    private static final EntityDataAccessor<Integer> TELEPORT_COOLDOWN = SynchedEntityData.defineId(GarryEntity.class,
            EntityDataSerializers.INT);
    /**
     * Synced so clients pick the right hitbox and animation; a change also reaches
     * onSyncedDataUpdated on the client.
     */
    private static final EntityDataAccessor<Boolean> DATA_ACTIVE_MODE = SynchedEntityData.defineId(GarryEntity.class,
            EntityDataSerializers.BOOLEAN);
    /**
     * Client-visible copy of the isStaring field: the animation predicate reads this, while the
     * server logic reads the field.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_STARING = SynchedEntityData.defineId(GarryEntity.class,
            EntityDataSerializers.BOOLEAN);

    // Constants
    private static final double BLINDNESS_RADIUS = 64.0;
    /**
     * Start radius for a stare, applied both as a cube and as true distance; once started, the
     * stare holds until the player is more than 15 blocks away.
     */
    private static final double ACTIVATION_RANGE = 10.0;
    /**
     * Base teleport cooldown in ticks; updateTeleportBehavior adds a random 0 to 39, giving 100 to
     * 139.
     */
    private static final int TELEPORT_INTERVAL = 100;
    /**
     * Ticks with no target before the active boss goes dormant; at 20 ticks per second that is 30
     * seconds.
     */
    private static final int DEACTIVATION_TIMER = 600;
    /**
     * Ticks the stare must last before activation, 2 seconds.
     */
    private static final int STARE_DURATION = 40;
    /**
     * The gap is this plus nextInt(90), so flickers come 30 to 119 ticks apart.
     */
    private static final int FLICKER_INTERVAL_MIN = 30; // 1.5 seconds
    private static final int FLICKER_INTERVAL_MAX = 120; // 6 seconds
    /**
     * Passed to the overlay sender as how long each flicker image is shown.
     */
    private static final int FLICKER_DURATION = 2;

    // Entity dimensions
    private static final EntityDimensions INACTIVE_DIMENSIONS = EntityDimensions.scalable(0.6F, 1.8F);
    /**
     * Active hitbox, 2.3 wide and 2.0 tall; isValidTeleportLocation reserves a 3x3 column, two
     * blocks high, so it fits.
     */
    private static final EntityDimensions ACTIVE_DIMENSIONS = EntityDimensions.scalable(2.3F, 2.0F);

    // Flicker images array
    private static final ResourceLocation[] FLICKER_IMAGES = {
            ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/overlays/eye2.png"),
            ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/overlays/one_of_us.png"),
            ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/overlays/empty_screen.png"),
            ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/overlays/narrator_hint1.png"),
            ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/overlays/narrator_hint2.png"),
            ResourceLocation.fromNamespaceAndPath("thebrokenscript", "textures/screens/behindyou.png"),
            ResourceLocation.fromNamespaceAndPath("thebrokenscript", "textures/screens/cantyousee.png"),
            ResourceLocation.fromNamespaceAndPath("thebrokenscript", "textures/screens/keepplaying.png"),
            ResourceLocation.fromNamespaceAndPath("thebrokenscript", "textures/screens/wecanhearyou.png"),
            ResourceLocation.fromNamespaceAndPath("thebrokenscript", "textures/screens/run.png")
    };

    // State variables
    private int blindnessTimer = 0;
    /**
     * Counts active ticks, incremented at the end of tick; updateDroneSound plays the drone and
     * resets it once it reaches 30.
     */
    private int droneTimer = 0;
    /**
     * Ticks spent active with no target; reset to 0 whenever a target exists, on activation and on
     * deactivation.
     */
    private int deactivationTimer = 0;
    /**
     * Ticks of the current stare, compared against STARE_DURATION.
     */
    private int stareTimer = 0;
    private int flickerTimer = 0;
    /**
     * 0 means no gap has been rolled yet; updateFlickerEffect rolls one in that case.
     */
    private int nextFlickerTime = 0;
    /**
     * Set only while staring; the dormant branch of tick turns the head toward this player.
     */
    private Player staringAtPlayer = null;
    private LivingEntity currentTarget = null;
    /**
     * Refreshed every tick a target exists; after the target is lost the boss walks here before
     * searching again.
     */
    private Vec3 lastKnownTargetPos = Vec3.ZERO;
    private boolean isHunting = false;
    private boolean isStaring = false;
    /**
     * Saved with the entity, so a reloaded boss skips the first-tick refresh.
     */
    private boolean dimensionsInitialized = false;
    /**
     * Set through setPodiumPos; while null, no podium is notified on death or discard.
     */
    private BlockPos podiumPos = null;

    // Boss bar (only visible in active mode)
    private final ServerBossEvent bossInfo = new ServerBossEvent(
            getDisplayName(),
            BossEvent.BossBarColor.PURPLE,
            BossEvent.BossBarOverlay.NOTCHED_20);

    /**
     * setActiveMode(false) here only writes the default: wasActive is already false, so no resize,
     * broadcast or boss bar work runs.
     */
    public GarryEntity(EntityType<GarryEntity> type, Level world) {
        super(type, world);
        // Players shown this bar get a darkened sky while they are on it.
        this.bossInfo.setDarkenScreen(true);
        // Together with removeWhenFarAway returning false, this keeps the boss from despawning.
        this.setPersistenceRequired();
        setCustomNameVisible(false);

        // Initialize in inactive mode
        setActiveMode(false);

        if (!world.isClientSide) {
        }
    }

    @Override
    public Component getDisplayName() {
        // The § formatting prefix makes the name render as shifting random characters;
        // customServerAiStep reapplies the same text to the boss bar.
        return Component.literal("§kSCARYGARRY");
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Base MOVEMENT_SPEED 0.25 matches baseSpeed in updateSpeedBasedOnHealth, which overwrites
        // it while active, so change both together; STEP_HEIGHT 4.2 lets it walk up four-block
        // ledges, and knockback resistance 1.0 cancels knockback.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 200.0D)
                .add(Attributes.ATTACK_DAMAGE, 25.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.FOLLOW_RANGE, 64.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0D)
                .add(Attributes.STEP_HEIGHT, 4.2D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Every accessor must be defined here before get or set is used; defaults are no cooldown,
        // dormant and not staring.
        builder.define(TELEPORT_COOLDOWN, 0);
        builder.define(DATA_ACTIVE_MODE, false);
        builder.define(DATA_IS_STARING, false);
    }

    public boolean isActiveMode() {
        return this.entityData.get(DATA_ACTIVE_MODE);
    }

    public void setActiveMode(boolean active) {
        // Read before the write so the resize and broadcast run only on a real change of mode.
        boolean wasActive = isActiveMode();
        this.entityData.set(DATA_ACTIVE_MODE, active);

        if (wasActive != active) {
            refreshDimensions();
            if (!level().isClientSide) {
                // Event 10 means activated and 11 deactivated; clients handle both in
                // handleEntityEvent by resizing the hitbox.
                level().broadcastEntityEvent(this, (byte) (active ? 10 : 11));
            }
        }

        // Update boss bar visibility
        if (active && !level().isClientSide) {
            // Runs on every call with true, even when already active, so repeated calls add any
            // newly close players.
            addNearbyPlayersToBossBar();
        }
    }

    public boolean isStaring() {
        return this.entityData.get(DATA_IS_STARING);
    }

    public void setIsStaring(boolean staring) {
        // Only the synced flag changes here; callers set the isStaring field themselves so server
        // logic and client animation agree.
        this.entityData.set(DATA_IS_STARING, staring);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Speed modifier 1.2; true keeps the chase going when the target is out of sight; canUse
        // ties the whole goal to active mode, so the dormant boss never attacks.
        this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, true) {
            @Override
            public boolean canUse() {
                return isActiveMode() && super.canUse();
            }

            @Override
            protected void checkAndPerformAttack(LivingEntity target) {
                // Replaces the base reach test with a fixed one: attack cooldown elapsed, within 3
                // blocks (9 squared) and in line of sight.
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

        // 10 is the random interval for looking for targets, and the two false flags drop the
        // sight and reach requirements; only non-creative players qualify, and only while active.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, false, false,
                player -> isActiveMode() &&
                        !isPlayerInCreativeMode((Player) player)));
    }

    /**
     * Helper method to check if a player is in creative mode
     */
    private boolean isPlayerInCreativeMode(Player player) {
        // Server players report their game mode directly; any other player falls back to
        // isCreative.
        if (player instanceof ServerPlayer serverPlayer) {
            return serverPlayer.gameMode.getGameModeForPlayer() == GameType.CREATIVE;
        }
        // For client-side, we can use the abilities check as fallback
        return player.isCreative();
    }

    @Override
    public void tick() {
        super.tick();

        // Prevent fire damage
        if (this.isOnFire()) {
            // Cleared every tick, so the boss never keeps burning.
            this.clearFire();
        }

        // Forget dead targets
        if (!level().isClientSide && getTarget() instanceof Player player) {
            // Dropping a dead player sends updateHuntingBehavior into its lost-target branch,
            // walking to lastKnownTargetPos.
            if (!player.isAlive()) {
                setTarget(null);
                ThebrokencontentMod.LOGGER.debug("[TBC-REDACTED] garry forgoty deady playery");
            }
        }

        // Initialize dimensions on first tick
        if (!dimensionsInitialized) {
            // Runs once on both sides so the hitbox matches the synced mode right after spawning.
            refreshDimensions();
            dimensionsInitialized = true;
        }

        if (!level().isClientSide) {
            // Activation is decided first, so a stare that completes this tick already runs the
            // active steps in the same tick.
            updateActivationState();
            updateSpeedBasedOnHealth();
            if (isActiveMode()) {
                updateDroneSound();
                updateBlindnessEffect();
                updateTeleportBehavior();
                updateAttackBehavior();
                updateHuntingBehavior();
                updateDeactivationTimer();
                updateFlickerEffect();
            } else {
                // Inactive mode - stay still
                this.getNavigation().stop();
                // Vertical velocity is kept so it still falls, but horizontal motion is zeroed so
                // it cannot drift while dormant.
                this.setDeltaMovement(0, this.getDeltaMovement().y, 0);

                // Slowly regenerate
                if (tickCount % 20 == 0 && this.getHealth() < this.getMaxHealth()) {
                    // 10 health every 20 ticks; from 50 of 200 it takes 15 heals, 300 ticks, to
                    // refill.
                    this.heal(10.0F);
                }

                // Face the staring player if staring
                if (isStaring && staringAtPlayer != null) {
                    // A 180-degree turn limit on yaw and pitch lets the head snap to the player at
                    // once.
                    this.getLookControl().setLookAt(staringAtPlayer, 180f, 180f);
                }
            }
        }

        if (getTeleportCooldown() > 0) {
            // Counted down on both sides; the server value is what gets synced to clients.
            setTeleportCooldown(getTeleportCooldown() - 1);
        }

        if (isActiveMode()) {
            // Incremented after the update steps, so each step sees the previous tick's count.
            blindnessTimer++;
            droneTimer++;
        }
    }

    /**
     * Adjusts garry's movement speed based on health percentage
     * As health decreases, he gets faster
     */
    private void updateSpeedBasedOnHealth() {
        if (!isActiveMode()) {
            return; // Don't modify speed when inactive
        }

        // Example: 100 of 200 health gives 0.5, a boost of 0.25 and speed 0.25 × 1.25 = 0.3125;
        // near 0 health it approaches 0.375.
        float healthPercentage = this.getHealth() / this.getMaxHealth();

        // Base speed is 0.25
        double baseSpeed = 0.25D;

        // Calculate speed boost based on missing health
        double speedBoostMultiplier = (1.0D - healthPercentage) * 0.5D; // Max 50% boost at 0 health
        double newSpeed = baseSpeed * (1.0D + speedBoostMultiplier);

        // Update the attribute
        AttributeInstance speedAttribute = this.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttribute != null) {
            // Only the base value changes, so modifiers on the attribute still apply on top.
            speedAttribute.setBaseValue(newSpeed);
        }
    }

    /**
     * Updates the random image flicker effect
     */
    private void updateFlickerEffect() {
        // Counts only active ticks; deactivation resets it to 0, while nextFlickerTime keeps its
        // last roll.
        flickerTimer++;

        // Check if it's time to show next flicker
        if (nextFlickerTime == 0) {
            // Initialize first flicker time
            nextFlickerTime = FLICKER_INTERVAL_MIN + random.nextInt(FLICKER_INTERVAL_MAX - FLICKER_INTERVAL_MIN);
        }

        // Reached when the counter catches up with the rolled gap.
        if (flickerTimer >= nextFlickerTime) {
            flickerTimer = 0;
            // The next gap is rolled before sending, so every flicker is followed by a fresh 30 to
            // 119 tick wait.
            nextFlickerTime = FLICKER_INTERVAL_MIN + random.nextInt(FLICKER_INTERVAL_MAX - FLICKER_INTERVAL_MIN);

            // Trigger flicker for all nearby players
            triggerFlickerForNearbyPlayers();
        }
    }

    /**
     * Triggers the flicker effect for all players within blindness radius
     */
    private void triggerFlickerForNearbyPlayers() {
        // A cube 128 blocks across; the distance check below trims it to a 64-block sphere.
        AABB searchBox = new AABB(
                this.getX() - BLINDNESS_RADIUS, this.getY() - BLINDNESS_RADIUS, this.getZ() - BLINDNESS_RADIUS,
                this.getX() + BLINDNESS_RADIUS, this.getY() + BLINDNESS_RADIUS, this.getZ() + BLINDNESS_RADIUS);

        // Only ServerPlayer instances are collected, since the overlay is sent to each player's
        // connection.
        List<ServerPlayer> nearbyPlayers = level().getEntitiesOfClass(ServerPlayer.class, searchBox);

        for (ServerPlayer player : nearbyPlayers) {
            // Skip creative players
            if (isPlayerInCreativeMode(player)) {
                continue;
            }

            // Each player in range gets an image chosen independently from the ten, so players
            // nearby may see different ones.
            double distance = this.distanceTo(player);
            if (distance <= BLINDNESS_RADIUS) {
                // Select random image
                ResourceLocation selectedImage = FLICKER_IMAGES[random.nextInt(FLICKER_IMAGES.length)];

                // Send flicker packet to client
                PlayerUtil.trySendOverlay(player, selectedImage, FLICKER_DURATION);
            }
        }
    }

    /**
     * Handles the stare-then-activate sequence while inactive
     */
    private void updateActivationState() {
        // Dormant and not staring: look for someone to stare at. Dormant and staring: count the
        // stare or cancel it. Active: nothing happens here.
        if (!isActiveMode() && !isStaring) {
            // Check if any player is in range
            AABB searchBox = new AABB(
                    this.getX() - ACTIVATION_RANGE, this.getY() - ACTIVATION_RANGE, this.getZ() - ACTIVATION_RANGE,
                    this.getX() + ACTIVATION_RANGE, this.getY() + ACTIVATION_RANGE, this.getZ() + ACTIVATION_RANGE);

            // The cube's players are filtered to non-creative, non-spectator, living and within
            // true 10-block distance, and the nearest wins; null if none are left.
            List<Player> nearbyPlayers = level().getEntitiesOfClass(Player.class, searchBox);

            // Find the closest player that isn't in creative mode
            Player closestPlayer = nearbyPlayers.stream()
                    .filter(player -> !isPlayerInCreativeMode(player))
                    .filter(player -> !player.isSpectator() && player.isAlive())
                    .filter(player -> this.distanceTo(player) <= ACTIVATION_RANGE)
                    .min((p1, p2) -> Double.compare(this.distanceTo(p1), this.distanceTo(p2)))
                    .orElse(null);

            if (closestPlayer != null) {
                // Start staring sequence
                isStaring = true;
                // Only the server field holds the player; the synced flag set below carries the
                // stare to clients.
                staringAtPlayer = closestPlayer;
                stareTimer = 0;
                setIsStaring(true);

                // Trigger activation animation
                if (!level().isClientSide) {
                    // Fires the one-shot activation animation on clients; the synced stare flag
                    // then keeps the predicate on the same animation.
                    triggerAnim("garryController", "activation");
                }
            }
        } else if (isStaring && !isActiveMode()) {
            // Check if player is still alive and within range
            if (staringAtPlayer != null && staringAtPlayer.isAlive() &&
                    this.distanceTo(staringAtPlayer) <= ACTIVATION_RANGE + 5) {

                // The 5-block margin lets the player back off a little; past 15 blocks, or once
                // the player dies, the else branch resets the stare.
                stareTimer++;

                // After staring duration, activate
                if (stareTimer >= STARE_DURATION) {
                    // Activate!
                    this.setActiveMode(true);
                    // Clears any old count so the full 600-tick grace period starts now.
                    this.deactivationTimer = 0;
                    isStaring = false;
                    staringAtPlayer = null;
                    setIsStaring(false);

                    // Force dimension refresh
                    this.refreshDimensions();

                    // Teleport away immediately
                    teleportAway();

                    // Add players to boss bar
                    addNearbyPlayersToBossBar();

                    // Play aggressive activation sound
                    level().playSound(null, blockPosition(),
                            SoundEvents.WARDEN_LISTENING_ANGRY, SoundSource.HOSTILE, 2.0F, 0.5F);
                }
            } else {
                // Player died or left range
                isStaring = false;
                // Clearing the player and count lets the first branch start a new stare on a later
                // tick.
                staringAtPlayer = null;
                stareTimer = 0;
                setIsStaring(false);
            }
        }
    }

    private void updateDeactivationTimer() {
        // Any target at all, not only a player, keeps the boss active.
        if (getTarget() != null) {
            deactivationTimer = 0;
        } else {
            deactivationTimer++;
            if (deactivationTimer >= DEACTIVATION_TIMER) {
                // Deactivate
                setActiveMode(false);
                // All stare, hunt and flicker state is reset so the next activation starts from
                // nothing.
                deactivationTimer = 0;
                isHunting = false;
                currentTarget = null;
                isStaring = false;
                staringAtPlayer = null;
                setIsStaring(false);
                flickerTimer = 0;

                // Remove from boss bar
                bossInfo.removeAllPlayers();
            }
        }
    }

    @Override
    public void customServerAiStep() {
        super.customServerAiStep();

        if (isActiveMode()) {
            // Update boss bar
            bossInfo.setProgress(this.getHealth() / this.getMaxHealth());

            // Update boss bar name to maintain obfuscation
            if (tickCount % 5 == 0) {
                // Reapplied every 5 ticks so the bar keeps the formatted name.
                bossInfo.setName(Component.literal("§kSCARYGARRY"));
            }
        }
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // A player who starts tracking the boss joins the bar only while it is active, within 64
        // blocks and not creative; stopSeenByPlayer removes players whatever the mode.
        if (isActiveMode() && this.distanceTo(player) <= BLINDNESS_RADIUS && !isPlayerInCreativeMode(player)) {
            bossInfo.addPlayer(player);
        }
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossInfo.removePlayer(player);
    }

    @Override
    public boolean isPushable() {
        // The dormant boss cannot be shoved by other entities, matching the zeroed horizontal
        // motion in tick.
        return isActiveMode();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller name must match "garryController" used by triggerAnim; 2 is the
        // transition length in ticks between animations.
        controllers.add(new AnimationController<>(this, "garryController", 2, this::predicate).triggerableAnim("activation", ACTIVATION_ANIM));
    }

    private <E extends GarryEntity> PlayState predicate(AnimationState<E> event) {
        // Death animation has highest priority
        if (this.isDeadOrDying()) {
            // Checked before any mode, so a dying boss always plays death.
            return event.setAndContinue(DEATH_ANIM);
        }

        // Staring/activation animation
        if (this.isStaring()) {
            // Stare comes before the active checks; both flags are never meant to hold at once,
            // since activation clears the stare.
            return event.setAndContinue(ACTIVATION_ANIM);
        }

        // Active mode animations
        if (this.isActiveMode()) {
            // 0.0001 squared is 0.01 blocks per tick, so slight drift still shows the idle
            // animation.
            if (this.getDeltaMovement().horizontalDistanceSqr() > 0.0001D) {
                return event.setAndContinue(WALK_ANIM);
            }
            return event.setAndContinue(IDLE_ANIM);
        }

        // Inactive mode - return to dummy idle
        return event.setAndContinue(FAKE_IDLE_ANIM);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    private void updateDroneSound() {
        // Volume 1.5 with pitch between 0.3 and 0.5 on each play.
        if (droneTimer >= 30) {
            droneTimer = 0;
            level().playSound(null, blockPosition(),
                    ThebrokencontentModSounds.DRONE.get(), SoundSource.HOSTILE, 1.5F, 0.3F + random.nextFloat() * 0.2F);
        }
    }

    private void updateBlindnessEffect() {
        // Effects are reapplied every 5 ticks with durations well above 5, so they never lapse
        // while a player stays in range.
        if (blindnessTimer >= 5) {
            blindnessTimer = 0;

            AABB searchBox = new AABB(
                    this.getX() - BLINDNESS_RADIUS, this.getY() - BLINDNESS_RADIUS, this.getZ() - BLINDNESS_RADIUS,
                    this.getX() + BLINDNESS_RADIUS, this.getY() + BLINDNESS_RADIUS, this.getZ() + BLINDNESS_RADIUS);

            List<Player> nearbyPlayers = level().getEntitiesOfClass(Player.class, searchBox);

            for (Player player : nearbyPlayers) {
                // Skip creative players
                if (isPlayerInCreativeMode(player)) {
                    continue;
                }

                // Example at 32 blocks: blindness 60 − 20 = 40 (+5 = 45 ticks), darkness 80 − 20 =
                // 60 (+10 = 70), slowness 60 + 20 = 80; at 0 blocks they are 65, 90 and 100.
                double distance = this.distanceTo(player);
                if (distance <= BLINDNESS_RADIUS) {
                    // Apply blindness
                    int duration = (int) (60 - (distance / BLINDNESS_RADIUS) * 40);
                    // Amplifier 10; the two false flags make the effect non-ambient and without
                    // visible particles.
                    player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, duration + 5, 10, false, false));

                    // Apply extreme darkness
                    int darknessDuration = (int) (80 - (distance / BLINDNESS_RADIUS) * 40);
                    // Amplifier 3 darkness, lasting 10 ticks longer than its base value.
                    player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, darknessDuration + 10, 3, false, false));

                    // Add slowness to prevent running
                    player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, darknessDuration + 20, 1, false,
                            false));
                }
            }
        }
    }

    private void updateTeleportBehavior() {
        // Needs a finished cooldown and a target: beyond 40 blocks it always teleports, otherwise
        // a 1-in-100 roll each tick.
        if (getTeleportCooldown() <= 0 && this.getTarget() != null) {
            LivingEntity target = this.getTarget();
            double distanceToTarget = this.distanceTo(target);

            // Teleport if target is too far or randomly
            boolean shouldTeleport = distanceToTarget > 40.0 || random.nextInt(100) == 0;

            if (shouldTeleport) {
                // Cooldown is set whether or not a valid spot was found.
                teleportNearTarget(target);
                setTeleportCooldown(TELEPORT_INTERVAL + random.nextInt(40));
            }
        }
    }

    /**
     * Updates attack behavior to avoid attacking creative mode players
     */
    private void updateAttackBehavior() {
        // Drops a target that switched to creative after being chosen; the targeting goal only
        // filters at selection time.
        if (this.getTarget() != null) {
            LivingEntity target = this.getTarget();

            // Check if target is a player in creative mode
            if (target instanceof Player player && isPlayerInCreativeMode(player)) {
                // Clear target if player is in creative mode
                this.setTarget(null);
                return;
            }
        }
    }

    private void updateHuntingBehavior() {
        // Runs after updateAttackBehavior in tick, so this creative check is a second pass on the
        // same target.
        if (this.getTarget() != null) {
            // Double-check target is still valid
            if (this.getTarget() instanceof Player player && isPlayerInCreativeMode(player)) {
                // If the target player entered creative mode, lose the target
                this.setTarget(null);
                this.isHunting = false;
                this.currentTarget = null;
                return;
            }

            // Have target - start hunting
            currentTarget = this.getTarget();
            // Recorded each tick so the last position seen is the one kept when the target is
            // lost.
            lastKnownTargetPos = currentTarget.position();
            isHunting = true;

            // A new path is requested only when the current one is done, so navigation is not
            // restarted every tick.
            if (this.getNavigation().isDone() && this.distanceTo(currentTarget) > 1.0f) {
                this.getNavigation().moveTo(currentTarget, 1.0);
            }
        } else if (isHunting && currentTarget != null) {
            // Lost target - head to its last known position
            if (this.position().distanceTo(lastKnownTargetPos) > 1.0) {
                // Walks toward the last seen position until it is within 1 block.
                this.getNavigation().moveTo(lastKnownTargetPos.x, lastKnownTargetPos.y, lastKnownTargetPos.z, 1.0);
            } else {
                // Reached last position, look for new target
                Player newTarget = findNearestValidPlayer();
                // Searches the 64-block cube; with no candidate, hunting ends and the boss idles
                // until the deactivation timer runs out.
                if (newTarget != null) {
                    this.setTarget(newTarget);
                } else {
                    isHunting = false;
                    currentTarget = null;
                }
            }
        }
    }

    /**
     * Tries up to 10 random points on a ring 8 to 20 blocks from the target at its y level; the
     * first loaded, valid spot wins.
     */
    private void teleportNearTarget(LivingEntity target) {
        Vec3 targetPos = target.position();

        for (int attempts = 0; attempts < 10; attempts++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double distance = 8.0 + random.nextDouble() * 12.0;

            double x = targetPos.x + Math.cos(angle) * distance;
            double z = targetPos.z + Math.sin(angle) * distance;
            double y = targetPos.y;

            BlockPos teleportPos = BlockPos.containing(x, y, z);

            // Check if chunk is loaded before checking block validity
            if (!level().isLoaded(teleportPos)) {
                // An unloaded chunk is skipped before any block lookup and still uses up an
                // attempt.
                ThebrokencontentMod.LOGGER.debug("[TBC-REDACTED] Damn I cant find a damn loaded chunk in this bitch... TeleportNearTarget attempt {} skipped - chunk not loaded at {}", attempts, teleportPos);
                continue;
            }

            if (isValidTeleportLocation(teleportPos)) {
                this.teleportTo(x, y, z);
                // After the jump the target is re-picked as the nearest eligible player within 64
                // blocks, which may be null.
                this.setTarget(findNearestValidPlayer());
                this.getNavigation().recomputePath();
                break;
            }
        }
    }

    /**
     * Up to 10 angles on a ring 8 to 16 blocks out, each tried at five heights from 2 below to 2
     * above, so at most 50 positions; foundSpot ends both loops at the first fit.
     */
    private void teleportAway() {
        Vec3 currentPos = this.position();
        boolean foundSpot = false;

        for (int attempts = 0; attempts < 10 && !foundSpot; attempts++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double distance = 8.0 + random.nextDouble() * 8.0;

            double x = currentPos.x + Math.cos(angle) * distance;
            double z = currentPos.z + Math.sin(angle) * distance;
            double y = currentPos.y;

            for (int yOffset = -2; yOffset <= 2; yOffset++) {
                BlockPos targetPos = BlockPos.containing(x, y + yOffset, z);

                // Check if chunk is loaded before any block checks
                if (!level().isLoaded(targetPos)) {
                    ThebrokencontentMod.LOGGER.debug("[TBC-REDACTED] teleportAway attempt {} offset {} skipped - chunk not loaded at {}", attempts, yOffset, targetPos);
                    continue;
                }

                if (isValidTeleportLocation(targetPos)) {
                    this.teleportTo(x, y + yOffset, z);
                    foundSpot = true;
                    // Stops any path from the old position so the boss does not head back.
                    this.getNavigation().stop();
                    break;
                }
            }
        }

        // If we couldn't find a spot, log it for debugging
        if (!foundSpot) {
            // On failure the boss simply stays where it is.
            ThebrokencontentMod.LOGGER.debug("[TBC-REDACTED] garry the scary failed the teleporary after 10 trarys");
        }
    }

    private boolean isValidTeleportLocation(BlockPos pos) {
        // A spot needs two empty blocks for the body and a solid or occluding block beneath.
        if (!level().isEmptyBlock(pos) || !level().isEmptyBlock(pos.above())) {
            return false;
        }

        // When active, need extra space
        if (isActiveMode()) {
            // An active boss also checks the eight neighbours, a 3x3 area two blocks tall, to fit
            // the 2.3-wide hitbox.
            for (int xOff = -1; xOff <= 1; xOff++) {
                for (int zOff = -1; zOff <= 1; zOff++) {
                    BlockPos checkPos = pos.offset(xOff, 0, zOff);
                    if (!level().isEmptyBlock(checkPos) || !level().isEmptyBlock(checkPos.above())) {
                        return false;
                    }
                }
            }
        }

        BlockPos below = pos.below();
        BlockState groundState = level().getBlockState(below);
        // Either test is enough, so any block that counts as solid or occludes works as ground.
        return groundState.isSolid() || groundState.canOcclude();
    }

    /**
     * Attacks the target, skipping creative mode players
     */
    @Override
    public boolean doHurtTarget(Entity target) {
        // Don't attack players in creative mode
        if (target instanceof Player player && isPlayerInCreativeMode(player)) {
            // Returns false without dealing damage, so the melee goal's hit is a no-op.
            return false;
        }

        // Effects and the teleport happen only when the base attack landed.
        if (super.doHurtTarget(target)) {
            // Apply curse effects
            if (target instanceof LivingEntity livingTarget) {
                livingTarget.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 1));
                livingTarget.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200, 0));
                livingTarget.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 3));
            }

            // Teleport immediately after attacking
            teleportAway();
            return true;
        }
        return false;
    }

    @Override
    public boolean hurt(DamageSource damageSource, float amount) {
        // Activate when attacked
        if (!isActiveMode()) {
            // Any damage wakes the boss, before super.hurt decides whether the damage applies.
            this.setActiveMode(true);
            this.deactivationTimer = 0;
            isStaring = false;
            staringAtPlayer = null;
            setIsStaring(false);
        }

        // Teleport when hit by a player
        if (!level().isClientSide && damageSource.getEntity() instanceof Player) {
            // getEntity returns the responsible entity, so a player's projectile also counts.
            if (!this.isDeadOrDying()) {
                level().playSound(null, blockPosition(),
                        ThebrokencontentModSounds.ROAR.get(), SoundSource.HOSTILE, 1.5F, 0.6F);
                teleportAway();
                // The new position may bring other players within 64 blocks, so the bar list is
                // refreshed.
                addNearbyPlayersToBossBar();
            }
        }

        return super.hurt(damageSource, amount);
    }

    /**
     * Adds nearby players that aren't in creative mode to the boss bar
     */
    private void addNearbyPlayersToBossBar() {
        // Guarded so hurt and setActiveMode can call it freely; adds non-creative players within
        // 64 blocks.
        if (!level().isClientSide && isActiveMode()) {
            AABB searchBox = new AABB(
                    this.getX() - BLINDNESS_RADIUS, this.getY() - BLINDNESS_RADIUS, this.getZ() - BLINDNESS_RADIUS,
                    this.getX() + BLINDNESS_RADIUS, this.getY() + BLINDNESS_RADIUS, this.getZ() + BLINDNESS_RADIUS);

            List<ServerPlayer> nearbyPlayers = level().getEntitiesOfClass(ServerPlayer.class, searchBox);
            for (ServerPlayer player : nearbyPlayers) {
                // Don't add creative mode players to boss bar
                if (!isPlayerInCreativeMode(player) && this.distanceTo(player) <= BLINDNESS_RADIUS) {
                    bossInfo.addPlayer(player);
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
        // One death in five uses the alternate sound.
        if (random.nextInt(5) == 0) {
            return ThebrokencontentModSounds.LEGO_BREAKING.get();
        }
        return ThebrokencontentModSounds.DEATH.get();
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Returning null gives no ambient sound while dormant.
        return isActiveMode() ? SoundEvents.WITHER_AMBIENT : null;
    }

    @Override
    public void die(DamageSource damageSource) {
        super.die(damageSource);

        // Only a set position with a podium block entity still there gets notified.
        if (!level().isClientSide && podiumPos != null) {
            BlockEntity be = level().getBlockEntity(podiumPos);
            if (be instanceof GarryPodiumBlockEntity podium) {
                podium.onBossDefeated("garry");
            }
        }
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        super.remove(reason);
        if (!level().isClientSide) {
            // Empties the bar on any removal so no player keeps it after the boss is gone.
            bossInfo.removeAllPlayers();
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
        // Never despawns by distance, whatever the distance to players.
        return false;
    }

    @Override
    protected float getSoundVolume() {
        // Sounds that use this volume, such as hurt and ambient, are muted while dormant.
        return isActiveMode() ? 2.0F : 0.0F;
    }

    @Override
    public EntityDimensions getDefaultDimensions(Pose pose) {
        // Falls back to the inactive size when synced data is not available yet, as while the
        // entity is still being built, or when reading the flag throws.
        if (this.entityData == null) {
            return INACTIVE_DIMENSIONS;
        }

        try {
            return isActiveMode() ? ACTIVE_DIMENSIONS : INACTIVE_DIMENSIONS;
        } catch (Exception e) {
            return INACTIVE_DIMENSIONS;
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        // 10 and 11 come from setActiveMode's broadcast; they are consumed here and never reach
        // the superclass handler.
        if (id == 10 || id == 11) {
            refreshDimensions();
        } else {
            super.handleEntityEvent(id);
        }
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);

        // A second route to the same resize: the synced flag arriving on a client also refreshes
        // the hitbox.
        if (DATA_ACTIVE_MODE.equals(key)) {
            refreshDimensions();
        }
    }

    /**
     * Finds the nearest valid player that isn't in creative mode
     */
    private Player findNearestValidPlayer() {
        AABB searchBox = new AABB(
                this.getX() - BLINDNESS_RADIUS, this.getY() - BLINDNESS_RADIUS, this.getZ() - BLINDNESS_RADIUS,
                this.getX() + BLINDNESS_RADIUS, this.getY() + BLINDNESS_RADIUS, this.getZ() + BLINDNESS_RADIUS);

        // Same filters as the stare search but over the 64-block cube with no true-distance cut,
        // so a player near a corner, up to about 111 blocks away, can qualify.
        return level().getEntitiesOfClass(Player.class, searchBox).stream()
                .filter(player -> !isPlayerInCreativeMode(player))
                .filter(player -> !player.isSpectator() && player.isAlive())
                .min((p1, p2) -> Double.compare(this.distanceTo(p1), this.distanceTo(p2)))
                .orElse(null);
    }

    @Override
    public void onRemovedFromLevel() {
        super.onRemovedFromLevel();
        RemovalReason reason = getRemovalReason();
        // Kills go through die; here only a destroying removal with reason DISCARDED notifies the
        // podium.
        if (!level().isClientSide && reason != null && reason.shouldDestroy() && podiumPos != null) {
            // Only notify the podium when discarded
            if (reason == RemovalReason.DISCARDED) {
                BlockEntity be = level().getBlockEntity(podiumPos);
                if (be instanceof GarryPodiumBlockEntity podium) {
                    podium.onBossDefeated("garry");
                }
            }
        }
    }

    public void setPodiumPos(BlockPos pos) {
        // No checks; the podium's block entity is looked up only when the boss dies or is
        // discarded.
        this.podiumPos = pos;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Keys must match readAdditionalSaveData; staringAtPlayer and currentTarget are not
        // written, so they load as null.
        tag.putBoolean("ActiveMode", isActiveMode());
        tag.putBoolean("IsStaring", isStaring());
        tag.putInt("TeleportCooldown", getTeleportCooldown());
        tag.putInt("DeactivationTimer", deactivationTimer);
        tag.putInt("StareTimer", stareTimer);
        tag.putInt("BlindnessTimer", blindnessTimer);
        tag.putInt("DroneTimer", droneTimer);
        tag.putInt("FlickerTimer", flickerTimer);
        tag.putInt("NextFlickerTime", nextFlickerTime);
        tag.putBoolean("IsHunting", isHunting);
        tag.putBoolean("DimensionsInitialized", dimensionsInitialized);

        // Save last known target position
        if (lastKnownTargetPos != null) {
            // Always written, since the field starts at Vec3.ZERO rather than null.
            tag.putDouble("LastTargetX", lastKnownTargetPos.x);
            tag.putDouble("LastTargetY", lastKnownTargetPos.y);
            tag.putDouble("LastTargetZ", lastKnownTargetPos.z);
        }

        if (podiumPos != null) {
            // Stored as three ints and read back only when PodiumX is present.
            tag.putInt("PodiumX", podiumPos.getX());
            tag.putInt("PodiumY", podiumPos.getY());
            tag.putInt("PodiumZ", podiumPos.getZ());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Goes through setActiveMode, so loading an active boss runs the same resize and broadcast
        // as a live activation.
        this.setActiveMode(tag.getBoolean("ActiveMode"));
        this.setIsStaring(tag.getBoolean("IsStaring"));
        // Both the synced flag and the field are restored; with staringAtPlayer null,
        // updateActivationState cancels the stare on the first server tick.
        this.isStaring = tag.getBoolean("IsStaring");
        this.setTeleportCooldown(tag.getInt("TeleportCooldown"));
        this.deactivationTimer = tag.getInt("DeactivationTimer");
        this.stareTimer = tag.getInt("StareTimer");
        this.blindnessTimer = tag.getInt("BlindnessTimer");
        this.droneTimer = tag.getInt("DroneTimer");
        this.flickerTimer = tag.getInt("FlickerTimer");
        // Missing keys read as 0 or false, and a 0 here makes updateFlickerEffect roll a new gap.
        this.nextFlickerTime = tag.getInt("NextFlickerTime");
        this.isHunting = tag.getBoolean("IsHunting");
        this.dimensionsInitialized = tag.getBoolean("DimensionsInitialized");

        // Restore last known position
        if (tag.contains("LastTargetX")) {
            // Absent in older saves; the field then keeps Vec3.ZERO.
            lastKnownTargetPos = new Vec3(
                    tag.getDouble("LastTargetX"),
                    tag.getDouble("LastTargetY"),
                    tag.getDouble("LastTargetZ"));
        }

        if (isActiveMode()) {
            // Sets the bar's name right after loading, without waiting for the 5-tick refresh in
            // customServerAiStep.
            bossInfo.setName(Component.literal("§kSCARYGARRY"));
        }

        if (tag.contains("PodiumX")) {
            // Rebuilt only if saved, so a boss spawned without a podium stays unlinked.
            this.podiumPos = new BlockPos(
                    tag.getInt("PodiumX"),
                    tag.getInt("PodiumY"),
                    tag.getInt("PodiumZ"));
        }
    }
}
