/*
 * Draws a flat button with three looks: selected, pointer inside, and idle. Each draw call first
 * works out whether the mouse is inside the bounds, then picks a color set from that result and
 * the selected flag. It then paints the background, a two-tone border and centered text. The
 * selected flag is set in the constructor and changed only through setSelected, because nothing in
 * this class flips it when the button is pressed.
 */
package com.DravoDor.zylob.config.button;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

public class ColorChangeButton extends Button {
    /**
     * getColors checks this flag before the pointer test, so a selected button keeps its selected
     * colors even while the mouse is over it.
     */
    private boolean selected = false;

    public ColorChangeButton(int x, int y, int width, int height,
                             Component message, OnPress onPress, boolean selected) {
        super(x, y, width, height, message, onPress, f_252438_);
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void m_87963_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        Font font = minecraft.f_91062_;
        // The left and top edges count as inside and the right and bottom edges do not: with x 10
        // and width 20, columns 10 through 29 match. This must run before getColors, which reads
        // the field.
        this.f_93622_ = mouseX >= this.m_252754_()
                && mouseY >= this.m_252907_()
                && mouseX < this.m_252754_() + this.f_93618_
                && mouseY < this.m_252907_() + this.f_93619_;

        ButtonColors colors = getColors(this.selected);

        // Background goes first so that the border and text drawn afterwards land on top of it.
        drawBackground(guiGraphics, colors.background);
        drawBorder(guiGraphics, colors);
        drawText(guiGraphics, font, colors.text);
    }

    private void drawBackground(GuiGraphics guiGraphics, int backgroundColor) {
        guiGraphics.m_280509_(
                this.m_252754_(),
                this.m_252907_(),
                this.m_252754_() + this.f_93618_,
                this.m_252907_() + this.f_93619_,
                backgroundColor
        );
    }

    private void drawBorder(GuiGraphics guiGraphics, ButtonColors colors) {
        int x = this.m_252754_();
        int y = this.m_252907_();
        int w = this.f_93618_;
        int h = this.f_93619_;

        // Each edge is a one-pixel strip. The dark strips are drawn last, so the bottom-left and
        // top-right corners end up dark and only the top-left corner stays light.
        guiGraphics.m_280509_(x, y, x + w, y + 1, colors.borderLight);    // 上边框
        guiGraphics.m_280509_(x, y, x + 1, y + h, colors.borderLight);    // 左边框
        guiGraphics.m_280509_(x, y + h - 1, x + w, y + h, colors.borderDark); // 下边框
        guiGraphics.m_280509_(x + w - 1, y, x + w, y + h, colors.borderDark); // 右边框
    }

    private void drawText(GuiGraphics guiGraphics, Font font, int textColor) {
        // Text is centered on x plus half the width and treated as 8 pixels tall: a height of 20
        // gives y + 6.
        guiGraphics.m_280653_(
                font,
                this.m_6035_(),
                this.m_252754_() + this.f_93618_ / 2,
                this.m_252907_() + (this.f_93619_ - 8) / 2,
                textColor
        );
    }

    /**
     * Colors are ARGB ints, so an alpha byte of 0xCC or 0xAA makes fills partly see-through, while
     * text stays opaque at 0xFF. The argument passed in is the selected flag.
     */
    private ButtonColors getColors(boolean isPressed) {
        if (isPressed) {
            return new ButtonColors(
                    0xCC303030,
                    0xCC505050,
                    0xCCA0A0A0,
                    0xFFCCCCCC
            );
        } else if (this.f_93622_) {
            return new ButtonColors(
                    0xCCA0A0A0,
                    0xAAFFFFFF,
                    0xAA707070,
                    0xFFFFFFFF
            );
        } else {
            return new ButtonColors(
                    0xCC909090,
                    0xAAE0E0E0,
                    0xAA505050,
                    0xFFFFFFFF
            );
        }
    }

    /**
     * Holds the four colors for one state; a new instance is built on every draw.
     */
    private static class ButtonColors {
        public final int background;
        public final int borderLight;
        public final int borderDark;
        public final int text;

        public ButtonColors(int background, int borderLight, int borderDark, int text) {
            this.background = background;
            this.borderLight = borderLight;
            this.borderDark = borderDark;
            this.text = text;
        }
    }
}
