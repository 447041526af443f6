// Stand-in for Minecraft's Bootstrap: fills the game's registries with the vanilla content the
// mod names (items and particle types).
package net.minecraft.server;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;

public class Bootstrap {
    private static final String[] PARTICLES = {
            "flame", "sculk_soul", "rain", "falling_water", "falling_dripstone_water", "splash", "bubble_column_up",
            "bubble_pop", "snowflake", "ash", "white_ash", "underwater", "crimson_spore", "firework", "enchant",
            "enchanted_hit", "sculk_charge_pop", "electric_spark", "totem_of_undying", "crit", "smoke"
    };
    private static boolean done;

    /**
     * Only four items and these particle types are registered, unlike Minecraft, whose bootstrap
     * fills every registry with all vanilla content.
     */
    public static void bootStrap() {
        if (done) return;
        done = true;
        BuiltInRegistries.ITEM.register(new ResourceLocation("air"), Items.f_41852_);
        BuiltInRegistries.ITEM.register(new ResourceLocation("iron_sword"), Items.IRON_SWORD);
        BuiltInRegistries.ITEM.register(new ResourceLocation("diamond_sword"), Items.DIAMOND_SWORD);
        BuiltInRegistries.ITEM.register(new ResourceLocation("stick"), Items.STICK);
        for (String particle : PARTICLES) {
            BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation(particle), new SimpleParticleType(false));
        }
    }
}
