/*
 * Strikes a visual-only lightning bolt at the given position and then punishes the target entity.
 * For a player, the BAN_HAMMER config flag chooses between two paths: sending them to the day_b
 * dimension at the same coordinates, or disconnecting them. Both paths broadcast a ban message to
 * every player, but the teleport path does so only when that dimension exists. A non-player living
 * entity that is still alive is discarded. The method returns false only for a null entity.
 */
package com.ralvania.thebrokencontent.procedures;

import com.ralvania.thebrokencontent.config.ServerConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

public class BanHammerProc {

    /**
     * x, y and z set both where the bolt lands and where a teleported player arrives in the target
     * dimension.
     */
    public static boolean execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null)
            return false;

        // Lightning effect
        if (world instanceof ServerLevel serverLevel) {
            LightningBolt entityToSpawn = EntityType.LIGHTNING_BOLT.create(serverLevel);
            assert entityToSpawn != null;
            // The point is snapped to the bottom centre of its block. For example (10.7, 64.2,
            // -3.4) floors to block (10, 64, -4), so the bolt lands at (10.5, 64.0, -3.5).
            entityToSpawn.moveTo(Vec3.atBottomCenterOf(BlockPos.containing(x, y, z)));
            // A visual-only bolt gives the effect without starting fires or hurting anything
            // nearby.
            entityToSpawn.setVisualOnly(true);
            serverLevel.addFreshEntity(entityToSpawn);
        }

        // Player or entity handling
        if (entity instanceof Player) {
            // When the flag is true the player is moved; when it is false they are kicked.
            if (ServerConfig.BAN_HAMMER.get()) { // Teleport to Day B
                if (entity instanceof ServerPlayer serverPlayer && world instanceof ServerLevel serverLevel) {
                    ResourceKey<Level> targetDimension = ResourceKey.create(
                        Registries.DIMENSION,
                        ResourceLocation.fromNamespaceAndPath("thebrokenscript", "day_b")
                    );

                    ServerLevel targetLevel = serverLevel.getServer().getLevel(targetDimension);
                    // If the dimension is not present, getLevel returns null and nothing happens:
                    // no teleport and no message, yet the method still returns true.
                    if (targetLevel != null) {
                        // Teleport the player
                        serverPlayer.teleportTo(targetLevel, x, y, z, serverPlayer.getYRot(), serverPlayer.getXRot());
                        serverLevel.getServer().getPlayerList().broadcastSystemMessage(
                            Component.literal(entity.getDisplayName().getString() + " was banned by the Ban Hammer!"), false
                        );
                    }
                }
            } else { // Kick and broadcast
                if (entity instanceof ServerPlayer serverPlayer) { // Disconnect
                    if (world instanceof ServerLevel serverLevel) {
                        // The broadcast goes out before the disconnect. If the level is not a
                        // ServerLevel, the player is still kicked but no message is sent.
                        serverLevel.getServer().getPlayerList().broadcastSystemMessage(
                            Component.literal(entity.getDisplayName().getString() + " was banned by the Ban Hammer!"), false
                        );
                    }
                    serverPlayer.connection.disconnect(Component.literal("The ban hammer has spoken!"));
                }
            }
        } else { // Non-player entity handling
            // Dead entities and entities that are not LivingEntity, such as items or projectiles,
            // are left alone. remove() takes the entity out directly instead of passing it through
            // the death path.
            if (entity.isAlive() && entity instanceof LivingEntity) {
                // Only remove if it’s a LivingEntity
                entity.remove(Entity.RemovalReason.DISCARDED);
            }
        }
        return true;
    }
}
