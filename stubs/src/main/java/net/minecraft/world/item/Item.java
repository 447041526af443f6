// Stand-in for Minecraft's Item: its properties (read by nothing), right-click use and tooltip.
// toString is the registry path, as in the game.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    /**
     * The properties are dropped, unlike Minecraft, where they set stack size, durability and
     * rarity.
     */
    public Item(Properties properties) {
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** use: right click with the item */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** getDescriptionId */
    public String m_5524_() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? getClass().getSimpleName() : id.getPath();
    }

    public static class Properties {
        /** durability */
        public Properties m_41503_(int damage) {
            // Durability is not kept; in Minecraft, setting it also limits the stack size to one.
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            return this;
        }

        /** stacksTo */
        public Properties m_41487_(int size) {
            return this;
        }
    }
}
