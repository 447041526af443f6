// Stand-in for Minecraft's ContainerEventHandler: something with children (a screen, a list, a
// list entry). A click goes to the first child that takes it, which becomes the focused one; keys
// and typed characters go to the focused child; the wheel to the child under the mouse.
package net.minecraft.client.gui.components.events;

import java.util.List;
import java.util.Optional;

public interface ContainerEventHandler extends GuiEventListener {
    /** children */
    List<? extends GuiEventListener> m_6702_();

    GuiEventListener getFocused();

    void setFocused(GuiEventListener child);

    default Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
        for (GuiEventListener child : m_6702_()) {
            if (child.isMouseOver(mouseX, mouseY)) return Optional.of(child);
        }
        return Optional.empty();
    }

    @Override
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(m_6702_())) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        return getChildAt(mouseX, mouseY).filter(child -> child.mouseScrolled(mouseX, mouseY, delta)).isPresent();
    }

    @Override
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return getFocused() != null && getFocused().keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean charTyped(char codePoint, int modifiers) {
        return getFocused() != null && getFocused().charTyped(codePoint, modifiers);
    }

    /** Losing focus passes down to the focused child. */
    @Override
    default void setFocused(boolean focused) {
        if (!focused && getFocused() != null) setFocused((GuiEventListener) null);
    }

    @Override
    default boolean m_93696_() {
        return getFocused() != null;
    }
}
