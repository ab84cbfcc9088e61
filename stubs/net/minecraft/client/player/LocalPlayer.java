// Stand-in for Minecraft's LocalPlayer: the client's own player; the host does not tick it (tests set its state).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile gameProfile) {
        super(level, level.getSharedSpawnPos(), 0.0F, gameProfile);
    }
}
