/*
 * Reaches the default weapon trail class and the resource manager class only through reflection.
 * Each public method resolves its target methods once, invokes the static method and converts the
 * result. It returns a fixed default when the method is absent, the call throws, or the result has
 * the wrong type. The two targets are looked up independently, so one can succeed while the other
 * fails.
 */
package com.DravoDor.zylob.util;

import java.lang.reflect.Method;

import net.minecraft.world.item.ItemStack;

/**
 * Looks up the weapon-trail and resource-manager classes with reflection and
 * calls them, falling back to defaults when they are missing.
 */
public final class AdaptiveTrailBridge {

    private static final String DEFAULT_WEAPON_TRAIL =
            "com.DravoDor.zylob.client.render.DefaultWeaponTrail";
    private static final String MOD_RESOURCE_MANAGER =
            "com.DravoDor.zylob.util.ModResourceManager";

    /**
     * Set true before the lookup is attempted, so a failed lookup is never retried.
     */
    private static boolean trailResolved;
    private static Method createMethod;
    private static Method isEnabledMethod;
    private static Method configuredParticleMethod;

    private static boolean managerResolved;
    private static Method texturePathIsPresentMethod;

    private AdaptiveTrailBridge() {
    }

    /**
     * Returns null when the trail class is missing, the call throws, or the result cannot be cast
     * to WeaponConfig.
     */
    public static WeaponConfig create(ItemStack stack) {
        resolveTrail();
        if (createMethod == null) {
            return null;
        }
        try {
            return (WeaponConfig) createMethod.invoke(null, stack);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static boolean isEnabled() {
        resolveTrail();
        if (isEnabledMethod == null) {
            return false;
        }
        try {
            Object value = isEnabledMethod.invoke(null);
            // DefaultWeaponTrail.isEnabled answers true when adaptive trails are off, so only a
            // Boolean false counts as enabled; null, other types or failure read as disabled.
            return value instanceof Boolean bool && !bool;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Falls back to an empty string, so callers see "" as no configured particle.
     */
    public static String configuredParticle() {
        resolveTrail();
        if (configuredParticleMethod == null) {
            return "";
        }
        try {
            Object value = configuredParticleMethod.invoke(null);
            return value instanceof String particle ? particle : "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Defaults to true when the manager is missing or the call fails. A non-Boolean result also
     * reads as true, and only a Boolean false yields false.
     */
    public static boolean texturePathIsPresent(String path) {
        resolveManager();
        if (texturePathIsPresentMethod == null) {
            return true;
        }
        try {
            Object value = texturePathIsPresentMethod.invoke(null, path);
            return !(value instanceof Boolean bool) || bool;
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Synchronized so concurrent first calls resolve once. Every public method enters here, which
     * also makes the assigned fields visible to the calling thread.
     */
    private static synchronized void resolveTrail() {
        if (trailResolved) {
            return;
        }
        trailResolved = true;
        try {
            // Passing false loads the class without running its static initializer, which then
            // runs on the first invoke.
            Class<?> clazz = Class.forName(
                    DEFAULT_WEAPON_TRAIL,
                    false,
                    AdaptiveTrailBridge.class.getClassLoader());
            createMethod = clazz.getMethod("create", ItemStack.class);
            isEnabledMethod = clazz.getMethod("isEnabled");
            configuredParticleMethod = clazz.getMethod("configuredParticle");
        } catch (Throwable ignored) {
            createMethod = null;
            isEnabledMethod = null;
            configuredParticleMethod = null;
        }
    }

    private static synchronized void resolveManager() {
        if (managerResolved) {
            return;
        }
        managerResolved = true;
        try {
            Class<?> clazz = Class.forName(
                    MOD_RESOURCE_MANAGER,
                    false,
                    AdaptiveTrailBridge.class.getClassLoader());
            texturePathIsPresentMethod = clazz.getMethod("texturePathIsPresent", String.class);
        } catch (Throwable ignored) {
            texturePathIsPresentMethod = null;
        }
    }
}
