package com.dravodor.zylob.client.event;

import com.dravodor.zylob.client.particle.ACGBloomTrailParticle;
import com.dravodor.zylob.client.particle.EnderRiftTrailParticle;
import com.dravodor.zylob.client.particle.LowLightTrailParticle;
import com.dravodor.zylob.client.particle.TrailParticle;
import com.dravodor.zylob.registered.ModParticle;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * Client-only subscriber, so the particle renderers are never loaded on a dedicated server.
 */
@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = "zylob")
// 为粒子类型注册对应的渲染提供器
public class ClientModBusEvent {

    /**
     * Runs at the lowest priority, after other listeners of this event. registerSpecial takes each
     * provider object directly, without a sprite set.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onParticleRegistry(RegisterParticleProvidersEvent event) {
        event.registerSpecial(ModParticle.BLOOM_TRAIL.get(), new ACGBloomTrailParticle.Provider());
        event.registerSpecial(ModParticle.SWING_TRAIL.get(), new TrailParticle.Provider());
        event.registerSpecial(ModParticle.LOW_LIGHT_TRAIL.get(), new LowLightTrailParticle.Provider());
        event.registerSpecial(ModParticle.ENDER_RIFT_TRAIL.get(), new EnderRiftTrailParticle.Provider());
    }
}
