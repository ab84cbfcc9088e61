// Stand-in for Minecraft's CompoundTag: named values (numbers, strings, nested tags).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    // values: Byte, Integer, Long, Float, Double, String, or a Tag
    final Map<String, Object> values = new LinkedHashMap<>();

    static byte idOf(Object v) {
        if (v instanceof Tag t) return t.getId();
        if (v instanceof Byte) return TAG_BYTE;
        if (v instanceof Integer) return TAG_INT;
        if (v instanceof Long) return TAG_LONG;
        if (v instanceof Float) return TAG_FLOAT;
        if (v instanceof Double) return TAG_DOUBLE;
        return TAG_STRING;
    }

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        values.forEach((k, v) -> c.values.put(k, v instanceof Tag t ? t.copy() : v));
        return c;
    }

    // other's values replace these; compounds under the same key are merged
    public CompoundTag merge(CompoundTag other) {
        other.values.forEach((k, v) -> values.put(k, v instanceof CompoundTag c && values.get(k) instanceof CompoundTag mine ? mine.merge(c) : v instanceof Tag t ? t.copy() : v));
        return this;
    }

    public Set<String> getAllKeys() { return values.keySet(); }

    public boolean isEmpty() { return values.isEmpty(); }

    public boolean contains(String key) { return values.containsKey(key); }

    public boolean contains(String key, int type) {
        Object v = values.get(key);
        byte id = v == null ? 0 : idOf(v);
        return id != 0 && (id == type || type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE);
    }

    public Tag put(String key, Tag tag) {
        // Replacing a number or a string returns null here, since those are not stored as tags,
        // whereas the real tag returns the old value.
        return values.put(key, tag) instanceof Tag t ? t : null;
    }

    public void putInt(String key, int v) { values.put(key, v); }

    public void putLong(String key, long v) { values.put(key, v); }

    public void putFloat(String key, float v) { values.put(key, v); }

    public void putDouble(String key, double v) { values.put(key, v); }

    public void putString(String key, String v) { values.put(key, v); }

    public void putBoolean(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }

    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        put(key, new IntArrayTag(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    private Number number(String key) {
        return values.get(key) instanceof Number n ? n : 0;
    }

    /**
     * Doubles and floats are truncated toward zero here, so -1.5 gives -1, while the real numeric
     * tags floor them, giving -2; getLong behaves the same way.
     */
    public int getInt(String key) { return number(key).intValue(); }

    public long getLong(String key) { return number(key).longValue(); }

    public float getFloat(String key) { return number(key).floatValue(); }

    public double getDouble(String key) { return number(key).doubleValue(); }

    public boolean getBoolean(String key) { return number(key).byteValue() != 0; }

    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }

    public boolean hasUUID(String key) { return values.get(key) instanceof IntArrayTag t && t.getAsIntArray().length == 4; }

    public UUID getUUID(String key) {
        int[] a = ((IntArrayTag) values.get(key)).getAsIntArray();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    // numbers and strings are kept unwrapped, so only nested tags come back here
    public Tag get(String key) {
        return values.get(key) instanceof Tag t ? t : null;
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }

    @Override
    public int hashCode() { return values.hashCode(); }
}
