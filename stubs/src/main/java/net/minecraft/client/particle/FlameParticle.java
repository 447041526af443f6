// Stand-in for Minecraft's FlameParticle and its provider (a sprite from the type's sprite set).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

public class FlameParticle extends TextureSheetParticle {
    FlameParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprite;

        public Provider(SpriteSet sprites) {
            this.sprite = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            FlameParticle particle = new FlameParticle(level, x, y, z);
            particle.m_108335_(this.sprite);
            return particle;
        }
    }
}
