/*
 * Checks two item behaviours in a running test game: using the held s_iron_sword in the main hand
 * gives PASS and hands back that very stack, and a fresh EXAMPLE_NBT_SWORD stack yields two
 * description keys after its first tooltip line.
 */
package com.DravoDor.zylob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.DravoDor.zylob.registered.ModItems;

import java.util.List;

import net.minecraft.client.main.WorldCommands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

class ExampleItemsTest {
    @Test
    void testItemHandsBackTheStackAndExampleWeaponAddsTwoTooltipLines() {
        TestGame.world();
        TestGame.run("join Holder", "hold Holder zylob:s_iron_sword");
        ServerPlayer holder = WorldCommands.serverPlayer("Holder");
        ItemStack held = holder.m_21120_(InteractionHand.MAIN_HAND);
        InteractionResultHolder<ItemStack> result = held.m_41720_().m_7203_(holder.m_9236_(), holder, InteractionHand.MAIN_HAND);
        assertEquals(InteractionResult.PASS, result.m_19089_());
        // assertSame checks identity, so a copy with equal contents would fail.
        assertSame(held, result.m_19095_());

        // subList(1, …) skips the first line, so exactly the two description keys must follow it,
        // and each remaining line must be a MutableComponent or the cast throws.
        List<Component> lines = new ItemStack(ModItems.EXAMPLE_NBT_SWORD.get()).m_41651_(null, TooltipFlag.f_256752_);
        assertEquals(List.of("item.zylob.example_nbt_sword.desc", "item.zylob.example_nbt_sword.desc2"),
                lines.subList(1, lines.size()).stream().map(line -> ((MutableComponent) line).getKey()).toList());
    }
}
