// Stand-in for Minecraft's SpriteSet: the sprites a particle JSON lists.
package net.minecraft.client.particle;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public class SpriteSet {
    private final List<TextureAtlasSprite> sprites;

    public SpriteSet(List<TextureAtlasSprite> sprites) {
        this.sprites = sprites;
    }

    /** get: one of the sprites */
    public TextureAtlasSprite m_213979_(RandomSource random) {
        return sprites.isEmpty() ? null : sprites.get(random.m_188503_(sprites.size()));
    }
}
