/*
 * Describes a chance-based spawn of one entity type near a player. The suppliers are read on each
 * trySpawn call, so changed settings apply without rebuilding the record. trySpawn checks, in
 * order, the enabled flag, a level-wide count cap and a percent roll. It then picks a surface
 * point in a ring around the player and spawns there only if the block below is solid and the spot
 * holds no fluid. It returns true only when an entity was added.
 */
package com.ralvania.thebrokencontent.events;

import com.ralvania.thebrokencontent.ThebrokencontentMod;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.levelgen.Heightmap;

public record EntitySpawnRule(
        EntityType<?> entityType,
        Supplier<Boolean> isEnabled,
        Supplier<Integer> maxEntities,
        Supplier<Integer> spawnChance,
        boolean onlySpawnsInDark
) {

    public boolean trySpawn(ServerLevel world, ServerPlayer player) {
        if (!isEnabled.get()) return false;

        // This counts every entity of the type in the whole level, not just those near the player.
        long existing = world.getEntities(entityType, e -> true).size();
        if (existing >= maxEntities.get()) return false;

        float chance = spawnChance.get() / 100.0f;
        // spawnChance is a percent. For example, 25 gives 0.25, and the roll passes when nextFloat
        // is at most 0.25.
        if (world.random.nextFloat() > chance) return false;

        ThebrokencontentMod.LOGGER.debug("Spawn chance is {}", chance);
        double angle = world.random.nextDouble() * 2 * Math.PI;
        // nextInt(11) yields 0 to 10, so the distance is 14 to 24 blocks inclusive.
        int distance = 14 + world.random.nextInt(11);
        // The int casts truncate toward zero. For example, an angle of pi/3 at distance 20 gives
        // dx 10 and dz 17.
        int dx = (int) (Math.cos(angle) * distance);
        int dz = (int) (Math.sin(angle) * distance);

        // The heightmap returns the first Y above the highest motion-blocking non-leaf block, so
        // spawnPos is the space on top of the surface.
        int surfaceY = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, player.getBlockX() + dx, player.getBlockZ() + dz);
        BlockPos spawnPos = new BlockPos(player.getBlockX() + dx, surfaceY, player.getBlockZ() + dz);

        // Check if the block is solid underneath
        if (!world.getBlockState(spawnPos.below()).isSolidRender(world, spawnPos)) {
            return false;
        }

        // Check if the spawn position is not in a fluid
        if (!world.getBlockState(spawnPos).getFluidState().isEmpty()) {
            return false;
        }

        Entity entity = entityType.create(world);
        if (entity == null) {
            ThebrokencontentMod.LOGGER.warn("Failed to create entity for type: {}", entityType);
            return false;
        }

        entity.moveTo(spawnPos, world.random.nextFloat() * 360f, 0f);
        world.addFreshEntity(entity);
        ThebrokencontentMod.LOGGER.debug("Spawned entity {} at {}", entity.getDisplayName().getString(), spawnPos);
        return true;
    }
}
