// Stand-in for Minecraft's AbstractWidget: a box on a screen with a message, under the run-time
// names of its fields (f_93620_ x, f_93621_ y, f_93618_ width, f_93619_ height).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int f_93618_;
    protected int f_93619_;
    protected int f_93620_;
    protected int f_93621_;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** getX */
    public int m_252754_() {
        return f_93620_;
    }

    /** getY */
    public int m_252907_() {
        return f_93621_;
    }

    /** setX */
    public void m_252865_(int x) {
        f_93620_ = x;
    }

    /** setY */
    public void m_253211_(int y) {
        f_93621_ = y;
    }

    /** getWidth */
    public int m_5711_() {
        return f_93618_;
    }

    /** getHeight */
    public int m_93694_() {
        return f_93619_;
    }

    /** getMessage */
    public Component m_6035_() {
        return message;
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.message = message;
    }
}
