// Stand-in for Blaze3D's RenderTarget (a frame buffer): its size, its colour texture id, its clear
// colour and stencil flag, and whether it is bound for writing, so the stand-in can tell where
// each draw went. No GPU memory is behind it.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.systems.RenderSystem;

public abstract class RenderTarget {
    /** width */
    public int f_83915_;
    /** height */
    public int f_83916_;
    /** viewWidth */
    public int f_83917_;
    /** viewHeight */
    public int f_83918_;
    /** useDepth */
    public final boolean f_83919_;
    private final int colorTextureId;
    private final float[] clearChannels = {1, 1, 1, 0};
    private boolean stencilEnabled;

    public RenderTarget(boolean useDepth) {
        this.f_83919_ = useDepth;
        this.colorTextureId = RenderSystem.newTexture(this);
    }

    /** resize: new buffers of this size, cleared */
    public void m_83941_(int width, int height, boolean onOsx) {
        f_83915_ = f_83917_ = width;
        f_83916_ = f_83918_ = height;
        m_83954_(onOsx);
    }

    /** setClearColor */
    public void m_83931_(float red, float green, float blue, float alpha) {
        clearChannels[0] = red;
        clearChannels[1] = green;
        clearChannels[2] = blue;
        clearChannels[3] = alpha;
    }

    /** clear */
    public void m_83954_(boolean onOsx) {
    }

    /** copyDepthFrom */
    public void m_83945_(RenderTarget other) {
    }

    /** bindWrite */
    public void m_83947_(boolean setViewport) {
        RenderSystem.bindWrite(this);
    }

    /** unbindWrite: back to the window's frame buffer */
    public void m_83970_() {
        RenderSystem.bindWrite(null);
    }

    /** unbindRead */
    public void m_83963_() {
    }

    /** getColorTextureId */
    public int m_83975_() {
        return colorTextureId;
    }

    public boolean isStencilEnabled() {
        return stencilEnabled;
    }

    public void enableStencil() {
        stencilEnabled = true;
    }

    @Override
    public String toString() {
        return "#" + colorTextureId + " " + f_83915_ + "x" + f_83916_;
    }
}
