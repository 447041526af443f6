/*
 * getTarget and ReleaseTarget share a name map and a stack of freed targets. A name keeps the same
 * target until it is released. A newly asked-for name takes the most recently released target
 * before a new depth-enabled one is made.
 */
package com.DravoDor.zylob.client.render.targets;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * Render targets by name, the size of the main target. A released target is cleared and kept
 * for the next name asked for.
 */
public class TargetManager {
    private static final Map<ResourceLocation, RenderTarget> targets = new HashMap<>();
    private static final Deque<RenderTarget> released = new ArrayDeque<>();

    public static RenderTarget getTarget(ResourceLocation name) {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        // A reused target keeps its old size, so the size check below covers it as well as targets
        // held across a window resize.
        RenderTarget target = targets.computeIfAbsent(name, n -> released.isEmpty()
                ? new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_) : released.pop());
        // This sets the clear colour for later clears to transparent; it does not clear the
        // contents.
        target.m_83931_(0, 0, 0, 0);
        if (target.f_83915_ != main.f_83915_ || target.f_83916_ != main.f_83916_) {
            target.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
        }
        return target;
    }

    public static void ReleaseTarget(ResourceLocation name) {
        // Releasing an unknown name does nothing.
        RenderTarget target = targets.remove(name);
        if (target != null) {
            target.m_83954_(Minecraft.f_91002_);
            released.push(target);
        }
    }
}
