// Stand-in for Minecraft's MutableComponent: text or a translation key, siblings and a style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        if (key == null) {
            sb.append(literal);
        } else {
            String pattern = Language.getInstance().getOrDefault(key);
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
            }
            try {
                sb.append(args.length == 0 ? pattern : String.format(pattern, shown));
            } catch (RuntimeException e) {
                sb.append(pattern);
            }
        }
        for (Component sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    /** append */
    public MutableComponent m_7220_(Component other) {
        siblings.add(other);
        return this;
    }

    /** append(String) */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        // A format with no colour, such as bold or italic, leaves the style unchanged in this
        // stub, unlike Minecraft, which applies it to the style.
        if (format.m_126665_() != null) {
            style = style.m_178520_(format.m_126665_());
        }
        return this;
    }

    /**
     * This stub gives the shown text here, while Minecraft's toString gives a debug form of the
     * contents, siblings and style.
     */
    @Override
    public String toString() {
        return getString();
    }
}
