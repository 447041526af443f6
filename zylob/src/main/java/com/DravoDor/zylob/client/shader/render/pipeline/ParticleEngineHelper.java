/*
 * Bundles particles with their post render type, and supplies a queue that hands out bundles in
 * descending type priority.
 */
package com.DravoDor.zylob.client.shader.render.pipeline;

import java.util.PriorityQueue;
import java.util.Queue;

import net.minecraft.client.particle.Particle;

public class ParticleEngineHelper {

    public record PostParticles(PostParticleRenderType rt, Queue<Particle> particles) implements Comparable<PostParticles> {
        @Override
        public int compareTo(PostParticles other) {
            // The arguments are swapped, so priority 5 sorts before 2 in the min-heap.
            return Integer.compare(other.rt.priority, rt.priority);
        }
    }

    public static PriorityQueue<PostParticles> createQueue() {
        return new PriorityQueue<>();
    }

}
