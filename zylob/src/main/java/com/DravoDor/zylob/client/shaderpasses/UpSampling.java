/*
 * Upsamples one blur level: lowTarget is drawn at outTarget's size as DiffuseSampler,
 * sameScaleDown is bound as DownSampler, and InSize gets lowTarget's two dimensions while the base
 * pass supplies OutSize.
 */
package com.DravoDor.zylob.client.shaderpasses;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Scales lowTarget up into outTarget and adds sameScaleDown, the down-sampled level of
 * outTarget's size.
 */
public class UpSampling extends PostPassBase {

    public UpSampling(String resourceLocation, ResourceManager resmgr) throws IOException {
        super(resourceLocation, resmgr);
    }

    public void process(RenderTarget lowTarget, RenderTarget outTarget, RenderTarget sameScaleDown) {
        process(lowTarget, outTarget, effect -> {
            effect.m_108954_("DownSampler", sameScaleDown::m_83975_);
            effect.m_108960_("InSize").m_7971_(lowTarget.f_83915_, lowTarget.f_83916_);
        });
    }
}
