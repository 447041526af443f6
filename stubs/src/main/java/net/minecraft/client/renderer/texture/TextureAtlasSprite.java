// Stand-in for Minecraft's TextureAtlasSprite.
package net.minecraft.client.renderer.texture;

/**
 * Holds no atlas or UV coordinates.
 */
public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(SpriteContents contents) {
        this.contents = contents;
    }

    /** contents */
    public SpriteContents m_245424_() {
        return contents;
    }
}
