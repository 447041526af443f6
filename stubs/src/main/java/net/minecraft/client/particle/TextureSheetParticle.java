// Stand-in for Minecraft's TextureSheetParticle: a camera-facing quad with a sprite of the
// particle atlas, drawn with the translucent particle sheet.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class TextureSheetParticle extends Particle {
    protected TextureAtlasSprite sprite;

    public TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.f_107225_ = 20;
    }

    /** pickSprite */
    public void m_108335_(SpriteSet sprites) {
        sprite = sprites.m_213979_(f_107223_);
    }

    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) {
        // Unlike the game's camera-facing quad textured with the sprite, this writes a fixed
        // 0.1-block square in the x-y plane with no sprite UVs, ignoring camera and partialTick.
        for (int corner = 0; corner < 4; corner++) {
            consumer.m_5483_(f_107212_ + (corner & 1) * 0.1, f_107213_ + (corner >> 1) * 0.1, f_107214_)
                    .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_5752_();
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public String describe() {
        return super.describe() + (sprite == null ? "" : " sprite " + sprite.m_245424_().m_246162_());
    }
}
