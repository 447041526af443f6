// Stand-in for Minecraft's Items: the vanilla items the stand-in game registers.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = new Item(new Item.Properties());
    public static final Item AIR = f_41852_;
    public static final Item IRON_SWORD = new TieredItem(Tiers.IRON, new Item.Properties().m_41503_(250));
    public static final Item DIAMOND_SWORD = new TieredItem(Tiers.DIAMOND, new Item.Properties().m_41503_(1561));
    public static final Item STICK = new Item(new Item.Properties());
}
