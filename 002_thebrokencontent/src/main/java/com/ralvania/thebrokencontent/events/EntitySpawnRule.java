/*
 * Decides, on each trySpawn call for a player, whether to place one entity of a fixed type on the
 * ground near that player. The settings are suppliers, so their values are read fresh on each
 * attempt. The cheapest checks come first: the enabled flag, the count cap and the random roll all
 * run before any block lookup.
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

public class EntitySpawnRule {
    public final EntityType<?> entityType;
    public final Supplier<Boolean> isEnabled;
    public final Supplier<Integer> maxEntities;
    public final Supplier<Integer> spawnChance;



    public EntitySpawnRule(EntityType<?> entityType, Supplier<Boolean> isEnabled, Supplier<Integer> maxEntities, Supplier<Integer> spawnChance) {
        this.entityType = entityType;
        this.isEnabled = isEnabled;
        this.maxEntities = maxEntities;
        this.spawnChance = spawnChance;
    }

    /**
     * Returns true only when an entity was added to the world; each failed check returns false
     * before anything is spawned.
     */
    public boolean trySpawn(ServerLevel world, ServerPlayer player) {
        if (!isEnabled.get()) return false;



        // Check global spawn limit
        long existing = world.getEntities(entityType, e -> true).size();
        // Counts every entity of this type in the whole level, not just near the player: with a
        // cap of 5 and 5 present, nothing spawns.
        if (existing >= maxEntities.get()) return false;

        // Random spawn chance
        float chance = spawnChance.get()/100f;
        if (world.random.nextFloat() > chance) return false;
        ThebrokencontentMod.LOGGER.debug("Spawn chance is {}", chance);
        // Find spawn position
        double angle = world.random.nextDouble() * 2 * Math.PI;
        // The radius is 14 to 24 blocks. The int casts below truncate toward zero, so the real
        // offset can be slightly shorter.
        int distance = 14 + world.random.nextInt(11);
        int dx = (int) (Math.cos(angle) * distance);
        int dz = (int) (Math.sin(angle) * distance);

        int surfaceY = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                player.getBlockX() + dx, player.getBlockZ() + dz);
        BlockPos spawnPos = new BlockPos(player.getBlockX() + dx, surfaceY, player.getBlockZ() + dz);

        // Validate spawn location
        BlockPos blockBelow = spawnPos.below();
        // The block under the surface position must be a full solid block, and the spawn block
        // must hold no fluid.
        if (!world.getBlockState(blockBelow).isSolidRender(world, spawnPos)) return false;
        if (!world.getBlockState(spawnPos).getFluidState().isEmpty()) return false;

        // Create entity
        Entity entity = entityType.create(world);
        if (entity == null) {
            ThebrokencontentMod.LOGGER.warn("Failed to create entity for type: {}", entityType);
            return false;
        }

        // Position and spawn
        entity.moveTo(spawnPos, world.random.nextFloat() * 360, 0);
        world.addFreshEntity(entity);
        ThebrokencontentMod.LOGGER.debug("Spawned entity {} at {}", entity.getDisplayName().getString(), spawnPos);

        return true;
    }
}
