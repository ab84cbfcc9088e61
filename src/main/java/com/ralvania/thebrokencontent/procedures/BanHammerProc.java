/*
 * Applies a ban hammer hit at a position. On a server level it first spawns a visual-only
 * lightning bolt there, then acts on the target by kind. A player is either sent to the
 * thebrokenscript:null_torture dimension or disconnected, depending on the BAN_HAMMER server
 * config flag. Any other living entity that is still alive is discarded.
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
	public static boolean execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		// A null entity is the only case that returns false; every other path returns true, even
		// when nothing was done.
		if (entity == null)
			return false;
		if (world instanceof ServerLevel _level) {
			/* Spawn a visual-only lightning bolt at position x, y, z */
			LightningBolt entityToSpawn = EntityType.LIGHTNING_BOLT.create(_level);
			assert entityToSpawn != null;
			// BlockPos.containing floors the coordinates and atBottomCenterOf centres on that
			// block, so (3.7, 64.2, -1.3) becomes (3.5, 64, -1.5).
			entityToSpawn.moveTo(Vec3.atBottomCenterOf(BlockPos.containing(x, y, z)));
			// Visual-only lightning neither starts fires nor damages entities.
			entityToSpawn.setVisualOnly(true);
			_level.addFreshEntity(entityToSpawn);
		}
		if (entity instanceof Player) {
			if (ServerConfig.BAN_HAMMER.get()) {
			    if (entity instanceof ServerPlayer serverPlayer && world instanceof ServerLevel serverLevel) {
			            ResourceKey<Level> targetDimension = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("thebrokenscript", "null_torture"));
			            // This is null when that dimension is not loaded; the player then stays
			            // put and no message is sent.
			            ServerLevel targetLevel = serverLevel.getServer().getLevel(targetDimension);
			            if (targetLevel != null) {
			                    // The player keeps their yaw and pitch and lands at the raw hit
			                    // coordinates, not the block-centred bolt position.
			                    serverPlayer.teleportTo(targetLevel, x, y, z, serverPlayer.getYRot(), serverPlayer.getXRot());
			                    serverLevel.getServer().getPlayerList().broadcastSystemMessage(Component.literal(entity.getDisplayName().getString() + " was banned by the Ban Hammer!"), false);
			            }
			    }
			} else if (entity instanceof ServerPlayer serverPlayer) {
				if (world instanceof ServerLevel serverLevel) {
					serverLevel.getServer().getPlayerList().broadcastSystemMessage(Component.literal(entity.getDisplayName().getString() + " was banned by the Ban Hammer!"), false);
				}
				serverPlayer.connection.disconnect(Component.literal("The ban hammer has spoken!"));
			}
		} else if (entity.isAlive() && entity instanceof LivingEntity) {
			// DISCARDED removes the entity outright, without the death handling that a kill would
			// run.
			entity.remove(Entity.RemovalReason.DISCARDED);
		}
		return true;
	}
}
