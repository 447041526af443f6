/*
 * Turns configured trail colors into particle tint and looks those colors up for a trail. `apply`
 * writes the red, green and blue float fields of a `Particle` by reflection. It finds those fields
 * on first use and keeps them in shared static state. `configuredColor` picks a color from a
 * matching trail rule, or else from the player's weapon config, and returns null when neither
 * gives one. A caller would normally pass the result of `configuredColor` to `apply`.
 */
package com.DravoDor.zylob.client.particle.trail;

import com.DravoDor.zylob.client.event.WeaponConfigReader;
import com.DravoDor.zylob.util.WeaponTrailRule;
import com.DravoDor.zylob.util.WeaponTrailRules;

import java.lang.reflect.Field;

import net.minecraft.client.particle.Particle;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** 反射写入 Particle 的 RGB 字段，以及查找配置的刀光颜色。 */
public final class ParticleColorHelper {

    /**
     * Each array lists candidate field names in the order they are tried, and the first one found
     * on `Particle` or a superclass is used.
     */
    private static final String[] R_NAMES = {"rCol", "f_107227_"};
    private static final String[] G_NAMES = {"gCol", "f_107228_"};
    private static final String[] B_NAMES = {"bCol", "f_107229_"};

    private static Field rCol;
    private static Field gCol;
    private static Field bCol;
    /**
     * Set to true before the lookups run, so the search happens only once; a field that was not
     * found stays null and is skipped from then on.
     */
    private static boolean resolved;

    private ParticleColorHelper() {
    }

    /**
     * Each 0–255 channel is divided by 255, so {255, 128, 0} gives 1.0, about 0.502 and 0.0; a
     * fourth (alpha) entry is ignored, and null or shorter arrays leave the particle unchanged.
     */
    public static void apply(Particle particle, int[] rgba) {
        if (particle == null || rgba == null || rgba.length < 3) {
            return;
        }

        resolve();

        // Any reflective failure is swallowed, so the particle keeps whatever color it already
        // had.
        try {
            if (rCol != null) {
                rCol.setFloat(particle, rgba[0] / 255.0F);
            }
            if (gCol != null) {
                gCol.setFloat(particle, rgba[1] / 255.0F);
            }
            if (bCol != null) {
                bCol.setFloat(particle, rgba[2] / 255.0F);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 配置的刀光颜色：匹配的规则颜色优先，其次是玩家该武器配置（没有时为自适应刀光）中的颜色
     * （全黑视为未配置）；都没有时为 null。Tool_R reads the main hand, any other joint the off hand.
     */
    public static int[] configuredColor(LivingEntityPatch<?> patch, TrailInfo trailInfo) {
        ItemStack stack = patch.getAdvancedHoldingItemStack(trailInfo.joint().equals("Tool_R") ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        WeaponTrailRule rule = WeaponTrailRules.resolve(patch.getOriginal(), stack);
        // A rule match with a color wins even when the player's weapon config also has a color.
        if (rule != null && rule.hasColor()) {
            return rule.color();
        }
        // Only player entities whose stack does not satisfy `m_41619_` fall back to the weapon
        // config; other entities get null.
        if (patch.getOriginal() instanceof Player player && !stack.m_41619_()) {
            int[] color = WeaponConfigReader.getPlayerWeaponConfig(player, stack).color();
            // ORing the three channels is zero only when all are zero, so {0,0,0} counts as unset
            // while {0,0,1} is returned.
            if (color != null && color.length >= 3 && (color[0] | color[1] | color[2]) != 0) {
                return color;
            }
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls cannot run the field search twice or see it half
     * done.
     */
    private static synchronized void resolve() {
        if (resolved) {
            return;
        }

        resolved = true;

        rCol = find(R_NAMES);
        gCol = find(G_NAMES);
        bCol = find(B_NAMES);
    }

    private static Field find(String[] names) {
        // Walks from `Particle` up to, but not including, `Object`, trying every name on each
        // class; a missing field or a refused `setAccessible` just moves on to the next name.
        for (Class<?> cls = Particle.class; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (String name : names) {
                try {
                    Field field = cls.getDeclaredField(name);
                    field.setAccessible(true);
                    return field;
                } catch (Throwable ignored) {
                }
            }
        }

        return null;
    }
}
