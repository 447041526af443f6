/*
 * Makes Epic Fight's TrailInfo use a particle chosen in the mod config wherever a trail holds the
 * swing-trail particle. The deserialize hook returns the loaded particle unchanged in both
 * branches, so any swap happens only when the particle accessor is called. That accessor hook
 * reads the stored particle by reflection and resolves the configured integer to a registry id
 * through lobConfig. It overrides the return value only when the stored particle differs from the
 * configured one.
 */
package com.DravoDor.zylob.mixin;

import com.DravoDor.zylob.config.lobConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.particle.EpicFightParticles;

@Mixin(TrailInfo.class)
public class TrailInfoMixin {

    /**
     * Targets the first load of the local particleType inside deserialize. getAsJsonObject throws
     * if the JSON is not an object.
     */
    @ModifyVariable(
            method = "deserialize(Lcom/google/gson/JsonElement;)Lyesman/epicfight/api/client/animation/property/TrailInfo;",
            at = @At(value = "LOAD", ordinal = 0),
            name = "particleType",
            remap = false
    )
    private static SimpleParticleType modifyDeserializeParticleType(
            SimpleParticleType original,
            JsonElement json
    ) {
        JsonObject trailObj = json.getAsJsonObject();
        if (!trailObj.has("particle_type")) {
            return original; // 如果JSON中没有particle_type项则保持原样
        }
        // 反序列化后的修改由dynamicParticle注入点处理
        return original;
    }

    @Inject(
            method = "particle()Lnet/minecraft/core/particles/SimpleParticleType;",
            at = @At("HEAD"),
            remap = false,
            cancellable = true
    )
    private void dynamicParticle(CallbackInfoReturnable<SimpleParticleType> cir) {
        // The double cast lets this mixin class be treated as its target class at run time.
        TrailInfo self = (TrailInfo) (Object) this;
        SimpleParticleType original = getOriginalParticle(self);
        SimpleParticleType newParticle =
                getParticleForInt(lobConfig.TRAIL_TYPE.get());

        // Registry entries are single instances, so identity comparison works here. If reflection
        // failed, original is null and the original result is kept. Particles other than the swing
        // trail always pass through.
        if (original != newParticle
                && original == EpicFightParticles.SWING_TRAIL.get()) {
            cir.setReturnValue(newParticle);
        }
    }

    private SimpleParticleType getOriginalParticle(TrailInfo trailInfo) {
        try {
            // The field is looked up again on every call, and any failure yields null.
            Field field = TrailInfo.class.getDeclaredField("particle");
            field.setAccessible(true);
            return (SimpleParticleType) field.get(trailInfo);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * lobConfig turns the integer into a text id, which is parsed and then looked up in the Forge
     * particle registry.
     */
    private static SimpleParticleType getParticleForInt(int i) {
        return (SimpleParticleType) ForgeRegistries.PARTICLE_TYPES.getValue(
                ResourceLocation.parse(lobConfig.getTrailTypeDisplay(i))
        );
    }
}
