/*
 * A field-less custom network payload on the thebrokencontent:close_fake_disconnect channel; it
 * carries no data, so receiving it is the whole message.
 */
package com.ralvania.thebrokencontent.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CloseFakeDisconnectPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<CloseFakeDisconnectPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "close_fake_disconnect"));
    /**
     * StreamCodec.unit writes no bytes and decodes to this one shared instance, which works
     * because a record without components has no state to lose.
     */
    public static final StreamCodec<FriendlyByteBuf, CloseFakeDisconnectPayload> CODEC = StreamCodec.unit(new CloseFakeDisconnectPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
