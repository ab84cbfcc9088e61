/*
 * Handles the ban hammer hitting an entity; each hit inside a ServerLevel summons a harmless
 * lightning bolt at the hit coordinates. Living non-players are removed outright. Players are
 * either teleported into the thebrokenscript day_b dimension or announced as banned and
 * disconnected. The result is false for a null entity or when the post-teleport dimension check
 * matches, and true otherwise.
 */
package com.ralvania.thebrokencontent.procedures;

import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;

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
import net.neoforged.fml.ModList;

public class BanHammerLivingEntityIsHitWithToolProcedure {
	public static boolean execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return false;
			// Non-player targets are handled here; players take the else branch.
			if (!(entity instanceof ServerPlayer || entity instanceof Player)) {
				if (entity.isAlive()) {
					if (world instanceof ServerLevel _level) {
						LightningBolt entityToSpawn = EntityType.LIGHTNING_BOLT.create(_level);
						entityToSpawn.moveTo(Vec3.atBottomCenterOf(BlockPos.containing(x, y, z)));
						// Visual-only, so the bolt deals no damage and starts no fire.
						entityToSpawn.setVisualOnly(true);
						_level.addFreshEntity(entityToSpawn);
					}
					// DISCARDED removes the entity without it dying, so no death handling runs.
					if (entity instanceof LivingEntity _entity)
						entity.remove(Entity.RemovalReason.DISCARDED);
				}
			} else {
				if (world instanceof ServerLevel _level) {
					LightningBolt entityToSpawn = EntityType.LIGHTNING_BOLT.create(_level);
					entityToSpawn.moveTo(Vec3.atBottomCenterOf(BlockPos.containing(x, y, z)));
					entityToSpawn.setVisualOnly(true);
					_level.addFreshEntity(entityToSpawn);
				}
			
			// The teleport path needs the mod to be loaded, the text form of the current dimension
			// key not to name day_b, and the saved dayBTP flag to be on; otherwise the player is
			// kicked.
			if (ModList.get().isLoaded("thebrokenscript") && !("" + entity.level().dimension()).contains("thebrokenscript:day_b")
					&& ThebrokencontentModVariables.MapVariables.get(world).dayBTP) {
				if (entity instanceof ServerPlayer _player && world instanceof ServerLevel _level) {
					ResourceKey<Level> targetDimension = ResourceKey.create(Registries.DIMENSION,
							ResourceLocation.fromNamespaceAndPath("thebrokenscript", "day_b"));
					   // Null when the server has no such level; then nothing is teleported or
					   // announced.
					   ServerLevel targetLevel = _level.getServer().getLevel(targetDimension);               
   if (targetLevel != null) {_player.teleportTo(targetLevel, x, y, z, _player.getYRot(), _player.getXRot());
					_level.getServer().getPlayerList().broadcastSystemMessage(Component.literal(entity.getDisplayName().getString() + " was banned by the Ban Hammer!"), false);}
				}
				// Runs after any teleport and tests the string form of the dimension key.
				if (("" + entity.level().dimension()).contains("minecraft")) {
					return false;
				}
			} else {
				if (entity instanceof ServerPlayer _player) {
					if (world instanceof ServerLevel _level)
						_level.getServer().getPlayerList()
								.broadcastSystemMessage(Component.literal(entity.getDisplayName().getString() + " was banned by the Ban Hammer!"), false);
					_player.connection.disconnect(Component.literal("The ban hammer has spoken!"));
				}
			}
		}
		// Reached for non-player targets, for disconnected players, and on the teleport path when
		// the dimension check does not match.
		return true;
	}
}
