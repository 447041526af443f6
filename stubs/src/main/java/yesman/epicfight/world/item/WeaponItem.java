// Stand-in for Epic Fight's WeaponItem: a tiered item with attack damage and speed.
package yesman.epicfight.world.item;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TieredItem;

public class WeaponItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    public WeaponItem(Tier tier, int damageIn, float speedIn, Properties builder) {
        super(tier, builder);
        this.attackDamage = damageIn + tier.m_6631_();
        this.attackSpeed = speedIn;
    }

    public float getAttackDamage() {
        return attackDamage;
    }

    public float getAttackSpeed() {
        return attackSpeed;
    }
}
