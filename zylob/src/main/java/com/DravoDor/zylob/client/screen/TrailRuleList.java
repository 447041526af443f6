/*
 * Scrolling list base for the trail rule screens that fixes each row to ROW_WIDTH. It places the
 * value returned by m_5756_ 4 units past the row's right edge, measured from m_5747_().
 */
package com.DravoDor.zylob.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;

import org.jetbrains.annotations.NotNull;

public abstract class TrailRuleList<E extends ContainerObjectSelectionList.Entry<E>>
        extends ContainerObjectSelectionList<E> {
    /**
     * Fixed row width returned by m_5759_ and used in the m_5756_ offset.
     */
    protected static final int ROW_WIDTH = 324;

    public TrailRuleList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
        super(minecraft, width, height, top, bottom, itemHeight);
        m_93488_(false);
        m_93496_(false);
    }

    @Override
    public int m_5759_() {
        return ROW_WIDTH;
    }

    @Override
    protected int m_5756_() {
        return m_5747_() + ROW_WIDTH + 4;
    }

    @Override
    public int m_7085_(@NotNull E entry) {
        return super.m_7085_(entry);
    }
}
