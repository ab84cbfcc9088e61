// Stand-in for Minecraft's NbtIo: writes and reads a CompoundTag in a simple binary form of its own.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class NbtIo {
    public static void write(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            write(tag, out);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        if (!Files.exists(file)) return null;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            return read(in);
        }
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        for (var e : tag.values.entrySet()) {
            out.writeByte(CompoundTag.idOf(e.getValue()));
            out.writeUTF(e.getKey());
            writeValue(e.getValue(), out);
        }
        out.writeByte(0);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            tag.values.put(key, readValue(type, in));
        }
        return tag;
    }

    /**
     * Only compound, byte, int, long, float, double, string and int-array values are handled;
     * Minecraft's NBT also has short, byte-array, long-array and list tags.
     */
    private static void writeValue(Object v, DataOutput out) throws IOException {
        if (v instanceof CompoundTag c) write(c, out);
        else if (v instanceof Byte b) out.writeByte(b);
        else if (v instanceof Integer i) out.writeInt(i);
        else if (v instanceof Long l) out.writeLong(l);
        else if (v instanceof Float f) out.writeFloat(f);
        else if (v instanceof Double d) out.writeDouble(d);
        else if (v instanceof String s) out.writeUTF(s);
        else {
            int[] a = ((IntArrayTag) v).getAsIntArray();
            out.writeInt(a.length);
            for (int i : a) out.writeInt(i);
        }
    }

    private static Object readValue(byte type, DataInput in) throws IOException {
        switch (type) {
            case Tag.TAG_COMPOUND: return read(in);
            case Tag.TAG_BYTE: return in.readByte();
            case Tag.TAG_INT: return in.readInt();
            case Tag.TAG_LONG: return in.readLong();
            case Tag.TAG_FLOAT: return in.readFloat();
            case Tag.TAG_DOUBLE: return in.readDouble();
            case Tag.TAG_STRING: return in.readUTF();
            // An unknown type byte is read as an int array here, where Minecraft's reader fails on
            // an unknown tag id.
            default:
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
        }
    }
}
