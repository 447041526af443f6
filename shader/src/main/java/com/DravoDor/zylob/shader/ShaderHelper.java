/*
 * Reports whether an Iris shader pack is active, reaching Iris only by reflection, so it still
 * loads without Iris and then always answers false.
 */
package com.DravoDor.zylob.shader;

import java.lang.reflect.Method;

public class ShaderHelper {
    private static final boolean IRIS_LOADED;
    private static Method isShaderPackInUseMethod;
    private static Method getInstanceMethod;

    static {
        boolean loaded = false;
        try {
            Class<?> irisApiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            getInstanceMethod = irisApiClass.getMethod("getInstance");
            // Calling getInstance here makes setup fail, leaving IRIS_LOADED false, if the API
            // cannot yet produce an instance.
            getInstanceMethod.invoke(null);
            isShaderPackInUseMethod = irisApiClass.getMethod("isShaderPackInUse");
            loaded = true;
        } catch (Exception e) {
            // Iris not available
        }
        IRIS_LOADED = loaded;
    }

    public static boolean isShaderPackInUse() {
        if (IRIS_LOADED) {
            try {
                // The instance is fetched again on each call rather than cached.
                Object irisApi = getInstanceMethod.invoke(null);
                return (Boolean) isShaderPackInUseMethod.invoke(irisApi);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
