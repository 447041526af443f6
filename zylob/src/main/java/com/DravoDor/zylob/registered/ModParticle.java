/*
 * Registers six particle types under the zylob namespace, each a SimpleParticleType built with
 * true. Some fields are typed Supplier and others RegistryObject, but each holds what
 * PARTICLES.register returns, so callers resolve any of them with get() after registration.
 */
package com.DravoDor.zylob.registered;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticle {
	public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "zylob");


	public static final Supplier<SimpleParticleType> FLAME = PARTICLES.register("flame", () -> new SimpleParticleType(true));


	public static final RegistryObject<SimpleParticleType> SWING_TRAIL = PARTICLES.register("swing_trail", () -> new SimpleParticleType(true));

	/**
	 * The registry id is "acg_trail", not "bloom_trail", so resources and lookups by name must use
	 * acg_trail.
	 */
	public static final RegistryObject<SimpleParticleType> BLOOM_TRAIL = PARTICLES.register("acg_trail", () -> new SimpleParticleType(true));
	public static final Supplier<SimpleParticleType> LOW_LIGHT_TRAIL = PARTICLES.register("low_light_trail", () -> new SimpleParticleType(true));

	public static final Supplier<SimpleParticleType> ENDER_RIFT_TRAIL = PARTICLES.register("ender_rift_trail", () -> new SimpleParticleType(true));

	public static final Supplier<SimpleParticleType> STATIC_PARTICLE_TRAIL = PARTICLES.register("static_particle_trail", () -> new SimpleParticleType(true));
}
