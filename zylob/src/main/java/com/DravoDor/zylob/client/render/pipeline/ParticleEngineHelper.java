/*
 * Groups particles under a post render type and orders the groups by that type's priority in a
 * PriorityQueue.
 */
package com.DravoDor.zylob.client.render.pipeline;

import java.util.PriorityQueue;
import java.util.Queue;

import net.minecraft.client.particle.Particle;

public class ParticleEngineHelper {
    public record PostParticles(PostParticleRenderType rt, Queue<Particle> particles) implements Comparable<PostParticles> {
        @Override
        public int compareTo(PostParticles other) {
            // Arguments are swapped, so priority 5 sorts before 2 and is polled first, though the
            // queue is normally a min-heap.
            return Integer.compare(other.rt.priority, this.rt.priority);
        }
    }

    /**
     * Entries with a higher render type priority come out first.
     */
    public static PriorityQueue<PostParticles> createQueue() {
        return new PriorityQueue<>();
    }
}
