// Stand-in for Blaze3D's MainTarget: the client's main render target, the size of the window.
package com.mojang.blaze3d.pipeline;

public class MainTarget extends RenderTarget {
    public MainTarget(int width, int height) {
        super(true);
        m_83941_(width, height, false);
    }

    @Override
    public String toString() {
        return "main " + f_83915_ + "x" + f_83916_;
    }
}
