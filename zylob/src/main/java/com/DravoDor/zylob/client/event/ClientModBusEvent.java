/*
 * Binds this mod's particle types to the client-side providers that create them when the mod event
 * bus fires particle provider registration. Five trail types each get one provider instance. The
 * FLAME type gets the vanilla flame provider, so it behaves like the vanilla flame particle.
 */
package com.DravoDor.zylob.client.event;

import com.DravoDor.zylob.client.particle.trail.ACGBloomTrail;
import com.DravoDor.zylob.client.particle.trail.EnderRiftTrail;
import com.DravoDor.zylob.client.particle.trail.LowLightTrail;
import com.DravoDor.zylob.client.particle.trail.StaticParticleTrail;
import com.DravoDor.zylob.client.particle.trail.TrailParticle;
import com.DravoDor.zylob.registered.ModParticle;

import net.minecraft.client.particle.FlameParticle;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * These annotations keep the class on the client and subscribe its static methods to the mod bus
 * for "zylob". That bus is the one that carries the particle provider registration event.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zylob", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
// 为粒子类型注册对应的渲染提供器
public class ClientModBusEvent {

    /**
     * Runs at the lowest priority, after other listeners of this event. registerSpecial takes each
     * provider object directly, without a sprite set; the flame takes the sprites of its particle
     * JSON.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onParticleRegistry(RegisterParticleProvidersEvent event) {
        // Each get() resolves the registered particle type, so the ModParticle entries must
        // already be registered when this event fires.
        event.registerSpecial(ModParticle.BLOOM_TRAIL.get(), new ACGBloomTrail.Provider());
        event.registerSpecial(ModParticle.SWING_TRAIL.get(), new TrailParticle.Provider());
        event.registerSpecial(ModParticle.LOW_LIGHT_TRAIL.get(), new LowLightTrail.Provider());
        event.registerSpecial(ModParticle.ENDER_RIFT_TRAIL.get(), new EnderRiftTrail.Provider());
        event.registerSpecial(ModParticle.STATIC_PARTICLE_TRAIL.get(), new StaticParticleTrail.Provider());
        // FlameParticle.Provider::new is a constructor reference that takes a sprite set, so the
        // game builds this provider around the sprites it supplies.
        event.registerSpriteSet(ModParticle.FLAME.get(), FlameParticle.Provider::new);
    }
}
