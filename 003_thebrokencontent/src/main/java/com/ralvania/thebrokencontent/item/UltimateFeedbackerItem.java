package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.entity.MapDataBlastEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;
import com.ralvania.thebrokencontent.network.ShowOverlayPayload;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.entity.vehicle.MinecartTNT;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Parry item. Using it deflects nearby projectiles, primed TNT and TNT minecarts, and knocks back
 * melee attackers in front of the player. After an enemy parry, a short window opens in which
 * shouldNegateIncomingDamage cancels hits and reflects them. All state is static and keyed by
 * UUID, so it is shared by every instance and every level.
 */
public class UltimateFeedbackerItem extends Item {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final double PARRY_RANGE = 5.0D;
    private static final double MELEE_PARRY_RANGE = 3.0D;
    /**
     * cleanupOldAttackers doubles this, so records are kept for 10 ticks though only the last 5
     * count.
     */
    private static final int MELEE_PARRY_WINDOW = 5; // 5 ticks (0.25 seconds) window to detect swings
    private static final int PARRY_DURATION = 5; // 5 ticks (0.25 seconds)

    // Track players who are actively parrying
    private static final Map<UUID, Long> parryingPlayers = new HashMap<>();

    // Track recent attackers to detect swing attacks
    private static final Map<UUID, Long> recentAttackers = new HashMap<>();

    // Thread-local flag to prevent infinite recursion when reflecting damage
    private static final ThreadLocal<Boolean> IS_REFLECTING_DAMAGE = ThreadLocal.withInitial(() -> false);

    /**
     * ENEMY_PROJECTILE is returned for any enemy parry, including TNT, TNT minecarts and melee.
     * SELF_PROJECTILE covers self-owned projectiles or TNT. Only ENEMY_PROJECTILE opens the
     * negation window.
     */
    private enum ParryResult {
        NONE,
        SELF_PROJECTILE,
        ENEMY_PROJECTILE
    }

