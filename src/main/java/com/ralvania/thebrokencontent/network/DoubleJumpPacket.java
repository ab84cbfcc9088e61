/*
 * An empty custom payload keyed thebrokencontent:double_jump. Its codec writes nothing and always
 * decodes to the same instance, and handle() acts on it only when it arrives at the server.
 */
package com.ralvania.thebrokencontent.network;

import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record DoubleJumpPacket() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<DoubleJumpPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "double_jump"));
    /**
     * With no fields to carry, unit writes zero bytes and every decode returns this one instance.
     */
    public static final StreamCodec<FriendlyByteBuf, DoubleJumpPacket> STREAM_CODEC = StreamCodec.unit(new DoubleJumpPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    // The client has already jumped: the server forgets the fall so far and lets nearby players hear the jump
    public static void handle(DoubleJumpPacket packet, IPayloadContext context) {
        // A payload arriving from the server is ignored; only a client's report is acted on.
        if (context.flow().isClientbound())
            return;
        // Payload handlers may run off the main thread, so the player and level are touched only
        // inside enqueueWork on the server thread.
        context.enqueueWork(() -> {
            Player player = context.player();
            player.resetFallDistance();
            // A null player means the sound is excluded from no one, so every nearby player hears
            // it, the jumper included.
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(), ThebrokencontentModSounds.DOUBLE_JUMP.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        });
    }
}
