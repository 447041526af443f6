// Stand-in for Minecraft's AbstractContainerEventHandler: a container that remembers its focused
// child; focusing another child unfocuses the last one.
package net.minecraft.client.gui.components.events;

public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;

    @Override
    public GuiEventListener getFocused() {
        return focused;
    }

    @Override
    public void setFocused(GuiEventListener child) {
        if (focused != null && focused != child) focused.setFocused(false);
        if (child != null) child.setFocused(true);
        focused = child;
    }
}
