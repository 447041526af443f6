// Stand-in for Minecraft's byte, int and long array NBT tags in one class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Byte, int and long array tags share this class, each value held as a long; getAsIntArray answers
 * for all three kinds and casts each value to int, whereas in Minecraft only IntArrayTag offers
 * it.
 */
public class ArrayTag implements Tag {
    private final byte id;
    private final long[] values;

    ArrayTag(byte id, long[] values) {
        this.id = id;
        this.values = values;
    }

    public int[] getAsIntArray() {
        return Arrays.stream(values).mapToInt(v -> (int) v).toArray();
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public Tag m_6426_() {
        return new ArrayTag(id, values.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (long v : values) {
            switch (id) {
                case TAG_BYTE_ARRAY -> out.writeByte((int) v);
                case TAG_INT_ARRAY -> out.writeInt((int) v);
                default -> out.writeLong(v);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[").append(id == TAG_BYTE_ARRAY ? "B" : id == TAG_INT_ARRAY ? "I" : "L").append(';');
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(values[i]).append(id == TAG_BYTE_ARRAY ? "B" : id == TAG_LONG_ARRAY ? "L" : "");
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArrayTag a && a.id == id && Arrays.equals(a.values, values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
