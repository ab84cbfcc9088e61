/*
 * A field-less custom network payload on the thebrokencontent:open_fake_disconnect channel; it
 * carries no data, so receiving it is the whole message.
 */
package com.ralvania.thebrokencontent.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenFakeDisconnectPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenFakeDisconnectPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "open_fake_disconnect"));
    /**
     * StreamCodec.unit writes no bytes and decodes to this one shared instance, which works
     * because a record without components has no state to lose.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenFakeDisconnectPayload> CODEC = StreamCodec.unit(new OpenFakeDisconnectPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
