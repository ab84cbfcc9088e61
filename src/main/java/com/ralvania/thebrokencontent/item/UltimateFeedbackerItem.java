package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.entity.MapDataBlastEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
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
import net.thebrokenscript.brokencore.api.dsl.PlayerUtil;
import net.thebrokenscript.entity.tbe.TheBrokenEndEntity;

/**
 * Besides projectiles, this item also reflects primed TNT, TNT minecarts and melee attackers. An
 * enemy parry opens a short window in which incoming damage is cancelled and sent back.
 */
public class UltimateFeedbackerItem extends Item {

    private static final double PARRY_RANGE = 5.0; // Base range for projectiles
    private static final double MELEE_PARRY_RANGE = 3.0; // Base range for melee attacks
    /**
     * An attacker counts as recently attacking if its recorded swing start is at most 5 ticks old.
     */
    private static final int MELEE_PARRY_WINDOW = 5; // Parry window in ticks
    /**
     * The window includes both ends. A parry at tick 100 is active through tick 105, which is 6
     * game ticks.
     */
    private static final int PARRY_DURATION = 5; // Parry window duration in ticks
    /**
     * Static and keyed by player UUID. Start times come from the game time of the level where the
     * parry happened.
     */
    private static final Map<UUID, Long> parryingPlayers = new HashMap<>();
    /**
     * Maps an attacker's UUID to the tick its swing was recorded. Entries over 10 ticks old are
     * purged on every parry.
     */
    private static final Map<UUID, Long> recentAttackers = new HashMap<>();
    /**
     * True while this class deals reflected damage, so that hurt call cannot start another
     * reflection through shouldNegateIncomingDamage.
     */
    private static final ThreadLocal<Boolean> IS_REFLECTING_DAMAGE = ThreadLocal.withInitial(() -> false);

    public UltimateFeedbackerItem() {
        super(new Item.Properties()
                .stacksTo(1)
                .rarity(Rarity.RARE));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.getItemInHand(hand);

        // Parry and cooldowns run only on the server; the client side returns without setting any
        // cooldown.
        if (!level.isClientSide) {
            // Try to parry projectiles
            ParryResult result = performParry(level, player);

            if (result == ParryResult.ENEMY_PROJECTILE) {
                // Successfully reflected enemy projectile - activate parry window
                parryingPlayers.put(player.getUUID(), level.getGameTime());
                // The cooldown equals PARRY_DURATION, so the item is ready again about when the
                // window closes.
                player.getCooldowns().addCooldown(this, PARRY_DURATION);
            } else {
                // No projectiles nearby or only reflected own projectiles
                // Apply standard cooldown to prevent spam
                player.getCooldowns().addCooldown(this, 15);
            }
        }

        return InteractionResultHolder.sidedSuccess(itemstack, level.isClientSide());
    }

    // Check if a player is currently in parry window
    public static boolean isPlayerParrying(Player player) {
        Long parryStartTime = parryingPlayers.get(player.getUUID());
        if (parryStartTime == null) {
            return false;
        }

        long currentTime = player.level().getGameTime();
        // Example: a parry at tick 100 gives a difference of 5 at tick 105, which is still
        // parrying. At tick 106 the window has ended.
        boolean isParrying = (currentTime - parryStartTime) <= PARRY_DURATION;

        // Clean up expired parry windows
        if (!isParrying) {
            // Expired entries are removed only here, when the player is checked again.
            parryingPlayers.remove(player.getUUID());
        }

        return isParrying;
    }

