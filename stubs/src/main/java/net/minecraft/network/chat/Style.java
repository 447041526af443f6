// Stand-in for Minecraft's text Style: only the colour is kept.
package net.minecraft.network.chat;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    /** withColor(int) */
    public Style m_178520_(int rgb) {
        return new Style(rgb);
    }
}
