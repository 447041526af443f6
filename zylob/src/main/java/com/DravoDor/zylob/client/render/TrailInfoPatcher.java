/*
 * Turns an incomplete Epic Fight TrailInfo, one lacking a particle, start or end, into a playable
 * trail for the item held in the trail's hand. ensurePlayable picks the owner and held stack, then
 * takes the player's per-item WeaponConfig from the TRAIL_TEXTURE_DATA capability or falls back to
 * DefaultWeaponTrail.create. It then rebuilds the TrailInfo with those positions, defaulted
 * timings and a resolved texture. adaptiveTemplate builds a bare Tool_R shell and resolves it
 * against the local player.
 */
package com.DravoDor.zylob.client.render;

import com.DravoDor.zylob.capability.TrailTextureData;
import com.DravoDor.zylob.capability.api.ITrailTextureData;
import com.DravoDor.zylob.util.TrailInfoCompat;
import com.DravoDor.zylob.util.WeaponConfig;
import com.DravoDor.zylob.zylob;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.particle.EpicFightParticles;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@OnlyIn(Dist.CLIENT)
public final class TrailInfoPatcher {

    private TrailInfoPatcher() { }

    /**
     * A null info is not a shell, so ensurePlayable passes null straight through.
     */
    public static boolean isShell(TrailInfo info) {
        return info != null && (info.particle() == null || info.start() == null || info.end() == null);
    }

    /**
     * Returns null when isEnabled() is true or building fails; with no entity patch,
     * ensurePlayable resolves the shell against the local player.
     */
    public static TrailInfo adaptiveTemplate() {
        if (DefaultWeaponTrail.isEnabled()) return null;
        try {
            TrailInfo shell = TrailInfo.builder()
                    .joint("Tool_R")
                    .itemSkinHand(InteractionHand.MAIN_HAND)
                    .create();
            return ensurePlayable(shell, null);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static TrailInfo ensurePlayable(TrailInfo source, LivingEntityPatch<?> entitypatch) {
        if (!isShell(source)) return source;
        if (DefaultWeaponTrail.isEnabled()) return source;

        try {
            ItemStack held = ItemStack.f_41583_;
            Player owner = null;
            // With an entity but no hand, held stays empty and the local-player fallback below is
            // skipped, so create returns FALLBACK_LENGTH and WHITE.
            if (entitypatch != null && source.hand() != null) {
                held = entitypatch.getOriginal().m_21120_(source.hand());
                // Non-player entities get no owner, so the capability lookup is skipped and only
                // the default config applies.
                if (entitypatch.getOriginal() instanceof Player p) owner = p;
            }
            // Without an entity, fall back to the local player
            if (owner == null && entitypatch == null) {
                Player localPlayer = Minecraft.m_91087_().f_91074_;
                if (localPlayer != null && source.hand() != null) {
                    held = localPlayer.m_21120_(source.hand());
                    owner = localPlayer;
                }
            }

            // The item's registry id string is the key into the player's stored per-item trail
            // configs.
            String key = null;
            if (!held.m_41619_()) {
                var k = ForgeRegistries.ITEMS.getKey(held.m_41720_());
                key = k == null ? null : k.toString();
            }

            WeaponConfig config = null;
            if (owner != null && key != null) {
                Optional<ITrailTextureData> capOpt = owner.getCapability(zylob.TRAIL_TEXTURE_DATA).resolve();
                if (capOpt.isPresent()) {
                    config = TrailTextureData.getInstance(capOpt.get()).getTextureData().get(key);
                }
            }
            if (config == null) config = DefaultWeaponTrail.create(held);

            float[] begin = config.beginPos();
            float[] end = config.endPos();
            // Guards against short arrays from stored configs; these defaults match create's
            // output with START_FORWARD 0.2, FALLBACK_LENGTH 0.8 and scale 1.
            if (begin == null || begin.length < 3) begin = new float[] { 0.00f, 0.05f, -0.20f };
            if (end   == null || end.length < 3)   end   = new float[] { 0.00f, -0.05f, -1.00f };

            // The end time must be valid and later than the start, otherwise the trail lasts one
            // time unit from the start; e.g. start 0.3 with end 0.2 gives an end of 1.3.
            float startTime = TrailInfoCompat.isValidTime(source.startTime()) ? source.startTime() : 0.0F;
            float endTime   = TrailInfoCompat.isValidTime(source.endTime()) && source.endTime() > startTime
                    ? source.endTime() : startTime + 1.0F;
            // Non-positive lifetime, interval and interpolation counts from the shell are replaced
            // by 6, 1 and 5.
            int lifetime = source.trailLifetime() > 0 ? source.trailLifetime() : 6;
            int interval = source.updateInterval() > 0 ? source.updateInterval() : 1;
            int interps  = source.interpolateCount() > 0 ? source.interpolateCount() : 5;
            // Texture priority is the per-item config path, then the global configured texture,
            // then the shell's own texture, then the generic trail texture.
            ResourceLocation tex = null;
            if (config != null && config.texturePath() != null && !config.texturePath().isEmpty()) {
                tex = ResourceLocation.m_135820_(config.texturePath());
            }
            if (tex == null) {
                String configured = DefaultWeaponTrail.configuredTexture();
                if (!configured.isEmpty()) tex = ResourceLocation.m_135820_(configured);
            }
            if (tex == null) tex = source.texturePath();
            if (tex == null) tex = TrailInfoCompat.GENERIC_TRAIL_TEXTURE;

            // The colour here is always white and the particle type always SWING_TRAIL; joint,
            // hand and fade time come from the shell.
            return TrailInfo.builder()
                    .joint(source.joint())
                    .itemSkinHand(source.hand())
                    .startPos(new Vec3(begin[0], begin[1], begin[2]))
                    .endPos(new Vec3(end[0], end[1], end[2]))
                    .type(EpicFightParticles.SWING_TRAIL.get())
                    .time(startTime, endTime)
                    .fadeTime(TrailInfoCompat.isValidTime(source.fadeTime()) ? source.fadeTime() : 0.0F)
                    .r(1.0f).g(1.0f).b(1.0f)
                    .interpolations(interps)
                    .lifetime(lifetime)
                    .updateInterval(interval)
                    .texture(tex)
                    .create();

        } catch (Throwable t) {
            // On failure the original shell is returned unchanged, so callers get the incomplete
            // trail back rather than an exception.
            return source;
        }
    }
}