    // Check if damage should be negated and reflect it back to the attacker
    public static boolean shouldNegateIncomingDamage(Player player, DamageSource damageSource, float damageAmount) {
        // Avoid recursive reflection
        if (IS_REFLECTING_DAMAGE.get()) {
            return false;
        }

        // Check if player has an UltimateFeedbackerItem in either hand
        ItemStack mainHand = player.getMainHandItem();
        ItemStack offHand = player.getOffhandItem();

        boolean hasItem = (mainHand.getItem() instanceof UltimateFeedbackerItem) ||
                (offHand.getItem() instanceof UltimateFeedbackerItem);

        if (!hasItem) {
            return false;
        }

        // Check if player is currently in parry window
        if (!isPlayerParrying(player)) {
            return false;
        }

        // Get the attacker
        Entity attacker = damageSource.getEntity();
        // Damage without an attacking entity, or damage the player caused to themselves, is never
        // negated.
        if (attacker == null || attacker == player) {
            return false;
        }

        // Verify the attack is coming from the direction the player is looking
        // This prevents parrying attacks from behind or attacks happening while
        // not actually facing the attacker
        if (!canParryDamageSource(player, attacker, damageSource)) {
            return false;
        }

        // Reflect the damage back to the attacker
        if (attacker instanceof LivingEntity livingAttacker) {
            // The reflected amount is at least 2: a 0.5 hit reflects 2, and a 7 hit reflects 7.
            float reflectedDamage = Math.max(damageAmount, 2.0f);

            try {
                // The flag is reset in finally, so an exception thrown by hurt cannot leave
                // reflection blocked on this thread.
                IS_REFLECTING_DAMAGE.set(true);
                livingAttacker.hurt(player.level().damageSources().playerAttack(player), reflectedDamage);
            } finally {
                IS_REFLECTING_DAMAGE.set(false);
            }

            // Apply knockback away from player
            Vec3 playerLookDirection = player.getLookAngle().normalize();
            double knockbackStrength = 1.5;
            // Pushed along the player's look, always with an upward push of at least 0.3. Looking
            // level gives 0.3; looking up with y 0.5 gives 0.75.
            Vec3 knockbackVector = new Vec3(
                    playerLookDirection.x * knockbackStrength,
                    Math.max(playerLookDirection.y * knockbackStrength, 0.3),
                    playerLookDirection.z * knockbackStrength
            );

            livingAttacker.setDeltaMovement(livingAttacker.getDeltaMovement().add(knockbackVector));
            // Marks the velocity change so that it is applied as a push.
            livingAttacker.hasImpulse = true;
        }

        // Play deflect sound effect
        Level level = player.level();
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ThebrokencontentModSounds.PARRY, SoundSource.PLAYERS, 1.2f, 1.2f);

        // Send particle effect for deflect
        if (level instanceof ServerLevel serverLevel) {
            Vec3 playerPos = player.getEyePosition();
            serverLevel.sendParticles(
                    ParticleTypes.ENCHANTED_HIT,
                    playerPos.x, playerPos.y, playerPos.z,
                    8,
                    0.6, 0.6, 0.6,
                    0.1
            );
        }

        // Heals on every negated hit, whether or not the attacker was living.
        player.addEffect(new MobEffectInstance(MobEffects.HEAL,2,0));

