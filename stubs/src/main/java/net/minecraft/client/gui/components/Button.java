// Stand-in for Minecraft's Button: a clicked active button runs its OnPress. Built with
// Button.builder(message, onPress).bounds(x, y, w, h).build() (m_253074_, m_252987_, m_253136_).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's Button, this stub ignores the narration argument its constructor takes, and
 * its Builder offers only bounds and build, with no tooltip or narration setters.
 */
public class Button extends AbstractWidget {
    /** DEFAULT_NARRATION */
    protected static final CreateNarration f_252438_ = message -> message;
    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
        Component narrate(Component message);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress, f_252438_);
        }
    }
}
