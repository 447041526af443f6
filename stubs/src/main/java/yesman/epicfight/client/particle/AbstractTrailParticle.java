// Stand-in for Epic Fight's AbstractTrailParticle: a weapon trail, a ribbon through the blade
// edges (begin and end of the blade) that its subclass lays down; drawn with the trail's texture,
// the particle's colour and the packed light of its place, each edge fading over its lifetime.
// render is the mapped name the mod's mixin targets; the game calls m_5744_, which runs it.
package yesman.epicfight.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;

public abstract class AbstractTrailParticle extends TextureSheetParticle {
    /** The light of an open place in daylight (sky 15, block 0). */
    private static final int DAYLIGHT = 15 << 20;
    protected final EntityPatch<?> owner;
    protected final TrailInfo trailInfo;
    protected final List<TrailEdge> trailEdges = new ArrayList<>();

    protected AbstractTrailParticle(ClientLevel level, EntityPatch<?> owner, TrailInfo trailInfo) {
        super(level, owner.getOriginal().m_20185_(), owner.getOriginal().m_20186_(), owner.getOriginal().m_20189_());
        this.owner = owner;
        this.trailInfo = trailInfo;
        this.f_107219_ = false;
        if (!Float.isNaN(trailInfo.rCol())) {
            this.m_107253_(trailInfo.rCol(), trailInfo.gCol(), trailInfo.bCol());
        }
    }

    @Override
    public void m_5744_(VertexConsumer vertexConsumer, Camera camera, float partialTick) {
        render(vertexConsumer, camera, partialTick);
    }

    public void render(VertexConsumer vertexConsumer, Camera camera, float partialTick) {
        if (trailEdges.size() < 2) {
            return;
        }
        RenderSystem.setShaderTexture(0, trailInfo.texturePath());
        for (int i = 1; i < trailEdges.size(); i++) {
            TrailEdge[] quad = {trailEdges.get(i - 1), trailEdges.get(i - 1), trailEdges.get(i), trailEdges.get(i)};
            for (int corner = 0; corner < 4; corner++) {
                boolean blockEnd = corner == 1 || corner == 2;
                Vec3 at = blockEnd ? quad[corner].end : quad[corner].start;
                float u = (i - 1 + corner / 2) / (float) (trailEdges.size() - 1);
                vertexConsumer.m_5483_(at.f_82479_, at.f_82480_, at.f_82481_).m_7421_(u, blockEnd ? 1 : 0)
                        .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_ * quad[corner].alpha()).setLight(DAYLIGHT).m_5752_();
            }
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return EpicFightParticleRenderTypes.TRAIL_EFFECT;
    }

    @Override
    public String describe() {
        return String.format(Locale.ROOT, "%s colour %.2f/%.2f/%.2f trail r/g/b %s/%s/%s begin %s end %s texture %s, %d edges",
                getClass().getSimpleName(), f_107227_, f_107228_, f_107229_, trailInfo.rCol(), trailInfo.gCol(), trailInfo.bCol(),
                trailInfo.start(), trailInfo.end(), trailInfo.texturePath(), trailEdges.size());
    }

    /** One blade position: where its begin and end were, and how many ticks it still shows. */
    public static class TrailEdge {
        public final Vec3 start;
        public final Vec3 end;
        public int lifetime;
        private final int maxLifetime;

        public TrailEdge(Vec3 start, Vec3 end, int lifetime) {
            this.start = start;
            this.end = end;
            this.lifetime = lifetime;
            this.maxLifetime = Math.max(1, lifetime);
        }

        float alpha() {
            return lifetime / (float) maxLifetime;
        }
    }
}
