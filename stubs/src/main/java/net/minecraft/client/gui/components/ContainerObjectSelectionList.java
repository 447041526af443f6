// Stand-in for Minecraft's ContainerObjectSelectionList: a scrolling list of rows between top and
// bottom, each row an entry with its own widgets. Rows are itemHeight apart from top + 4, the
// scroll amount moving them up; render lays out and draws the rows in view; a click inside the
// list goes to the entry under the mouse (within the row's width), the wheel scrolls by half a row
// per step.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.narration.NarratableEntry;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>>
        extends AbstractContainerEventHandler implements Renderable, NarratableEntry {
    private final int width;
    private final int top;
    private final int bottom;
    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;

    public ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
        this.width = width;
        this.top = top;
        this.bottom = bottom;
        this.itemHeight = itemHeight;
    }

    /** setRenderBackground: the stand-in draws no background either way. */
    public void m_93488_(boolean render) {
    }

    /** setRenderTopAndBottom: the stand-in draws no shadows either way. */
    public void m_93496_(boolean render) {
    }

    /** addEntry */
    protected int m_7085_(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    /** children */
    @Override
    public List<E> m_6702_() {
        return entries;
    }

    /** getRowWidth */
    public int m_5759_() {
        return 220;
    }

    /** getRowLeft */
    public int m_5747_() {
        return width / 2 - m_5759_() / 2 + 2;
    }

    /** getScrollbarPosition */
    protected int m_5756_() {
        return width / 2 + 124;
    }

    /** getMaxScroll */
    public int m_93518_() {
        return Math.max(0, entries.size() * itemHeight - (bottom - top - 4));
    }

    /** setScrollAmount */
    public void m_93410_(double amount) {
        scrollAmount = Math.max(0, Math.min(m_93518_(), amount));
    }

    private int rowTop(int index) {
        return top + 4 - (int) scrollAmount + index * itemHeight;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < entries.size(); i++) {
            int rowTop = rowTop(i);
            if (rowTop + itemHeight > top && rowTop < bottom) {
                boolean hovered = isMouseOver(mouseX, mouseY) && mouseY >= rowTop && mouseY < rowTop + itemHeight;
                entries.get(i).m_6311_(guiGraphics, i, rowTop, m_5747_(), m_5759_(), itemHeight, mouseX, mouseY, hovered, partialTick);
            }
        }
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseY >= top && mouseY <= bottom && mouseX >= 0 && mouseX <= width;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY) || mouseX < m_5747_() || mouseX > m_5747_() + m_5759_()) return false;
        int row = (int) Math.floor((mouseY - top - 4 + scrollAmount) / itemHeight);
        if (row < 0 || row >= entries.size()) return false;
        E entry = entries.get(row);
        if (!entry.mouseClicked(mouseX, mouseY, button)) return false;
        setFocused(entry);
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        m_93410_(scrollAmount - delta * itemHeight / 2.0);
        return true;
    }

    public abstract static class Entry<E extends Entry<E>> extends AbstractContainerEventHandler {
        /** render */
        public abstract void m_6311_(GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovered, float partialTick);

        /** narratables */
        public abstract List<? extends NarratableEntry> m_142437_();
    }
}