        return true; // Cancel the damage
    }

    /**
     * Verifies that the damage source is coming from the direction the player is looking.
     * This prevents parrying attacks from behind.
     */
    private static boolean canParryDamageSource(Player player, Entity attacker, DamageSource damageSource) {
        Vec3 playerPos = player.getEyePosition();
        // For projectile damage the projectile's own position is tested rather than the shooter's,
        // so a distant shooter can still be parried.
        Vec3 attackerPos = (damageSource.getDirectEntity() instanceof Projectile projectile ? projectile : attacker).position();
        Vec3 lookDirection = player.getLookAngle();

        // Check distance - projectiles allow a larger range than melee
        double distance = playerPos.distanceTo(attackerPos);
        // Projectile damage uses the 5-block range, direct hits the 3-block range.
        double maxRange = (damageSource.getDirectEntity() instanceof Projectile) ? PARRY_RANGE : MELEE_PARRY_RANGE;
        if (distance > maxRange) {
            return false;
        }

        // Check if attacker (or its projectile) is in the player's line of sight (within variable cone)
        Vec3 toAttacker = attackerPos.subtract(playerPos).normalize();
        double dotProduct = lookDirection.dot(toAttacker);

        // Projectiles need to be more directly in line of sight to be reflectable
        // Melee attacks have a wider acceptable angle
        // dotProduct > 0.5 = max 60 degree angle (cos(60°) ≈ 0.5)
        // dotProduct > 0.3 = max 72 degree angle (cos(72°) ≈ 0.3)
        double requiredDot = (damageSource.getDirectEntity() instanceof Projectile) ? 0.5 : 0.3;
        if (dotProduct > requiredDot) {
            return true;
        }
        return false;
    }

    private enum ParryResult {
        NONE,           // Nothing parried
        SELF_PROJECTILE, // Only reflected own projectiles or TNT
        ENEMY_PROJECTILE // Parried something from an enemy
    }

    /**
     * Tries every kind of reflectable entity in range and reports the strongest outcome. Any melee
     * or minecart parry counts as an enemy parry.
     */
    private ParryResult performParry(Level level, Player player) {
        Vec3 playerPos = player.getEyePosition();
        // The melee box is widened by 8.0 - 3.0 = 5 to a half-width of 8, so TheBrokenEndEntity
        // can be found. Other attackers are still limited to 3 blocks in canParryMeleeAttack.
        Vec3 lookDirection = player.getLookAngle();

        // Get all entities within parry range
        AABB searchArea = new AABB(
                playerPos.x - PARRY_RANGE,
                playerPos.y - PARRY_RANGE,
                playerPos.z - PARRY_RANGE,
                playerPos.x + PARRY_RANGE,
                playerPos.y + PARRY_RANGE,
                playerPos.z + PARRY_RANGE
        );

        // Check for projectiles
        List<Projectile> projectiles = level.getEntitiesOfClass(Projectile.class, searchArea);

        // Check for TNT entities
        List<PrimedTnt> tntEntities =
                level.getEntitiesOfClass(PrimedTnt.class, searchArea);

        // Check for TNT minecarts
        List<MinecartTNT> tntMinecarts =
                level.getEntitiesOfClass(MinecartTNT.class, searchArea);

        // Check for melee attacks with smaller range
        AABB meleeSearchArea = new AABB(
                playerPos.x - MELEE_PARRY_RANGE,
                playerPos.y - MELEE_PARRY_RANGE,
                playerPos.z - MELEE_PARRY_RANGE,
                playerPos.x + MELEE_PARRY_RANGE,
                playerPos.y + MELEE_PARRY_RANGE,
                playerPos.z + MELEE_PARRY_RANGE
        );

        // Get all living entities for melee attack detection (more liberal approach), out to The Broken End's 8.0 blocks
        List<LivingEntity> nearbyEntities =
                level.getEntitiesOfClass(LivingEntity.class, meleeSearchArea.inflate(8.0 - MELEE_PARRY_RANGE));

        // Set whenever either flag below is set. It gates the sound, overlay and particles.
        boolean parried = false;
        boolean parriedEnemy = false;
        boolean parriedSelf = false;

        // Parry projectiles
        for (Projectile projectile : projectiles) {
            if (canParryProjectile(player, projectile, playerPos, lookDirection)) {
                // The owner must be read before reflectProjectile, because reflecting makes the
                // player the owner.
                if (projectile.getOwner() == player) {
                    parriedSelf = true;
                } else {
                    parriedEnemy = true;
                }
                reflectProjectile(projectile, lookDirection, player);
                parried = true;
            }
        }

        // Parry TNT entities
        for (PrimedTnt tnt : tntEntities) {
            if (canParryTnt(player, tnt, playerPos, lookDirection)) {
                // Check if it's from the player or an enemy
                if (isEnemyOwned(tnt, player)) {
                    parriedEnemy = true;
                } else {
                    // TNT with no owner counts as the player's own.
                    parriedSelf = true;
                }
                reflectTnt(tnt, lookDirection, player);
                parried = true;
            }
        }

        // Parry TNT minecarts
        for (MinecartTNT tntMinecart : tntMinecarts) {
            if (canParryTntMinecart(player, tntMinecart, playerPos, lookDirection)) {
                // Minecarts have no owner check and always count as an enemy parry, which gives
                // the short cooldown and the heal.
                parriedEnemy = true;
                reflectTntMinecart(tntMinecart, lookDirection, player);
                parried = true;
            }
        }

        // Parry melee attacks
        long currentTime = level.getGameTime();
        for (LivingEntity entity : nearbyEntities) {
            // The player is skipped because the living-entity box always contains them.
            if (entity != player && canParryMeleeAttack(player, entity, playerPos, lookDirection, currentTime)) {
                // Use the entity's actual attack damage (none if it has no attack damage attribute)
                double attackDamage = entity.getAttribute(Attributes.ATTACK_DAMAGE) != null ? entity.getAttributeValue(Attributes.ATTACK_DAMAGE) : 0.0;
                // At least 2. An attack-damage value of 3 reflects 3; an entity without the
                // attribute reflects 2.
                float reflectedDamage = (float) Math.max(attackDamage, 2.0);
                parryMeleeAttack(entity, lookDirection, player, level, reflectedDamage);
                parried = true;
                parriedEnemy = true;
            }
        }

        // Clean up old attacker entries
        cleanupOldAttackers(currentTime);

        if (parried) {
            // Play reflection sound
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ThebrokencontentModSounds.PARRY, SoundSource.PLAYERS, 1.0f, 1.0f);
            PlayerUtil.trySendOverlay(player, ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/eastereggs/parry.png"), 5L);
            // Give player a small heal if they successfully parried an enemy
            if (parriedEnemy) {
                player.addEffect(new MobEffectInstance(MobEffects.HEAL, 2, 0));
            }

            // Spawn particle effect for feedback
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(
                        ParticleTypes.CRIT,
                        playerPos.x, playerPos.y, playerPos.z,
                        15,
                        0.8, 0.8, 0.8,
                        0.1
                );
            }
        }

        // Return the result - prioritize enemy parry indication
        if (parriedEnemy) {
            return ParryResult.ENEMY_PROJECTILE;
        } else if (parriedSelf) {
            return ParryResult.SELF_PROJECTILE;
        }
        return ParryResult.NONE;
    }

    private boolean canParryProjectile(Player player, Projectile projectile, Vec3 playerPos, Vec3 lookDirection) {
        // Don't parry slow/stationary projectiles, but allow parrying MapDataBlastEntity at any speed
        if (!(projectile instanceof MapDataBlastEntity) && projectile.getDeltaMovement().length() < 0.2) {
            return false;
        }

        Vec3 projectilePos = projectile.position();

        // Check distance
        double distance = playerPos.distanceTo(projectilePos);
        if (distance > PARRY_RANGE) return false;

        // Check if projectile is in the player's line of sight
        Vec3 toProjectile = projectilePos.subtract(playerPos).normalize();
        double dotProduct = lookDirection.dot(toProjectile);

        // dotProduct > 0.626 means angle < ~51 degrees
        return dotProduct > 0.626;
    }

    /**
     * Unlike projectiles there is no speed check, so TNT that is not moving can be parried too.
     */
    private boolean canParryTnt(Player player, PrimedTnt tnt, Vec3 playerPos, Vec3 lookDirection) {
        Vec3 tntPos = tnt.position();

        // Check distance
        double distance = playerPos.distanceTo(tntPos);
        if (distance > PARRY_RANGE) {
            return false;
        }

        // Check if TNT is in the player's line of sight (within 60 degree cone)
        Vec3 toTnt = tntPos.subtract(playerPos).normalize();
        double dotProduct = lookDirection.dot(toTnt);

        return dotProduct > 0.5;
    }

    /**
     * Any TNT minecart in range and cone is parried, moving or not.
     */
    private boolean canParryTntMinecart(Player player, MinecartTNT tntMinecart, Vec3 playerPos, Vec3 lookDirection) {
        Vec3 minecartPos = tntMinecart.position();

        double distance = playerPos.distanceTo(minecartPos);
        if (distance > PARRY_RANGE) {
            return false;
        }

        Vec3 toTnt = minecartPos.subtract(playerPos).normalize();
        double dotProduct = lookDirection.dot(toTnt);

        return dotProduct > 0.5;
    }

    private boolean canParryMeleeAttack(Player player, LivingEntity attacker, Vec3 playerPos, Vec3 lookDirection, long currentTime) {
        // Side effect: this check can record a swing start in recentAttackers. Distance is
        // measured to the attacker's eyes.
        Vec3 attackerPos = attacker.getEyePosition();

        // Check distance - use bigger range for The Broken End
        double distance = playerPos.distanceTo(attackerPos);
        double parryRange = MELEE_PARRY_RANGE;

        // The Broken End has a bigger parry range (8.0 blocks)
        if (attacker instanceof TheBrokenEndEntity) {
            // Only this type gets the 8-block range, which matches the widened search box in
            // performParry.
            parryRange = 8.0;
        }

        if (distance > parryRange) return false;

        // Check if attacker is in the player's line of sight (within wider cone for melee)
        Vec3 toAttacker = attackerPos.subtract(playerPos).normalize();
        double dotProduct = lookDirection.dot(toAttacker);

        // Melee can be parried from a slightly wider angle (~72 degrees)
        if (dotProduct <= 0.3) return false;

        // More liberal detection: check multiple conditions
        UUID attackerId = attacker.getUUID();
        Long lastAttackTime = recentAttackers.get(attackerId);

        // Condition 1: Recently performed an attack (within parry window)
        boolean recentlyAttacked = (lastAttackTime != null && currentTime - lastAttackTime <= MELEE_PARRY_WINDOW);

        // Condition 2: Currently swinging/moving arm (broader detection)
        boolean currentlySwinging = attacker.swinging || attacker.swingTime > 0;

        // Update when attacker starts an attack
        if (currentlySwinging && !recentlyAttacked) {
            // A swing is recorded only during a parry attempt, and only when no swing from the
            // last 5 ticks is on record.
            recentAttackers.put(attackerId, currentTime);
        }

        // Condition 3: Moving towards the player aggressively
        Vec3 attackerMovement = attacker.getDeltaMovement();
        Vec3 toPlayer = playerPos.subtract(attackerPos).normalize();
        double movementTowardsPlayer = attackerMovement.dot(toPlayer);
        // Requires a speed above 0.1 blocks per tick towards the player. A mob moving at 0.2
        // straight at the player gives 0.2.
        boolean movingTowardsPlayer = movementTowardsPlayer > 0.1;

        // Condition 4: Is hostile to the player (monsters, etc.)
        boolean isHostile = isEntityHostileToPlayer(attacker, player);

        // Accept the parry if it recently attacked, is swinging, or is hostile and moving towards the player
        return (recentlyAttacked || currentlySwinging || (movingTowardsPlayer && isHostile));
    }

    /**
     * Hostile means any Monster, any Mob targeting this player, any other player, or an entity
     * last hurt by this player.
     */
    private boolean isEntityHostileToPlayer(LivingEntity entity, Player player) {
        // Check if it's a hostile mob
        if (entity instanceof Monster) {
            return true;
        }

        // Check if it's explicitly targeting the player
        if (entity instanceof Mob mob) {
            boolean hasPlayerTarget = mob.getTarget() == player;
            if (hasPlayerTarget) {
                return true;
            }
        }

        // Any other player counts as hostile
        if (entity instanceof Player otherPlayer) {
            return !otherPlayer.equals(player);
        }

        // Default: be more lenient - if entity has last hurt by mob to this player, consider hostile
        return entity.getLastHurtByMob() == player;
    }

    private void parryMeleeAttack(LivingEntity attacker, Vec3 playerLookDirection, Player player, Level level, float reflectedDamage) {
        // Strong knockback away from player
        Vec3 knockbackDirection = playerLookDirection.normalize();
        double knockbackStrength = 1.5;
        Vec3 knockbackVector = new Vec3(
                knockbackDirection.x * knockbackStrength,
                Math.max(knockbackDirection.y * knockbackStrength, 0.5),
                knockbackDirection.z * knockbackStrength
        );

        attacker.setDeltaMovement(attacker.getDeltaMovement().add(knockbackVector));
        attacker.hasImpulse = true;

        // Interrupt their current attack
        attacker.swinging = false;
        attacker.swingTime = 0;

        // Deal parried damage based on the actual enemy attack
        DamageSource damageSource = level.damageSources().playerAttack(player);

        try {
            // Blocks a second reflection when the attacker is itself a player in a parry window.
            IS_REFLECTING_DAMAGE.set(true);
            attacker.hurt(damageSource, reflectedDamage);
        } finally {
            IS_REFLECTING_DAMAGE.set(false);
        }

        // Spawn particle effect for parried attack
        if (level instanceof ServerLevel serverLevel) {
            Vec3 attackerPos = attacker.position();
            serverLevel.sendParticles(
                    ParticleTypes.SWEEP_ATTACK,
                    attackerPos.x, attackerPos.y + 1.0, attackerPos.z,
                    3,
                    0.5, 0.5, 0.5,
                    0.1
            );
        }
    }

    private void cleanupOldAttackers(long currentTime) {
        // Entries older than 10 ticks are dropped. Anything over 5 ticks is already ignored by the
        // window check.
        recentAttackers.entrySet().removeIf(entry -> currentTime - entry.getValue() > 10); // 10 tick timeout
    }

    private void reflectProjectile(Projectile projectile, Vec3 playerLookDirection, Player player) {
        // Move projectile in front of player
        Vec3 playerEyePos = player.getEyePosition();
        // The projectile is moved half a block ahead of the eyes, whatever its previous position.
        Vec3 newPosition = playerEyePos.add(playerLookDirection.scale(0.5));

        projectile.setPos(newPosition.x, newPosition.y, newPosition.z);

        // Reflect the projectile in the direction the player is looking
        // Keep the speed (at least 2.5) but change direction to match player's look direction
        double speed = Math.max(projectile.getDeltaMovement().length(), 2.5);
        // Example: a projectile at 1.0 leaves at 2.5, while one at 4.0 keeps 4.0.
        Vec3 newVelocity = playerLookDirection.scale(speed);

        projectile.setDeltaMovement(newVelocity);

        // Transfer ownership to the player so it can damage enemies (tridents keep their owner)
        if (!(projectile instanceof ThrownTrident)) {
            projectile.setOwner(player);
        }
    }

    private void reflectTnt(Entity tnt, Vec3 playerLookDirection, Player player) {
        // Move TNT in front of player (TNT is larger, so offset it more)
        Vec3 playerEyePos = player.getEyePosition();
        Vec3 newPosition = playerEyePos.add(playerLookDirection.scale(1.0));

        // The TNT owner is left unchanged, so it counts as self or enemy owned the same way on a
        // later parry.
        tnt.setPos(newPosition.x, newPosition.y, newPosition.z);

        // Reflect the TNT in the direction the player is looking with a more gentle speed
        double speed = 1.5; // Slower than projectiles
        Vec3 newVelocity = playerLookDirection.scale(speed);

        // The fuse is raised to at least 60 ticks: a fuse of 10 becomes 60, and a fuse of 80 stays
        // 80.
        tnt.setDeltaMovement(newVelocity);

        // Only primed TNT has a fuse
        if (tnt instanceof PrimedTnt primedTnt) {
            // Reset the fuse if it was about to explode
            primedTnt.setFuse(Math.max(primedTnt.getFuse(), 60));
        }
    }

    private void reflectTntMinecart(MinecartTNT tntMinecart, Vec3 playerLookDirection, Player player) {
        // Move minecart in front of player
        Vec3 playerEyePos = player.getEyePosition();
        Vec3 newPosition = playerEyePos.add(playerLookDirection.scale(1.2));

        tntMinecart.setPos(newPosition.x, newPosition.y, newPosition.z);

        // Reflect the minecart with good speed
        double currentSpeed = tntMinecart.getDeltaMovement().length();
        // Below 1.0 the cart leaves at 3.0. From 1.0 on it leaves at 1.5 times its speed, so 1.0
        // gives 1.5 and 4.0 gives 6.0.
        double speed = (currentSpeed < 1.0) ? 3.0 : currentSpeed * 1.5;  // Fast reflection
        Vec3 newVelocity = playerLookDirection.scale(speed);

        tntMinecart.setDeltaMovement(newVelocity);
    }

    private boolean isEnemyOwned(PrimedTnt tnt, Player player) {
        // Check if the TNT was ignited by someone other than this player
        LivingEntity owner = tnt.getOwner();
        return owner != null && owner != player;
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> list, TooltipFlag flag) {
        super.appendHoverText(itemstack, context, list, flag);
        // The first line uses the same key as FeedbackerItem's tooltip.
        list.add(Component.translatable("item.thebrokencontent.feedbacker.description_0"));
        list.add(Component.translatable("item.thebrokencontent.ultfeedbacker.description_1"));
    }


}
