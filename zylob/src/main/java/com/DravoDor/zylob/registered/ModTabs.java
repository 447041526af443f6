/*
 * Registers one creative tab in the zylob namespace whose contents come from ModItems.
 */
package com.DravoDor.zylob.registered;

import com.DravoDor.zylob.zylob;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "zylob");

    /**
     * The S_IRON_SWORD stack sits inside a lambda, so the item is resolved only when the tab calls
     * it, not at class load.
     */
    public static final RegistryObject<CreativeModeTab> ITEM_TAB = CREATIVE_MODE_TABS.register("zylob_item_tab",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("zylob.item_tab"))
                    .m_257737_(() ->new ItemStack(ModItems.S_IRON_SWORD.get()))
                    .m_257501_((parameters, output) -> {
                        // Covers ITEMS only; EXAMPLE_TIC_SWORD lives in TIC_ITEMS and is added
                        // just below as the Manyullyn-tagged stack, and only when
                        // zylob.modListHasTinkers() returns true.
                        ModItems.ITEMS.getEntries().forEach(item -> output.m_246326_(item.get()));
                        if (zylob.modListHasTinkers()) {
                            output.m_246342_(ModItems.exampleTicSwordStack());
                        }
                    })
                    .m_257652_());
}
