/*
 * Checks two changes the mod makes to library classes. A TrailInfo built with Epic Fight's swing
 * trail reports the mod particle chosen by TRAIL_TYPE, while one built with any other particle
 * keeps its own. AbstractWidget gains setX and getX, reached by reflection.
 */
package com.DravoDor.zylob;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.registered.ModParticle;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.particle.EpicFightParticles;

class MixinTest {
    @Test
    void swingTrailReadsAsConfiguredTrailTypeAndOtherParticlesStay() {
        TestGame.boot();
        TrailInfo swing = TrailInfo.builder().type(EpicFightParticles.SWING_TRAIL.get()).create();
        TrailInfo flame = TrailInfo.builder().type((net.minecraft.core.particles.SimpleParticleType) BuiltInRegistries.PARTICLE_TYPE.get(new ResourceLocation("flame"))).create();
        try {
            // The answer is read on each particle() call, so changing TRAIL_TYPE after building
            // still changes it: 3 gives BLOOM_TRAIL, 5 gives ENDER_RIFT_TRAIL.
            assertEquals(ModParticle.BLOOM_TRAIL.get(), swing.particle());
            lobConfig.TRAIL_TYPE.set(5);
            assertEquals(ModParticle.ENDER_RIFT_TRAIL.get(), swing.particle());
            // Comparing the stored field with the accessor shows the flame trail is left as built.
            assertEquals(flame.particle, flame.particle());
        } finally {
            lobConfig.TRAIL_TYPE.set(3);
        }
    }

    @Test
    void abstractWidgetGainsPositionAccessors() throws Exception {
        TestGame.boot();
        AbstractWidget widget = new AbstractWidget(1, 2, 3, 4, null) {
        };
        // getMethod throws NoSuchMethodException when the method is absent, so the lookup itself
        // is part of the check.
        AbstractWidget.class.getMethod("setX", int.class).invoke(widget, 7);
        assertEquals(7, widget.m_252754_());
        assertEquals(7, AbstractWidget.class.getMethod("getX").invoke(widget));
    }
}
