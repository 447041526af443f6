// Stand-in for Minecraft's Font: only text widths, for laying out and printing screens. Every
// glyph of the stand-in is 6 pixels wide; formatting codes (§x) take no room.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /** width */
    public int m_92852_(Component text) {
        return plain(text.getString()).length() * 6;
    }

    /** The text without formatting codes, as it shows on the screen. */
    public static String plain(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
