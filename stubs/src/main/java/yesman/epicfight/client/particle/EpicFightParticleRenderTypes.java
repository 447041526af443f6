// Stand-in for Epic Fight's particle render types. Its fourth anonymous type ($4) is the trail's,
// whose end(Tesselator) the mod's mixin extends; the game calls m_6294_, which runs end.
package yesman.epicfight.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.texture.TextureManager;

public class EpicFightParticleRenderTypes {
    private abstract static class Named implements ParticleRenderType {
        private final String name;

        Named(String name) {
            this.name = name;
        }

        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            tesselator.m_85914_();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final ParticleRenderType PARTICLE_MODEL_NO_NORMAL = new Named("epicfight:particle_model_no_normal") { };
    public static final ParticleRenderType TRANSLUCENT_GLOWING = new Named("epicfight:translucent_glowing") { };
    public static final ParticleRenderType BLOCK_PARTICLE = new Named("epicfight:block_particle") { };

    /** The trails' type: drawn without writing depth, then depth writing is turned back on. */
    public static final ParticleRenderType TRAIL_EFFECT = new Named("epicfight:trail_effect") {
        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
            RenderSystem.m_69458_(false);
            super.m_6505_(builder, textureManager);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            end(tesselator);
        }

        public void end(Tesselator tesselator) {
            tesselator.m_85914_();
            RenderSystem.m_69458_(true);
        }
    };
}
