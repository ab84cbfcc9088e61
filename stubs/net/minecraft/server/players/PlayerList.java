// Stand-in for Minecraft's PlayerList: the players online, joining and leaving, operators and broadcasts.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    // A player joins: connection, profile cache, its level, then PlayerLoggedInEvent.
    public void placeNewPlayer(ServerPlayer player) {
        // No saved player data is loaded and no join message is broadcast here, unlike Minecraft.
        new ServerGamePacketListenerImpl(server, player);
        server.getProfileCache().add(player.getGameProfile());
        players.add(player);
        player.serverLevel().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        // No PlayerLoggedOutEvent is posted and the player is not saved here, unlike NeoForge's
        // method.
        if (players.remove(player))
            player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players)
            if (player.getUUID().equals(uuid))
                return player;
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players)
            if (player.getGameProfile().getName().equalsIgnoreCase(name))
                return player;
        return null;
    }

    // Told to every player (chat, or action bar when overlay) and logged.
    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.sendSystemMessage(message);
        for (ServerPlayer player : List.copyOf(players))
            player.sendSystemMessage(message, overlay);
    }

    public void op(GameProfile profile) {
        ops.add(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getId());
    }
}
