// Stand-in for Minecraft's IntArrayTag: an array of ints (UUIDs, block positions).
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsIntArray() { return data; }

    @Override
    public byte getId() { return TAG_INT_ARRAY; }

    @Override
    public IntArrayTag copy() { return new IntArrayTag(data.clone()); }

    @Override
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }

    @Override
    public int hashCode() { return Arrays.hashCode(data); }
}
