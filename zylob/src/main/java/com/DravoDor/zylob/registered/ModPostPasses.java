/*
 * Builds the client's post-processing passes when Forge fires RegisterShadersEvent on the mod bus.
 * HIGHEST priority makes them exist before lower-priority listeners of that event run. Each pass
 * is created from a zylob shader id and the current ResourceManager and kept in a public static
 * field, and those fields stay null until the event fires.
 */
package com.DravoDor.zylob.registered;

import com.DravoDor.zylob.client.shaderpasses.DownSampling;
import com.DravoDor.zylob.client.shaderpasses.EndRiftComposite;
import com.DravoDor.zylob.client.shaderpasses.PostPassBase;
import com.DravoDor.zylob.client.shaderpasses.UnityComposite;
import com.DravoDor.zylob.client.shaderpasses.UpSampling;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModPostPasses {
    public static PostPassBase blit;
    public static DownSampling downSampler;
    public static UpSampling upSampler;
    public static UnityComposite unity_composite;
    /**
     * Same UnityComposite class as unity_composite, built from a different shader id.
     */
    public static UnityComposite low_light_unity_composite;
    public static EndRiftComposite ender_rift_composite;
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void register(RegisterShadersEvent event) {
        try {
            ResourceManager rm = Minecraft.m_91087_().m_91098_();
            blit = new PostPassBase("zylob:blit",rm);
            downSampler = new DownSampling("zylob:down_sampling", rm);
            upSampler = new UpSampling("zylob:up_sampling", rm);
            unity_composite = new UnityComposite("zylob:unity_composite", rm);
            low_light_unity_composite = new UnityComposite("zylob:low_light_unity_composite", rm);
            ender_rift_composite = new EndRiftComposite("zylob:ender_rift_composite", rm);

        } catch (IOException e) {
            // An IOException from any pass is rethrown unchecked, so an unreadable shader halts
            // registration; passes created before the failure stay assigned.
            throw new RuntimeException(e);
        }
    }
}
