/*
 * Gives a held item a parry. On the server, use looks for moving projectiles within five blocks in
 * front of the player's eyes, sends each one back along the look direction, and reports whether
 * any belonged to someone else. use turns that ParryResult into a cooldown, while performParry
 * adds the sound, overlay, particles and heal that follow a hit. canParryProjectile decides which
 * projectiles qualify, and reflectProjectile moves, speeds up and reowns each one.
 */
package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.entity.MapDataBlastEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;
import com.ralvania.thebrokencontent.network.ShowOverlayPayload;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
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

public class FeedbackerItem extends Item {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Radius in blocks, used both to build the search box and for the exact distance test, so the
     * box only has to bound the sphere.
     */
    private static final double PARRY_RANGE = 5.0D;

    public FeedbackerItem() {
        super(new Item.Properties()
                .stacksTo(1)
                .rarity(Rarity.RARE));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.getItemInHand(hand);
        // Stays NONE on the client, where no parry runs, so the client always sets the 15-tick
        // cooldown while the server sets 5 after an enemy parry.
        ParryResult result = ParryResult.NONE;

        if (!level.isClientSide) {
            result = performParry(level, player);
        }
        
        switch (result) {
            // A miss or a self parry costs 15 ticks; parrying another owner's projectile costs
            // only 5, so the next use comes sooner.
            case NONE, SELF_PROJECTILE -> player.getCooldowns().addCooldown(this, 15);
            case ENEMY_PROJECTILE -> player.getCooldowns().addCooldown(this, 5);
        }

        return InteractionResultHolder.sidedSuccess(itemstack, level.isClientSide());
    }

    private ParryResult performParry(Level level, Player player) {
        Vec3 playerPos = player.getEyePosition();
        Vec3 lookDirection = player.getLookAngle();

        // A cube of side 10 around the eyes whose corners reach about 8.66 blocks away;
        // canParryProjectile trims it back to a 5-block sphere.
        AABB searchArea = new AABB(
            playerPos.x - PARRY_RANGE, playerPos.y - PARRY_RANGE, playerPos.z - PARRY_RANGE,
            playerPos.x + PARRY_RANGE, playerPos.y + PARRY_RANGE, playerPos.z + PARRY_RANGE
        );

        List<Projectile> projectiles = level.getEntitiesOfClass(Projectile.class, searchArea);
        boolean parriedEnemyProjectile = false;
        boolean parriedSelfProjectile = false;

        for (Projectile projectile : projectiles) {
            if (canParryProjectile(player, projectile, playerPos, lookDirection)) {
                // Ownership is read before reflectProjectile, which may make the player the owner;
                // swapping the order would count every reflected shot as the player's own.
                if (projectile.getOwner() == player) {
                    parriedSelfProjectile = true;
                } else {
                    // A projectile with no owner lands here too and counts as an enemy one.
                    parriedEnemyProjectile = true;
                }
                reflectProjectile(projectile, lookDirection, player);
            }
        }

        // Sound, overlay, heal and particles run once per use, however many projectiles were
        // reflected.
        if (parriedEnemyProjectile || parriedSelfProjectile) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    ThebrokencontentModSounds.PARRY, SoundSource.PLAYERS, 1.0F, 1.0F);

            if (player instanceof ServerPlayer serverPlayer) {
                PacketDistributor.sendToPlayer(serverPlayer,
                        new ShowOverlayPayload(
                                ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/eastereggs/parry.png"),
                                5)
                );
            }

            if (parriedEnemyProjectile) {
                // A two-tick instant health at level one, given only when at least one parried
                // projectile was not the player's.
                player.addEffect(new MobEffectInstance(MobEffects.HEAL, 2, 0));
            }

            if (level instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.CRIT,
                        playerPos.x, playerPos.y, playerPos.z,
                        15, 0.8, 0.8, 0.8, 0.1);
            }
        }

        // Enemy outranks self when both kinds were parried in the same use.
        if (parriedEnemyProjectile) {
            return ParryResult.ENEMY_PROJECTILE;
        } else if (parriedSelfProjectile) {
            return ParryResult.SELF_PROJECTILE;
        } else {
            return ParryResult.NONE;
        }
    }

    private boolean canParryProjectile(Player player, Projectile projectile, Vec3 playerPos, Vec3 lookDirection) {
        // Blast entities skip the speed test, since MapDataBlasterItem spawns them with zero
        // velocity; every other projectile must move at least 0.2 blocks per tick.
        if (projectile instanceof MapDataBlastEntity) {
            LOGGER.debug("MAP DATA BLAST DETECTED DEFLECTING LAZER!!!");
        } else if (projectile.getDeltaMovement().length() < 0.2) {
            LOGGER.debug("Slow ass entity cancelling");
            return false;
        }

        Vec3 projectilePos = projectile.position();
        double distance = playerPos.distanceTo(projectilePos);

        if (distance > PARRY_RANGE) {
            LOGGER.debug("this entity is FARAWAY :troll: cancelling");
            return false;
        }

        // Only projectiles roughly in front of where the player is looking
        Vec3 toProjectile = projectilePos.subtract(playerPos).normalize();
        // getLookAngle is a unit vector, so a dot product above 0.5 means within 60 degrees of the
        // view line; a projectile straight to the side gives 0 and is skipped.
        double dotProduct = lookDirection.dot(toProjectile);

        return dotProduct > 0.5;
    }

    private void reflectProjectile(Projectile projectile, Vec3 playerLookDirection, Player player) {
        LOGGER.debug("DEFLECTING");

        Vec3 playerEyePos = player.getEyePosition();
        // The projectile is moved half a block ahead of the eyes, so it leaves from the player and
        // not from where it was caught.
        Vec3 newPosition = playerEyePos.add(playerLookDirection.scale(0.5));
        projectile.setPos(newPosition.x, newPosition.y, newPosition.z);

        // Keeps the incoming speed but never less than 2.5; an arrow at 1.2 leaves at 2.5, while
        // one at 3.0 keeps 3.0.
        double speed = Math.max(projectile.getDeltaMovement().length(), 2.5);
        Vec3 newVelocity = playerLookDirection.scale(speed);
        projectile.setDeltaMovement(newVelocity);

        // Tridents keep their owner; any other projectile becomes the player's, so parrying it
        // again later counts as a self parry.
        if (!(projectile instanceof ThrownTrident)) {
            projectile.setOwner(player);
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void appendHoverText(ItemStack itemstack, TooltipContext context, List<Component> list, TooltipFlag flag) {
        super.appendHoverText(itemstack, context, list, flag);
        list.add(Component.translatable("item.thebrokencontent.feedbacker.description_0"));
        list.add(Component.translatable("item.thebrokencontent.feedbacker.description_1"));
    }

    /**
     * Outcome of one use, which use reads to pick the cooldown.
     */
    private enum ParryResult {
        NONE, SELF_PROJECTILE, ENEMY_PROJECTILE
    }
}
