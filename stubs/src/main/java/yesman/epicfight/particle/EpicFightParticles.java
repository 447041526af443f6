// Stand-in for Epic Fight's particle registry (the trail particle the mod swaps out).
package yesman.epicfight.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EpicFightParticles {
    /**
     * Epic Fight registers many more particle types than these two.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "epicfight");

    public static final RegistryObject<SimpleParticleType> SWING_TRAIL = PARTICLES.register("swing_trail", () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> HIT_BLUNT = PARTICLES.register("blunt", () -> new SimpleParticleType(true));
}
