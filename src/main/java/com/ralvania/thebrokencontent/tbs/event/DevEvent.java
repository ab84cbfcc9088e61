/*
 * Spawns a developer entity on the ground at a random spot near the player, then announces it to
 * every player with a yellow join-style chat line. The player's position plus random X and Z
 * offsets is lowered or raised to the top of that column, centred on the block, and added to the
 * level before the message goes out.
 */
package com.ralvania.thebrokencontent.tbs.event;

import com.ralvania.thebrokencontent.entity.DeveloperEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.thebrokenscript.brokencore.api.event.RandomEvent;

public class DevEvent extends RandomEvent {
    public DevEvent() {
        super(1.0f);
    }

    @Override
    public void execute(ServerLevel level, ServerPlayer player, Vec3 pos) {

        Entity entity = new DeveloperEntity(ThebrokencontentModEntities.DEVELOPER.get(), level);

        if (entity != null) {
            Vec3 playerPos = player.position();

            // nextDouble is in [0,1), so shifting by 0.5 and scaling by 25 gives an offset from
            // -12.5 to just under 12.5 blocks; for example 0.9 gives 10.
            double offsetX = (level.getRandom().nextDouble() - 0.5) * 25; // between -12.5 and +12.5
            double offsetZ = (level.getRandom().nextDouble() - 0.5) * 25;

            // The heightmap skips leaves, so the spawn Y becomes the top of the highest
            // motion-blocking non-leaf block in that column rather than the player's own Y.
            BlockPos surfacePos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.containing(playerPos.x + offsetX, playerPos.y, playerPos.z + offsetZ));

            // Adding 0.5 to X and Z puts the entity in the middle of the block instead of on its
            // corner.
            entity.setPos(surfacePos.getX() + 0.5, surfacePos.getY(), surfacePos.getZ() + 0.5);
            level.addFreshEntity(entity);

            if (!level.isClientSide) {
                // Server-side logic
                PlayerList playerList = Objects.requireNonNull(level.getServer()).getPlayerList();
                playerList.broadcastSystemMessage(Component.literal("§eDev joined the game"), false);
            }
        }
    }
}
