/*
 * Contract for per-player weapon trail rules: a player name plus two separate rule lists, the
 * player's own rules and pack rules, round-tripped through NBT.
 */
package com.DravoDor.zylob.capability.api;

import com.DravoDor.zylob.util.WeaponTrailRule;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

public interface ITrailRuleData {
    String getPlayerName();
    void setPlayerName(String name);

    List<WeaponTrailRule> getRules();
    void setRules(List<WeaponTrailRule> rules);

    List<WeaponTrailRule> getPackRules();
    void setPackRules(List<WeaponTrailRule> rules);

    CompoundTag serializeNBT();
    void deserializeNBT(CompoundTag nbt);
}