    public UltimateFeedbackerItem() {
        // Cooldowns are kept per item, so every stack of this item a player holds shares one
        // cooldown.
        super(new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.getItemInHand(hand);
        
        if (!level.isClientSide) {
            // Parrying runs only on the server; the client just reports success.
            ParryResult result = performParry(level, player);

            // Only a parry that hit something hostile opens the negation window and gets the short
            // cooldown. Misses and self-owned parries get 15 ticks.
            if (result == ParryResult.ENEMY_PROJECTILE) {
                // Start the parry state for damage negation (only for enemy projectiles)
                parryingPlayers.put(player.getUUID(), level.getGameTime());
                // Shorter cooldown for successful parries (0.25 seconds)
                player.getCooldowns().addCooldown(this, 5);
            } else {
                // Regular cooldown if no parry or only parried your own stuff (0.75 seconds)
                player.getCooldowns().addCooldown(this, 15);
            }
        }
        
        return InteractionResultHolder.sidedSuccess(itemstack, level.isClientSide());
    }

    // Public static method to check if a player is currently parrying
    public static boolean isPlayerParrying(Player player) {
        Long parryStartTime = parryingPlayers.get(player.getUUID());
        if (parryStartTime == null) {
            return false;
        }

        long currentTime = player.level().getGameTime();
        // The window is inclusive. A parry started at tick 100 still negates at tick 105 and
        // expires at 106, six game ticks in all.
        boolean isParrying = (currentTime - parryStartTime) <= PARRY_DURATION;

        // Expired entries are removed only here, when queried. Nothing else clears
        // parryingPlayers.
        if (!isParrying) {
            parryingPlayers.remove(player.getUUID());
        }

        return isParrying;
    }

    // Static method to check if damage should be negated due to active parry
    public static boolean shouldNegateIncomingDamage(Player player, DamageSource damageSource, float damageAmount) {
        // CRITICAL: Check if we're currently reflecting damage to prevent recursion
        if (IS_REFLECTING_DAMAGE.get()) {
            // This nested call only happens while this thread is inside a reflection hurt().
            // Returning false lets the reflected hit land, so two parrying players don't bounce
            // damage back and forth without end.
            LOGGER.debug("WHY THE FUCK ARE YALL DOING THIS SHIT STOP FEEDBACKING EACHOTHER!!");
            return false; // Don't process damage that we're manually reflecting
        }

        // Check if player is holding the parry item
        ItemStack mainHand = player.getMainHandItem();
        ItemStack offHand = player.getOffhandItem();
        // Either hand counts, so the window still protects if the item moved to the other hand
        // after use.
        boolean hasItem = (mainHand.getItem() instanceof UltimateFeedbackerItem) || 
                         (offHand.getItem() instanceof UltimateFeedbackerItem);

        if (!hasItem) {
            return false;
        }

        // Check if player is currently in parry state
        if (!isPlayerParrying(player)) {
            return false;
        }

        // Get the attacker
        Entity attacker = damageSource.getEntity();
        // getEntity() is the responsible entity, the shooter for projectiles. It is null for
        // environmental damage.
        if (attacker == null || attacker == player) {
            return false; // Don't reflect environmental damage or self-damage
        }

        // Validate if the damage source is worth parrying
        if (!canParryDamageSource(player, attacker, damageSource)) {
            return false;
        }

        LOGGER.debug("NEGATING {} damage from {} due to active parry", damageAmount, attacker.getClass().getSimpleName());

        // Reflect the damage to the attacker
        if (attacker instanceof LivingEntity livingAttacker) {
            // Incoming 0.5 reflects as 2.0, and incoming 7.0 as 7.0. The playerAttack source
            // credits the player with the hit.
            float reflectedDamage = Math.max(damageAmount, 2.0f); // Minimum 2 damage for parries

            // SET THE FLAG to prevent recursion
            try {
                IS_REFLECTING_DAMAGE.set(true);
                // The flag is set before hurt() and cleared in finally. An exception inside hurt()
                // therefore cannot leave this thread refusing every later parry.
                livingAttacker.hurt(player.level().damageSources().playerAttack(player), reflectedDamage);
                LOGGER.debug("REFLECTED {} damage back to {}", reflectedDamage, attacker.getClass().getSimpleName());
            } finally {
                // Always clear the flag
                IS_REFLECTING_DAMAGE.set(false);
            }

            // Apply visual feedback - knockback back to attacker
            Vec3 playerLookDirection = player.getLookAngle().normalize();
            double knockbackStrength = 1.5D;
            // The push follows the player's look, not the line to the attacker. For projectile
            // hits it lands on the shooter wherever it stands. The vertical part is at least 0.3:
            // looking level along +Z gives (0, 0.3, 1.5), and looking down still lifts.
            Vec3 knockbackVector = new Vec3(
                    playerLookDirection.x * knockbackStrength,
                    Math.max(playerLookDirection.y * knockbackStrength, 0.3D),
                    playerLookDirection.z * knockbackStrength
            );

            livingAttacker.setDeltaMovement(livingAttacker.getDeltaMovement().add(knockbackVector));
            livingAttacker.hasImpulse = true;
        }

        // Play parry sound and effects
        Level level = player.level();
        level.playSound(null, player.getX(), player.getY(), player.getZ(), ThebrokencontentModSounds.PARRY,
                SoundSource.PLAYERS, 1.2f, 1.2f);

        // Visual feedback for player
        if (player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer,
                    new ShowOverlayPayload(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/eastereggs/parry.png"), 5));
        }

        // Particle effects
        if (level instanceof ServerLevel serverLevel) {
            Vec3 playerPos = player.getEyePosition();
            serverLevel.sendParticles(ParticleTypes.ENCHANTED_HIT,
                    playerPos.x, playerPos.y, playerPos.z,
                    8, 0.6, 0.6, 0.6, 0.1);
        }

        // This heal is given on every negated hit, separate from the heal in performParry.
        player.addEffect(new MobEffectInstance(MobEffects.HEAL, 2, 0));

        // True tells the caller to cancel the incoming damage. Reflection, knockback and effects
        // have already been applied by then.
        return true; // Damage was negated
    }

    // Helper method to check if a damage source can be parried
    private static boolean canParryDamageSource(Player player, Entity attacker, DamageSource damageSource) {
        Vec3 playerPos = player.getEyePosition();
        // Range runs from the player's eyes to the projectile, if there is one, otherwise to the
        // attacker's feet. With eyes about 1.6 above ground, a melee attacker 2 blocks away on
        // level ground reads about 2.56.
        Vec3 attackerPos = (damageSource.getDirectEntity() instanceof Projectile projectile ? projectile : attacker).position();
        Vec3 lookDirection = player.getLookAngle();

        // Check distance - only parry attacks from reasonable distance
        double distance = playerPos.distanceTo(attackerPos);
        double maxRange = (damageSource.getDirectEntity() instanceof Projectile) ? PARRY_RANGE : MELEE_PARRY_RANGE;

        if (distance > maxRange) {
            LOGGER.debug("Attacker {} too far for damage negation: {}", attacker.getClass().getSimpleName(), distance);
            return false;
        }

        // Check if attack is coming from roughly in front
        Vec3 toAttacker = attackerPos.subtract(playerPos).normalize();
        double dotProduct = lookDirection.dot(toAttacker);

        // The cone test compares the dot product of look direction and direction to the source.
        // Above 0.5 means within 60 degrees for projectiles; above 0.3 means within about 72.5
        // degrees for melee.
        boolean inCone = dotProduct > ((damageSource.getDirectEntity() instanceof Projectile) ? 0.5D : 0.3D);
        LOGGER.debug("Damage source check for {}: distance={}, dotProduct={}, inCone={}",
                attacker.getClass().getSimpleName(), distance, dotProduct, inCone);

        return inCone;
    }

    /**
     * Entities are gathered from cubes of ±5 (thrown things) and ±3 (living things) around the
     * eyes, then trimmed to spheres by the distance checks. Every qualifying entity is handled in
     * one use, not just the nearest.
     */
    private ParryResult performParry(Level level, Player player) {
        Vec3 playerPos = player.getEyePosition();
        Vec3 lookDirection = player.getLookAngle();

        // Search for both projectiles and TNT entities
        AABB searchArea = new AABB(
                playerPos.x - PARRY_RANGE, playerPos.y - PARRY_RANGE, playerPos.z - PARRY_RANGE,
                playerPos.x + PARRY_RANGE, playerPos.y + PARRY_RANGE, playerPos.z + PARRY_RANGE
        );

        List<Projectile> projectiles = level.getEntitiesOfClass(Projectile.class, searchArea);
        List<PrimedTnt> tntEntities = level.getEntitiesOfClass(PrimedTnt.class, searchArea);
        List<MinecartTNT> tntMinecarts = level.getEntitiesOfClass(MinecartTNT.class, searchArea);

        // Search for melee attackers
        AABB meleeSearchArea = new AABB(
                playerPos.x - MELEE_PARRY_RANGE, playerPos.y - MELEE_PARRY_RANGE, playerPos.z - MELEE_PARRY_RANGE,
                playerPos.x + MELEE_PARRY_RANGE, playerPos.y + MELEE_PARRY_RANGE, playerPos.z + MELEE_PARRY_RANGE
        );
        List<LivingEntity> nearbyEntities = level.getEntitiesOfClass(LivingEntity.class, meleeSearchArea);

        boolean parried = false;
        boolean parriedEnemy = false;
        boolean parriedSelf = false;

        // Parry projectiles
        for (Projectile projectile : projectiles) {
            if (canParryProjectile(player, projectile, playerPos, lookDirection)) {
                // A projectile with no owner counts as an enemy here, while TNT with no owner
                // counts as the player's own in isEnemyOwned.
                if (projectile.getOwner() == player) {
                    parriedSelf = true;
                } else {
                    parriedEnemy = true;
                }

                // Classify ownership before this call. reflectProjectile makes the player the
                // owner of everything except tridents, so swapping the order would count every
                // parried shot as the player's own.
                reflectProjectile(projectile, lookDirection, player);
                parried = true;
            }
        }

        // Parry TNT
        for (PrimedTnt tnt : tntEntities) {
            if (canParryTnt(player, tnt, playerPos, lookDirection)) {
                if (isEnemyOwned(tnt, player)) {
                    parriedEnemy = true;
                } else {
                    parriedSelf = true;
                }

                reflectTnt(tnt, lookDirection, player);
                parried = true;
            }
        }

        // Parry TNT Minecarts
        for (MinecartTNT tntMinecart : tntMinecarts) {
            if (canParryTntMinecart(player, tntMinecart, playerPos, lookDirection)) {
                // Every TNT minecart counts as enemy, because minecarts are not checked for an
                // owner.
                parriedEnemy = true;
                reflectTntMinecart(tntMinecart, lookDirection, player);
                parried = true;
            }
        }

        // Parry melee attacks
        long currentTime = level.getGameTime();

        for (LivingEntity entity : nearbyEntities) {
            // The player lies inside its own search box, so it has to be skipped.
            if (entity != player && canParryMeleeAttack(player, entity, playerPos, lookDirection, currentTime)) {
                // Calculate proper damage for melee parry (none if it has no attack damage attribute)
                double attackDamage = entity.getAttribute(Attributes.ATTACK_DAMAGE) != null ? entity.getAttributeValue(Attributes.ATTACK_DAMAGE) : 0.0D;
                // Attack damage below 2, or no attribute at all, becomes 2; an attribute of 6.0
                // reflects 6.0.
                float reflectedDamage = (float) Math.max(attackDamage, 2.0D); // Minimum 2 damage

                parryMeleeAttack(entity, lookDirection, player, level, reflectedDamage);
                parried = true;
                parriedEnemy = true;
            }
        }

        // Clean up old attacker records periodically
        cleanupOldAttackers(currentTime);

        if (parried) {
            // Play success sound and effects
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ThebrokencontentModSounds.PARRY, SoundSource.PLAYERS, 1.0f, 1.0f);

            if (player instanceof ServerPlayer serverPlayer) {
                PacketDistributor.sendToPlayer(serverPlayer,
                        new ShowOverlayPayload(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/eastereggs/parry.png"), 5));
            }

            // Only heal if we parried enemy stuff
            if (parriedEnemy) {
                player.addEffect(new MobEffectInstance(MobEffects.HEAL, 2, 0));
            }

            // Spawn particles if server world
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.CRIT,
                        playerPos.x, playerPos.y, playerPos.z,
                        15, 0.8, 0.8, 0.8, 0.1);
            }
        }

        // Return appropriate result
        if (parriedEnemy) {
            return ParryResult.ENEMY_PROJECTILE;
        } else if (parriedSelf) {
            return ParryResult.SELF_PROJECTILE;
        }
        return ParryResult.NONE;
    }

    /**
     * MapDataBlastEntity skips the speed floor. Every other projectile must move at least 0.2
     * blocks per tick, which excludes resting ones.
     */
    private boolean canParryProjectile(Player player, Projectile projectile, Vec3 playerPos, Vec3 lookDirection) {
        // MAP DATA BLAST: Auto-reflect regardless of speed
        if (projectile instanceof MapDataBlastEntity) {
            LOGGER.debug("MAP DATA BLAST DETECTED DEFLECTING LAZER!!!");
        } else if (projectile.getDeltaMovement().length() < 0.2D) { // Speed check for all other projectiles
            LOGGER.debug("Slow ass entity cancelling");
            return false;
        }

        Vec3 projectilePos = projectile.position();
        double distance = playerPos.distanceTo(projectilePos);

        if (distance > PARRY_RANGE) {
            LOGGER.debug("this entity is FARAWAY :troll: cancelling");
            return false;
        }

        // Player must be looking roughly in the direction of the projectile
        Vec3 toProjectile = projectilePos.subtract(playerPos).normalize();
        double dotProduct = lookDirection.dot(toProjectile);
        return dotProduct > 0.626D; // ~51 degree cone
    }

    /**
     * There is no speed check, so TNT lying still in range is thrown too.
     */
    private boolean canParryTnt(Player player, PrimedTnt tnt, Vec3 playerPos, Vec3 lookDirection) {
        Vec3 tntPos = tnt.position();
        double distance = playerPos.distanceTo(tntPos);

        if (distance > PARRY_RANGE) {
            LOGGER.debug("far ass tnt cancelling");
            return false;
        }

        // For TNT, we want a more generous detection cone
        Vec3 toTnt = tntPos.subtract(playerPos).normalize();
        double dotProduct = lookDirection.dot(toTnt);
        return dotProduct > 0.5D; // Slightly wider cone for TNT
    }

    /**
     * Neither fuse nor speed is checked, so an unlit TNT minecart in the cone is launched as well.
     */
    private boolean canParryTntMinecart(Player player, MinecartTNT tntMinecart, Vec3 playerPos, Vec3 lookDirection) {
        Vec3 minecartPos = tntMinecart.position();
        double distance = playerPos.distanceTo(minecartPos);

        if (distance > PARRY_RANGE) {
            LOGGER.debug("far ass minecart cancelling");
            return false;
        }

        // Similar logic to primed TNT
        Vec3 toTnt = minecartPos.subtract(playerPos).normalize();
        double dotProduct = lookDirection.dot(toTnt);
        return dotProduct > 0.5D;
    }

    /**
     * Distances here run eye to eye. A detected swing is also written to recentAttackers as a side
     * effect.
     */
    private boolean canParryMeleeAttack(Player player, LivingEntity attacker, Vec3 playerPos, Vec3 lookDirection, long currentTime) {
        // Check distance
        Vec3 attackerPos = attacker.getEyePosition();
        double distance = playerPos.distanceTo(attackerPos);

        if (distance > MELEE_PARRY_RANGE) {
            LOGGER.debug("This bitch {} is far i aint doin nun: {}", attacker.getClass().getSimpleName(), distance);
            return false;
        }

        // Check if attacker is in front of player
        Vec3 toAttacker = attackerPos.subtract(playerPos).normalize();
        double dotProduct = lookDirection.dot(toAttacker);
        if (dotProduct <= 0.3D) {
            return false;
        }

        // Check if entity recently attacked or is currently swinging
        UUID attackerId = attacker.getUUID();
        Long lastAttackTime = recentAttackers.get(attackerId);
        boolean recentlyAttacked = lastAttackTime != null && (currentTime - lastAttackTime) <= MELEE_PARRY_WINDOW;
        boolean currentlySwinging = attacker.swinging || attacker.swingTime > 0;

        // If currently swinging, record it as an attack
        if (currentlySwinging && !recentlyAttacked) {
            // A timestamp still inside the window is not refreshed. A long swing is recorded again
            // only after its first record is older than 5 ticks.
            recentAttackers.put(attackerId, currentTime);
            LOGGER.debug("Recorded swing attack from {} at time {}", attacker.getClass().getSimpleName(), currentTime);
        }

        // Check if entity is moving towards player (indicating attack)
        Vec3 attackerMovement = attacker.getDeltaMovement();
        Vec3 toPlayer = playerPos.subtract(attackerPos).normalize();
        double movementTowardsPlayer = attackerMovement.dot(toPlayer);
        // Delta movement is in blocks per tick; only a closing speed above 0.1 counts, so sideways
        // drifting does not.
        boolean movingTowardsPlayer = movementTowardsPlayer > 0.1D;

        // Check if entity is hostile to player
        boolean isHostile = isEntityHostileToPlayer(attacker, player);

        LOGGER.debug("Melee check for {}: recentlyAttacked={}, currentlySwinging={}, movingTowards={}, isHostile={}",
                attacker.getClass().getSimpleName(), recentlyAttacked, currentlySwinging, movingTowardsPlayer, isHostile);

        // Can parry if:
        // 1. Recently attacked (within last 5 ticks) OR currently swinging, OR
        // 2. Moving towards player AND is hostile
        boolean canParry = recentlyAttacked || currentlySwinging || (movingTowardsPlayer && isHostile);

        if (canParry) {
            LOGGER.debug("This Bitch {} is parriable lets get this party started", attacker.getClass().getSimpleName());
        }

        return canParry;
    }

    /**
     * Checks run in order: any Monster, then a Mob targeting this player, then any other player,
     * then whatever this player last hurt.
     */
    private boolean isEntityHostileToPlayer(LivingEntity entity, Player player) {
        // Check if mob is hostile by various criteria
        if (entity instanceof Monster) {
            LOGGER.debug("Entity {} is a Monster - hostile", entity.getClass().getSimpleName());
            return true;
        }

        if (entity instanceof Mob mob) {
            boolean hasPlayerTarget = mob.getTarget() == player;
            LOGGER.debug("Mob {} has player as target: {}", entity.getClass().getSimpleName(), hasPlayerTarget);
            if (hasPlayerTarget) {
                return true;
            }
        }

        // Check if it's another player in PvP
        if (entity instanceof Player otherPlayer) {
            // Callers already exclude the player itself, so this is true for every other player;
            // teams are not consulted.
            boolean isPvP = !otherPlayer.equals(player);
            LOGGER.debug("Other player {} - PvP situation: {}", otherPlayer.getName().getString(), isPvP);
            return isPvP;
        }

        // Check if entity was recently hurt by player (indicating hostility)
        boolean wasHurtByPlayer = entity.getLastHurtByMob() == player;
        LOGGER.debug("Entity {} was hurt by player: {}", entity.getClass().getSimpleName(), wasHurtByPlayer);
        return wasHurtByPlayer;
    }

    /**
     * The upward floor here is 0.5, higher than the 0.3 used when negating damage.
     */
    private void parryMeleeAttack(LivingEntity attacker, Vec3 playerLookDirection, Player player, Level level, float reflectedDamage) {
        LOGGER.debug("PARRYING {} with {} PARRY DAMAGE", attacker.getClass().getSimpleName(), reflectedDamage);

        // Apply knockback to attacker
        Vec3 knockbackDirection = playerLookDirection.normalize();
        double knockbackStrength = 1.5D;
        Vec3 knockbackVector = new Vec3(
                knockbackDirection.x * knockbackStrength,
                Math.max(knockbackDirection.y * knockbackStrength, 0.5D),
                knockbackDirection.z * knockbackStrength
        );

        attacker.setDeltaMovement(attacker.getDeltaMovement().add(knockbackVector));
        attacker.hasImpulse = true;

        // IMPORTANT: Stop their current attack by resetting swing state
        attacker.swinging = false;
        // After this reset a second use won't see the swing, though a recentAttackers record
        // younger than 5 ticks can still make the entity parriable.
        attacker.swingTime = 0;

        // IMPORTANT: Reflect damage back using PLAYER attack source and SET RECURSION FLAG
        DamageSource damageSource = level.damageSources().playerAttack(player);

        // SET THE FLAG to prevent recursion when this damage triggers shouldNegateIncomingDamage
        try {
            // Same guard as in shouldNegateIncomingDamage: if the attacker is a parrying player,
            // this hit is not reflected back again.
            IS_REFLECTING_DAMAGE.set(true);
            boolean hurtResult = attacker.hurt(damageSource, reflectedDamage);
            LOGGER.debug("Dealt {} PARRY damage to {}: success={}", reflectedDamage, attacker.getClass().getSimpleName(), hurtResult);
        } finally {
            // Always clear the flag
            IS_REFLECTING_DAMAGE.set(false);
        }

        // Visual effects
        if (level instanceof ServerLevel serverLevel) {
            Vec3 attackerPos = attacker.position();
            serverLevel.sendParticles(ParticleTypes.SWEEP_ATTACK,
                    attackerPos.x, attackerPos.y + 1.0, attackerPos.z,
                    3, 0.5, 0.5, 0.5, 0.1);
        }
    }

    // Public method for external damage handling
    public static void recordAttacker(UUID attackerId, long gameTime) {
        // This overwrites any earlier time for the same entity; the record counts as a recent
        // attack for 5 ticks.
        LOGGER.debug("Recording attacker {} at game time {}", attackerId, gameTime);
        recentAttackers.put(attackerId, gameTime);
    }

    // Clean up old attacker records (call this periodically)
    private void cleanupOldAttackers(long currentTime) {
        // recentAttackers shrinks only here, and this runs only when the item is used. Records
        // older than 10 ticks go: at tick 100 a record from 89 is dropped and one from 90 stays.
        int sizeBefore = recentAttackers.size();
        recentAttackers.entrySet().removeIf(entry ->
                (currentTime - entry.getValue()) > MELEE_PARRY_WINDOW * 2);
        int sizeAfter = recentAttackers.size();
        if (sizeBefore != sizeAfter) {
            LOGGER.debug("Cleaned up {} old attacker records ({} -> {})",
                    sizeBefore - sizeAfter, sizeBefore, sizeAfter);
        }
    }

    private void reflectProjectile(Projectile projectile, Vec3 playerLookDirection, Player player) {
        LOGGER.debug("DEFLECTING");
        // Position the projectile in front of the player
        Vec3 playerEyePos = player.getEyePosition();
        // The projectile is moved to half a block in front of the eyes, so it leaves from the
        // player wherever it was caught.
        Vec3 newPosition = playerEyePos.add(playerLookDirection.scale(0.5D));
        projectile.setPos(newPosition.x, newPosition.y, newPosition.z);

        // Send the projectile along the player's look direction, keeping at least a minimum speed
        double speed = Math.max(projectile.getDeltaMovement().length(), 2.5D); // Minimum speed
        // Direction is replaced by the look direction, and speed keeps its magnitude with a floor
        // of 2.5 blocks per tick: 3.0 stays 3.0, 0.1 becomes 2.5.
        Vec3 newVelocity = playerLookDirection.scale(speed);
        projectile.setDeltaMovement(newVelocity);

        // EXCLUDE ThrownTrident from ownership changes
        if (!(projectile instanceof ThrownTrident)) {
            projectile.setOwner(player);
        }
        // For ThrownTrident, we keep the original owner so it can be picked up
    }

    private void reflectTnt(Entity tnt, Vec3 playerLookDirection, Player player) {
        LOGGER.debug("DEFLECTING TNT /SRS");
        Vec3 playerEyePos = player.getEyePosition();
        Vec3 newPosition = playerEyePos.add(playerLookDirection.scale(1.0D));
        tnt.setPos(newPosition.x, newPosition.y, newPosition.z);

        // TNT moves slower than projectiles by default
        double speed = 1.5D;
        Vec3 newVelocity = playerLookDirection.scale(speed);
        tnt.setDeltaMovement(newVelocity);

        // Keep the fuse at least 60 ticks long
        if (tnt instanceof PrimedTnt primedTnt) {
            // A fuse of 10 becomes 60 and one of 80 stays 80, so thrown TNT gets at least 3
            // seconds before exploding.
            primedTnt.setFuse(Math.max(primedTnt.getFuse(), 60));
        }
    }

    private void reflectTntMinecart(MinecartTNT tntMinecart, Vec3 playerLookDirection, Player player) {
        LOGGER.debug("DEFLECTING TNT MINECART /J (lie)");
        // Position the minecart in front of the player
        Vec3 playerEyePos = player.getEyePosition();
        Vec3 newPosition = playerEyePos.add(playerLookDirection.scale(1.2D)); // Slightly further than TNT
        tntMinecart.setPos(newPosition.x, newPosition.y, newPosition.z);

        // Minecarts move along rails, but we can give them a strong impulse
        Vec3 currentVelocity = tntMinecart.getDeltaMovement();
        double currentSpeed = currentVelocity.length();

        // Boost the minecart's speed: slow carts get a fixed speed of 3, faster ones are sped up by half
        double speed = currentSpeed < 1.0D ? 3.0D : currentSpeed * 1.5D;
        // Worked values: 0.4 becomes 3.0, 1.0 becomes 1.5, 2.5 becomes 3.75.
        Vec3 newVelocity = playerLookDirection.scale(speed);
        tntMinecart.setDeltaMovement(newVelocity);
    }

    private boolean isEnemyOwned(PrimedTnt tnt, Player player) {
        LivingEntity owner = tnt.getOwner();
        // TNT with no owner counts as the player's own.
        return owner != null && owner != player;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> list, TooltipFlag flag) {
        super.appendHoverText(itemstack, context, list, flag);
        list.add(Component.translatable("item.thebrokencontent.feedbacker.description_0"));
        list.add(Component.translatable("item.thebrokencontent.ultfeedbacker.description_1"));
    }
}
