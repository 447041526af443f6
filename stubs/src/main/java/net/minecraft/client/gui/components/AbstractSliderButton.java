// Stand-in for Minecraft's AbstractSliderButton: a click sets the value (0..1) from where along
// the slider it lands, applies it and updates the message.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    /** value */
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    /** updateMessage */
    protected abstract void m_5695_();

    /** applyValue */
    protected abstract void m_5697_();

    @Override
    public void onClick(double mouseX, double mouseY) {
        f_93577_ = Math.max(0, Math.min(1, (mouseX - (f_93620_ + 4)) / (f_93618_ - 8)));
        m_5697_();
        m_5695_();
    }
}
