/*
 * Registers the mod's items through two DeferredRegisters that share the zylob namespace. ITEMS
 * holds the test sword and two ExampleWeapon swords, and TIC_ITEMS holds only the TiC sword.
 * ModTabs lists every ITEMS entry directly, so the TiC sword reaches the tab only as the tagged
 * stack built by exampleTicSwordStack.
 */
package com.DravoDor.zylob.registered;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "zylob");
	public static final DeferredRegister<Item> TIC_ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "zylob");

	public static final RegistryObject<Item> S_IRON_SWORD = ITEMS.register("s_iron_sword", TestItem::new);

	public static final RegistryObject<Item> EXAMPLE_NBT_SWORD = ITEMS.register("example_nbt_sword", () -> new ExampleWeapon("item.zylob.example_nbt_sword"));

	public static final RegistryObject<Item> DEBUG_TRAIL_SWORD = ITEMS.register("debug_trail_sword", () -> new ExampleWeapon("item.zylob.debug_trail_sword"));

	/** TiC blade; {@link #exampleTicSwordStack()} tags it with Manyullyn materials. */
	public static final RegistryObject<Item> EXAMPLE_TIC_SWORD = TIC_ITEMS.register("example_tic_sword", () -> new ExampleWeapon("item.zylob.example_tic_sword"));

	/**
	 * Must run after registration, because EXAMPLE_TIC_SWORD.get() resolves the registered item.
	 * The stack gets a list of three identical "tconstruct:manyullyn" string tags under
	 * "tic_materials" in the compound returned by m_41784_.
	 */
	public static ItemStack exampleTicSwordStack() {
		ItemStack stack = new ItemStack(EXAMPLE_TIC_SWORD.get());
		ListTag materials = new ListTag();
		for (int i = 0; i < 3; i++) {
			materials.add(StringTag.m_129297_("tconstruct:manyullyn"));
		}
		stack.m_41784_().m_128365_("tic_materials", materials);
		return stack;
	}
}
