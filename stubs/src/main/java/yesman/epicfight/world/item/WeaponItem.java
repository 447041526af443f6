// Stand-in for Epic Fight's WeaponItem: a tiered item (its attack damage and speed read by nothing).
package yesman.epicfight.world.item;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TieredItem;

public class WeaponItem extends TieredItem {
    public WeaponItem(Tier tier, int damageIn, float speedIn, Properties builder) {
        super(tier, builder);
    }
}
