// Stand-in for Blaze3D's BufferUploader: a built buffer is "drawn" by recording it.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

public class BufferUploader {
    /** draw: with the program in use (a post pass) */
    public static void m_231209_(BufferBuilder.RenderedBuffer buffer) {
        RenderSystem.draw(buffer.vertexCount(), false, buffer.detail());
    }

    /** drawWithShader: with RenderSystem's shader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        RenderSystem.draw(buffer.vertexCount(), true, buffer.detail());
    }
}
