/*
 * Spawns one developer entity at a random surface position near the triggering player, then
 * broadcasts a yellow "joined the game" system message to every player on the server. The entity
 * is built, placed, and added to the level before the message is sent.
 */
package com.ralvania.thebrokencontent.tbs.event;

import com.ralvania.thebrokencontent.entity.DeveloperEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;

import dev.wendigodrip.thebrokenscript.api.event.BaseEvent;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class DevEvent extends BaseEvent {
    public DevEvent() {
        super(1);
    }

    @Override
    public void execute(ServerLevel level, ServerPlayer player, Vec3 pos) {
        DeveloperEntity ent = new DeveloperEntity(ThebrokencontentModEntities.DEVELOPER.get(), level);
        if (ent != null) {
            Vec3 plrPos = player.position();
            // Each offset falls in [-12.5, 12.5), so the spawn column lies in a 25-block square
            // centred on the player; a random value of 0.9 gives (0.4 × 25) = +10.
            double offsetX = (level.getRandom().nextDouble() - 0.5) * 25;
            double offsetZ = (level.getRandom().nextDouble() - 0.5) * 25;
            // The heightmap lookup discards the player's Y and takes the top motion-blocking,
            // non-leaf block in that column, so the entity stands on the surface and not inside
            // terrain or on leaves.
            BlockPos spawnPos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(plrPos.x + offsetX, plrPos.y, plrPos.z + offsetZ));
            // Adding 0.5 centres the entity on the block horizontally.
            ent.setPos(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5);
            level.addFreshEntity(ent);
            if (!(level.isClientSide)) {
                PlayerList _plist = Objects.requireNonNull(level.getServer()).getPlayerList();
                _plist.broadcastSystemMessage(Component.literal("§eDev joined the game"), false);
            }
        }
    }
}
