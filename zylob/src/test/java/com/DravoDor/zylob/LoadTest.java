/*
 * Boots the game and checks what the mod sets up at load: its three items and six particle types,
 * its creative tab and the order of its items, the first message on each of three network
 * channels, three capabilities, and the client config file written with its defaults.
 */
package com.DravoDor.zylob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.registered.ModItems;
import com.DravoDor.zylob.registered.ModTabs;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void modRegistersItsContentChannelsAndWritesItsConfig() throws Exception {
        TestGame.boot();

        // Comparing against a List makes the order of the registry's keys part of the check, not
        // just their presence.
        assertEquals(List.of("zylob:s_iron_sword", "zylob:example_nbt_sword", "zylob:debug_trail_sword"),
                BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals("zylob")).map(ResourceLocation::toString).toList());
        assertEquals(List.of("flame", "swing_trail", "acg_trail", "low_light_trail", "ender_rift_trail", "static_particle_trail"),
                BuiltInRegistries.PARTICLE_TYPE.keySet().stream().filter(id -> id.getNamespace().equals("zylob")).map(ResourceLocation::getPath).toList());

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(new ResourceLocation("zylob", "zylob_item_tab"));
        assertEquals(ModTabs.ITEM_TAB.get(), tab);
        // The display items are read only after buildContents fills them, so the expected order is
        // the order the tab adds them in.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        assertEquals(List.of(ModItems.S_IRON_SWORD.get(), ModItems.EXAMPLE_NBT_SWORD.get(), ModItems.DEBUG_TRAIL_SWORD.get()),
                tab.getDisplayItems().stream().map(ItemStack::m_41720_).collect(Collectors.toList()));

        assertTrue(zylob.ITEM_SKIN_CHANNEL.describeMessages().get(0).contains("TrailTexturePacket"));
        assertTrue(zylob.PLAYER_TRAIL_DATA_CHANNEL.describeMessages().get(0).contains("TrailPacket"));
        assertTrue(zylob.TRAIL_RULE_CHANNEL.describeMessages().get(0).contains("TrailRulePacket"));
        assertTrue(zylob.TRAIL_DATA.isRegistered() && zylob.TRAIL_TEXTURE_DATA.isRegistered() && zylob.TRAIL_RULE_DATA.isRegistered());

        // Reading the file from disk checks that the defaults were written out, while the final
        // assertion checks the loaded value.
        String toml = Files.readString(TestGame.DIR.resolve("config/zylob-client.toml"));
        assertTrue(toml.contains("trailType = 3") && toml.contains("enderRiftTexturePath = \"zylob:textures/effect/default.png\""), toml);
        assertEquals(3, lobConfig.TRAIL_TYPE.get());
    }
}
