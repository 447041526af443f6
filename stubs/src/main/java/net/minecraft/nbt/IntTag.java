// Stand-in for Minecraft's IntTag.
package net.minecraft.nbt;

/**
 * m_128679_ makes a new tag on every call, whereas Minecraft hands out cached tags for small
 * values.
 */
public class IntTag extends NumericTag {
    private IntTag(int value) {
        super(TAG_INT, value);
    }

    public static IntTag m_128679_(int value) {
        return new IntTag(value);
    }
}
