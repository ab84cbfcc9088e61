// Stand-in for Minecraft's ServerPlayer: a player on the server, recording what it is told and sent.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import top.theillusivec4.curios.api.CuriosApi;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public ServerGamePacketListenerImpl connection;
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile, ClientInformation clientInformation) {
        super(level, level.getSharedSpawnPos(), level.getSharedSpawnAngle(), gameProfile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public boolean setGameMode(GameType gameType) {
        return gameMode.changeGameModeForPlayer(gameType);
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public int getPermissionLevel() {
        return server.getProfilePermissions(getGameProfile());
    }

    // Worn curios tick after the player, as Curios does on the entity tick.
    @Override
    public void tick() {
        super.tick();
        CuriosApi.tickCurios(this);
    }

    // A player is moved by its client, so the server runs no movement physics for it.
    @Override
    public void aiStep() {
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /**
     * Messages are only stored in chat or actionBar here; Minecraft sends them to the client as a
     * system chat packet through the connection.
     */
    public void sendSystemMessage(Component message, boolean overlay) {
        (overlay ? actionBar : chat).add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        sendSystemMessage(message, overlay);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), serverLevel(), getPermissionLevel(), server, this);
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        // Nothing is sent to the client here, unlike Minecraft, whose teleport also tells the
        // client of the new position.
        moveTo(x, y, z, yRot, xRot);
        if (level != level()) {
            serverLevel().removeEntity(this);
            setLevel(level);
            level.addNewPlayer(this);
        }
    }
}
