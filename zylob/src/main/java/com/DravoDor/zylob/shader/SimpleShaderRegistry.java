/*
 * On the client's mod bus, builds the contour_glow shader from the zylob namespace using the
 * event's resource provider and registers it. The loaded instance is stored in the static field
 * once registration hands it back.
 */
package com.DravoDor.zylob.shader;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class SimpleShaderRegistry {
    // 在此声明着色器（与注册器分离）
    public static ShaderInstance simpleShader;

    /**
     * Highest priority makes this listener run before lower-priority listeners for the same shader
     * event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void registerShaders(RegisterShadersEvent event) {
        try {
            ShaderInstance shader = new ShaderInstance(
                    event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("zylob", "contour_glow"),
                    DefaultVertexFormat.f_85819_
            );

            event.registerShader(shader, instance -> simpleShader = instance);

        } catch (IOException e) {
            // A load failure is only printed, and the game continues without the shader.
            e.printStackTrace();
        }
    }
}
