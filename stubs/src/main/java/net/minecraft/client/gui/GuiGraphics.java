// Stand-in for Minecraft's GuiGraphics: it draws nothing, but records the text, fills and widgets
// drawn in one frame, with their boxes, so the launcher can print a screen and find a widget.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** One thing drawn: text, a fill ("■#RRGGBB") or a widget (text null). */
    public record Drawn(int x, int y, int width, int height, String text, AbstractWidget widget) {
    }

    private final List<Drawn> drawn = new ArrayList<>();

    public List<Drawn> drawn() {
        return drawn;
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280430_(font, text, x - font.m_92852_(text) / 2, y, color);
    }

    /** drawString */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    /** drawString(font, text, x, y, color, dropShadow) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        int width = font.m_92852_(text);
        drawn.add(new Drawn(x, y, width, 8, Font.plain(text.getString()), null));
        return x + width;
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        String color = (argb >>> 24) == 0xFF ? String.format("%06X", argb & 0xFFFFFF) : String.format("%08X", argb);
        drawn.add(new Drawn(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), "\u25a0#" + color, null));
    }

    /** A widget drew itself in its box. */
    public void widget(AbstractWidget widget) {
        drawn.add(new Drawn(widget.m_252754_(), widget.m_252907_(), widget.m_5711_(), widget.m_93694_(), null, widget));
    }
}
