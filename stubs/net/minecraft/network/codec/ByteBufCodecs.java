// Stand-in for Minecraft's ByteBufCodecs: only what thebrokencontent calls.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Double> DOUBLE = new StreamCodec<>() {
        public Double decode(ByteBuf buf) { return buf.readDouble(); }

        public void encode(ByteBuf buf, Double value) { buf.writeDouble(value); }
    };
}
