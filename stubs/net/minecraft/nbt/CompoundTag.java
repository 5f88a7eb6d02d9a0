// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();
    @Override public byte getId() { return TAG_COMPOUND; }
    public boolean isEmpty() { return tags.isEmpty(); }
    /**
     * A null value is stored here; Minecraft's put throws IllegalArgumentException for it.
     */
    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public void putByte(String k, byte v) { tags.put(k, new NumericTag(TAG_BYTE, v)); }
    public void putShort(String k, short v) { tags.put(k, new NumericTag(TAG_SHORT, v)); }
    public void putInt(String k, int v) { tags.put(k, new NumericTag(TAG_INT, v)); }
    public void putLong(String k, long v) { tags.put(k, new NumericTag(TAG_LONG, v)); }
    public void putFloat(String k, float v) { tags.put(k, new NumericTag(TAG_FLOAT, v)); }
    public void putDouble(String k, double v) { tags.put(k, DoubleTag.valueOf(v)); }
    public void putBoolean(String k, boolean v) { putByte(k, (byte) (v ? 1 : 0)); }
    public void putString(String k, String v) { tags.put(k, StringTag.valueOf(v)); }
    public void putIntArray(String k, int[] v) { tags.put(k, new IntArrayTag(v)); }
    public void putLongArray(String k, long[] v) { tags.put(k, new LongArrayTag(v)); }
    public void putUUID(String k, UUID u) { long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits(); putIntArray(k, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}); }
    public boolean hasUUID(String k) { return tags.get(k) instanceof IntArrayTag t && t.getAsIntArray().length == 4; }
    public UUID getUUID(String k) { int[] a = getIntArray(k); if (a.length != 4) throw new IllegalArgumentException("Could not read UUID. Expected int-array of length 4, got " + a.length + "."); return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL); }
    public boolean contains(String k) { return tags.containsKey(k); }
    private static final NumericTag ZERO = new NumericTag(TAG_INT, 0);
    private NumericTag num(String k) { return tags.get(k) instanceof NumericTag n ? n : ZERO; }
    public byte getByte(String k) { return num(k).getAsByte(); }
    public short getShort(String k) { return num(k).getAsShort(); }
    public int getInt(String k) { return num(k).getAsInt(); }
    public long getLong(String k) { return num(k).getAsLong(); }
    public float getFloat(String k) { return num(k).getAsFloat(); }
    public double getDouble(String k) { return num(k).getAsDouble(); }
    public boolean getBoolean(String k) { return getByte(k) != 0; }
    public String getString(String k) { return tags.get(k) instanceof StringTag s ? s.getAsString() : ""; }
    public int[] getIntArray(String k) { return tags.get(k) instanceof IntArrayTag t ? t.getAsIntArray() : new int[0]; }
    public long[] getLongArray(String k) { return tags.get(k) instanceof LongArrayTag t ? t.getAsLongArray() : new long[0]; }
    public CompoundTag getCompound(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getList(String k, int type) { return tags.get(k) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag(); }
    public void remove(String k) { tags.remove(k); }
    public CompoundTag merge(CompoundTag o) {
        o.tags.forEach((k, v) -> tags.put(k, v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine ? mine.merge(c) : v.copy()));
        return this;
    }
    @Override public CompoundTag copy() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.tags.put(k, v.copy())); return c; }
}
