// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; packets sent to it are recorded.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ServerGamePacketListenerImpl {
    public final List<Packet<?>> sent = new ArrayList<>();
    public Component disconnectReason;
    public final ServerPlayer player;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
        player.connection = this;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    // A click on an entity: the player's attack, or the entity's interactAt with the point clicked on it.
    public void handleInteract(ServerboundInteractPacket packet) {
        // No reach check is made here; Minecraft ignores a click on an entity beyond the player's
        // interaction range.
        Entity target = packet.getTarget(player.serverLevel());
        if (target == null) return;
        player.setShiftKeyDown(packet.isUsingSecondaryAction());
        packet.dispatch(new ServerboundInteractPacket.Handler() {
            public void onInteraction(InteractionHand hand, Vec3 location) { target.interactAt(player, location, hand); }

            public void onAttack() { player.attack(target); }
        });
    }

    public void disconnect(Component reason) {
        disconnectReason = reason;
        server.getPlayerList().remove(player);
    }
}
