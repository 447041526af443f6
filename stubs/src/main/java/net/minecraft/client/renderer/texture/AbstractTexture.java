// Stand-in for Minecraft's AbstractTexture: a texture id, described by what the texture holds.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.systems.RenderSystem;

public class AbstractTexture {
    private final String description;
    private final int id;

    public AbstractTexture(String description) {
        this.description = description;
        this.id = RenderSystem.newTexture(this);
    }

    /** getId */
    public int m_117963_() {
        return id;
    }

    @Override
    public String toString() {
        return description;
    }
}
