// Stand-in for Minecraft's ParticleEngine (with Forge's render signature): particles grouped by
// render type (equal types share a queue), ticked until they die, and rendered type by type:
// begin, each particle's vertices, end. What it renders goes to the stand-in's draw log.
package net.minecraft.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.Tesselator;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.Predicate;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureManager;

public class ParticleEngine {
    private final Map<ParticleRenderType, Queue<Particle>> particles = new LinkedHashMap<>();
    private final TextureManager textureManager;

    public ParticleEngine(TextureManager textureManager) {
        this.textureManager = textureManager;
    }

    public void add(Particle particle) {
        particles.computeIfAbsent(particle.m_7556_(), type -> new ArrayDeque<>()).add(particle);
    }

    public void tick() {
        for (Queue<Particle> queue : particles.values()) {
            queue.removeIf(particle -> {
                particle.m_5989_();
                return !particle.m_107276_();
            });
        }
    }

    public void render(LightTexture lightTexture, Camera camera, float partialTick, Frustum frustum, Predicate<ParticleRenderType> renderTypePredicate) {
        Tesselator tesselator = Tesselator.m_85913_();
        for (Map.Entry<ParticleRenderType, Queue<Particle>> entry : particles.entrySet()) {
            if (entry.getValue().isEmpty() || !renderTypePredicate.test(entry.getKey())) continue;
            RenderSystem.log("particles " + entry.getKey() + ": " + entry.getValue().size());
            entry.getKey().m_6505_(tesselator.m_85915_(), textureManager);
            for (Particle particle : entry.getValue()) {
                particle.m_5744_(tesselator.m_85915_(), camera, partialTick);
            }
            entry.getKey().m_6294_(tesselator);
        }
    }
}
