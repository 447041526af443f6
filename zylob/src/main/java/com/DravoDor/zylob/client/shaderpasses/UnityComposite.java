package com.DravoDor.zylob.client.shaderpasses;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Composites the scene (main), the particles' own buffer (src) and their blurred glow into
 * outTarget.
 */
public class UnityComposite extends PostPassBase {

    public UnityComposite(String resourceLocation, ResourceManager resmgr) throws IOException {
        super(resourceLocation, resmgr);
    }

    public void process(RenderTarget blurred, RenderTarget outTarget, RenderTarget src, RenderTarget main) {
        process(main, outTarget, effect -> {
            effect.m_108954_("BlurSampler", blurred::m_83975_);
            effect.m_108954_("SourceSampler", src::m_83975_);
        });
    }
}
