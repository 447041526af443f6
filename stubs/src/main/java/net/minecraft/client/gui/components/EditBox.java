// Stand-in for Minecraft's EditBox: a text field. Typed characters and pasted text go in at the
// cursor (over the selection), cut to the max length; a new text the filter refuses is dropped;
// every change, setValue's included, goes to the responder. Clicking it focuses it (the
// stand-in puts the cursor at the end); keys: Backspace, Delete, arrows, Home, End, Ctrl+A.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int highlight;
    private Consumer<String> responder;
    private Predicate<String> filter = text -> true;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** setHint */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public Component getHint() {
        return hint;
    }

    /** setValue */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = highlight = value.length();
        changed();
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setMaxLength */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursor = highlight = Math.min(cursor, length);
            changed();
        }
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public int cursor() {
        return cursor;
    }

    /** Puts text in place of the selection, as typing or pasting does. */
    public void insertText(String text) {
        int start = Math.min(cursor, highlight);
        int end = Math.max(cursor, highlight);
        int room = maxLength - value.length() + (end - start);
        if (text.length() > room) text = text.substring(0, Math.max(0, room));
        String next = value.substring(0, start) + text + value.substring(end);
        if (!filter.test(next)) return;
        value = next;
        cursor = highlight = start + text.length();
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        cursor = highlight = value.length();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!m_93696_() || !f_93623_ || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        insertText(String.valueOf(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_() || !f_93623_) return false;
        switch (keyCode) {
            case 65 -> {
                if ((modifiers & 2) == 0) return false;
                cursor = value.length();
                highlight = 0;
            }
            case 259, 261 -> {
                boolean selection = cursor != highlight;
                if (!selection) highlight = Math.max(0, Math.min(value.length(), cursor + (keyCode == 259 ? -1 : 1)));
                insertText("");
                if (!selection) highlight = cursor;
            }
            case 262, 263 -> cursor = highlight = Math.max(0, Math.min(value.length(), cursor + (keyCode == 262 ? 1 : -1)));
            case 268 -> cursor = highlight = 0;
            case 269 -> cursor = highlight = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }
}
