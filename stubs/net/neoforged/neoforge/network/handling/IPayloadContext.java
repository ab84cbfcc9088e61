// Stand-in for NeoForge's IPayloadContext: only what thebrokencontent calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    PacketFlow flow();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
