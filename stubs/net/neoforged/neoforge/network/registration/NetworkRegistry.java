// Stand-in for NeoForge's NetworkRegistry: the registered payloads and the in-JVM loopback that delivers them.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {
    private static final Map<ResourceLocation, Entry<?>> PAYLOADS = new HashMap<>();

    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient, boolean toServer) {
    }

    private record Context(Player player, PacketFlow flow) implements IPayloadContext {
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // The task runs at once on the calling thread, unlike NeoForge, which hands it to the
            // receiving side's main thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient, boolean toServer) {
        PAYLOADS.put(type.id(), new Entry<>(codec, handler, toClient, toServer));
    }

    // Records the payload on the player's connection; the client handler runs if the local client player is that player.
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(new ClientboundCustomPayloadPacket(payload));
        Player client = Minecraft.getInstance().player;
        deliver(payload, true, client != null && client.getUUID().equals(player.getUUID()) ? client : null);
    }

    // Runs the server handler as the server player the local client player stands for.
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // This needs the integrated server: getSingleplayerServer is null on a client joined to a
        // remote server, so this throws there, while NeoForge sends the packet over the
        // connection.
        deliver(payload, false, mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toClient, Player receiver) {
        Entry<T> entry = (Entry<T>) PAYLOADS.get(payload.type().id());
        if (entry == null || !(toClient ? entry.toClient : entry.toServer))
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the " + (toClient ? "client" : "server"));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        entry.codec.encode(buf, payload);
        T received = entry.codec.decode(buf);
        if (receiver != null) entry.handler.handle(received, new Context(receiver, toClient ? PacketFlow.CLIENTBOUND : PacketFlow.SERVERBOUND));
    }
}
