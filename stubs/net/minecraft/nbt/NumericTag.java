// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.nbt;

public class NumericTag implements Tag {
    private final byte id; private final Number value;
    NumericTag(byte id, Number value) { this.id = id; this.value = value; }
    @Override public byte getId() { return id; }
    @Override public Tag copy() { return this; }
    /**
     * -1.5 gives -1 here; Minecraft's float and double tags give -2.
     */
    public int getAsInt() { return value.intValue(); }
    public long getAsLong() { return value.longValue(); }
    public float getAsFloat() { return value.floatValue(); }
    public double getAsDouble() { return value.doubleValue(); }
    public byte getAsByte() { return value.byteValue(); }
    public short getAsShort() { return value.shortValue(); }
}
