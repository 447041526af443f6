// Stand-in for Minecraft's ParticleRenderType: how a group of particles is drawn. The particle
// engine calls begin, has each particle write its vertices, then calls end.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    /** begin */
    void m_6505_(BufferBuilder builder, TextureManager textureManager);

    /** end */
    void m_6294_(Tesselator tesselator);
}
