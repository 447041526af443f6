// Stand-in for Epic Fight's RenderEngine: the item renderers. Vanilla swords carry Epic Fight's
// sword trail; other items have a renderer without a trail of their own.
package yesman.epicfight.client.events.engine;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.particle.EpicFightParticles;

public class RenderEngine {
    private static final RenderItemBase NO_TRAIL = new RenderItemBase(null);
    private RenderItemBase swordRenderer;

    public RenderItemBase getItemRenderer(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.m_41720_());
        // Items are matched by registry name here, while Epic Fight looks the item up in a
        // renderer map it loads from resources.
        if (id != null && id.getNamespace().equals("minecraft") && id.getPath().endsWith("_sword")) {
            if (swordRenderer == null) {
                swordRenderer = new RenderItemBase(TrailInfo.builder()
                        .type(EpicFightParticles.SWING_TRAIL.get())
                        .startPos(new Vec3(0, 0, -0.2)).endPos(new Vec3(0, 0, -1.0))
                        .r(1.0F).g(1.0F).b(1.0F)
                        .interpolations(5).lifetime(6).updateInterval(1)
                        .texture(new ResourceLocation("epicfight", "textures/particle/swing_trail.png"))
                        .itemSkinHand(InteractionHand.MAIN_HAND)
                        .create());
            }
            return swordRenderer;
        }
        return NO_TRAIL;
    }
}
