/*
 * Chooses which weapon-effect rule applies to an entity's held stack. For a player it reads the
 * player's trail-rule capability and takes the first matching pack rule, falling back to the first
 * matching player rule. Any other living entity uses the global rules from lobConfig. List order
 * decides priority, since firstMatch returns the earliest rule whose matches passes.
 */
package com.DravoDor.zylob.util;

import com.DravoDor.zylob.capability.api.ITrailRuleData;
import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.zylob;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * 武器特效规则查找入口。
 *
 * <p>玩家使用其能力数据中的规则（资源包规则优先于玩家规则）；其他实体使用 config 中的全局规则。
 */
public final class WeaponTrailRules {
	private WeaponTrailRules() {
	}

	/**
	 * Returns null for null inputs, an m_41619_ stack, a player without the capability, or when no
	 * rule matches. A player never falls back to the config rules.
	 */
	public static WeaponTrailRule resolve(LivingEntity observed, ItemStack stack) {
		if (observed == null || stack == null || stack.m_41619_()) {
			return null;
		}
		if (observed instanceof Player observedPlayer) {
			Optional<ITrailRuleData> data = observedPlayer.getCapability(zylob.TRAIL_RULE_DATA).resolve();
			if (data.isEmpty()) {
				return null;
			}
			ITrailRuleData ruleData = data.get();
			WeaponTrailRule packRule = firstMatch(ruleData.getPackRules(), stack);
			if (packRule != null) {
				return packRule;
			}
			return firstMatch(ruleData.getRules(), stack);
		}
		return firstMatch(lobConfig.getTrailRules(), stack);
	}

	private static boolean hasMeaningfulRule(List<WeaponTrailRule> rules) {
		if (rules == null) {
			return false;
		}
		for (WeaponTrailRule rule : rules) {
			if (rule != null && rule.hasAnyAction()) {
				return true;
			}
		}
		return false;
	}

	private static WeaponTrailRule firstMatch(List<WeaponTrailRule> rules, ItemStack stack) {
		if (rules == null) {
			return null;
		}
		for (WeaponTrailRule rule : rules) {
			if (rule != null && rule.matches(stack)) {
				return rule;
			}
		}
		return null;
	}

	private static List<WeaponTrailRule> playerRules(Player player) {
		if (player == null) {
			return List.of();
		}
		Optional<ITrailRuleData> data = player.getCapability(zylob.TRAIL_RULE_DATA).resolve();
		return data.map(ITrailRuleData::getRules).orElse(List.of());
	}
}
