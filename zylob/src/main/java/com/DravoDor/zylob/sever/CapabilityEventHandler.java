/*
 * Attaches three capability providers (trail texture data, trail data and trail rule data) to
 * every player entity when Forge fires the attach event. Each one is keyed by one of the three
 * resource locations declared here. Each provider's invalidate method is registered as a listener,
 * so its capability is released when the event's invalidation listeners run. Non-player entities
 * receive nothing.
 */
package com.DravoDor.zylob.sever;

import com.DravoDor.zylob.capability.provider.TrailDataProvider;
import com.DravoDor.zylob.capability.provider.TrailRuleDataProvider;
import com.DravoDor.zylob.capability.provider.TrailTextureDataProvider;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zylob", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CapabilityEventHandler {

    public static final ResourceLocation PLAYER_TRAIL_DATA_RESOURCE = ResourceLocation.fromNamespaceAndPath("zylob", "player_trail_data");
    public static final ResourceLocation TRAIL_TEXTURE_DATA_RESOURCE = ResourceLocation.fromNamespaceAndPath("zylob", "trail_texture_data");
    public static final ResourceLocation TRAIL_RULE_DATA_RESOURCE = ResourceLocation.fromNamespaceAndPath("zylob", "trail_rule_data");

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the providers, so other entities never carry trail capabilities.
        if (event.getObject() instanceof Player) {
            {
                TrailTextureDataProvider provider = new TrailTextureDataProvider();
                event.addCapability(TRAIL_TEXTURE_DATA_RESOURCE, provider);
                event.addListener(provider::invalidate);
            }
            {
                TrailDataProvider provider = new TrailDataProvider();
                event.addCapability(PLAYER_TRAIL_DATA_RESOURCE, provider);
                event.addListener(provider::invalidate);
            }
            {
                TrailRuleDataProvider provider = new TrailRuleDataProvider();
                event.addCapability(TRAIL_RULE_DATA_RESOURCE, provider);
                event.addListener(provider::invalidate);
            }
        }
    }
}
