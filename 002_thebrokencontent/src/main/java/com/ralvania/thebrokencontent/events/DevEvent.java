package com.ralvania.thebrokencontent.events;

import com.ralvania.thebrokencontent.entity.DeveloperEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;

import dev.wendigodrip.thebrokenscript.api.event.BaseEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class DevEvent extends BaseEvent {
    public DevEvent() {
        super(1);
    }

    @Override
    public void execute(ServerLevel level, ServerPlayer player, Vec3 pos) {
        Entity entity = new DeveloperEntity(ThebrokencontentModEntities.DEVELOPER.get(), level);
        if (entity != null) {
            // Get the player's position
            Vec3 playerPos = player.position();

            // Spawn the entity within a 25-block wide area around the player
            double offsetX = (level.getRandom().nextDouble() - 0.5) * 25; // Random X offset within 12.5 blocks
            double offsetZ = (level.getRandom().nextDouble() - 0.5) * 25; // Random Z offset within 12.5 blocks

            // Ensure the Y-coordinate is at the surface level using heightmap
            BlockPos surfacePos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(playerPos.x + offsetX, playerPos.y, playerPos.z + offsetZ));

            // Set the spawn position
            entity.setPos(surfacePos.getX() + 0.5, surfacePos.getY(), surfacePos.getZ() + 0.5);
            level.addFreshEntity(entity);
        }
    }
}
