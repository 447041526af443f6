/*
 * Keeps two lists of WeaponTrailRule for one player, the player's own rules and the pack rules,
 * along with the player's name. The getters and setters both copy, so callers never hold the
 * stored list objects, and a null list becomes empty. serializeNBT turns each list into a ListTag
 * of per-rule tags through toRuleList, and deserializeNBT rebuilds both with fromRuleList under
 * the same two keys.
 */
package com.DravoDor.zylob.capability;

import com.DravoDor.zylob.capability.api.ITrailRuleData;
import com.DravoDor.zylob.util.WeaponTrailRule;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public class TrailRuleData implements ITrailRuleData {
    private String playerName = "";
    private List<WeaponTrailRule> rules = new ArrayList<>();
    private List<WeaponTrailRule> packRules = new ArrayList<>();

    @Override
    public String getPlayerName() {
        return this.playerName;
    }

    @Override
    public void setPlayerName(String name) {
        this.playerName = name;
    }

    @Override
    public List<WeaponTrailRule> getRules() {
        return new ArrayList<>(this.rules);
    }

    @Override
    public void setRules(List<WeaponTrailRule> rules) {
        this.rules = rules != null ? new ArrayList<>(rules) : new ArrayList<>();
    }

    @Override
    public List<WeaponTrailRule> getPackRules() {
        return new ArrayList<>(this.packRules);
    }

    @Override
    public void setPackRules(List<WeaponTrailRule> rules) {
        this.packRules = rules != null ? new ArrayList<>(rules) : new ArrayList<>();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("playerName", this.playerName);
        tag.m_128365_("rules", toRuleList(this.rules));
        tag.m_128365_("packRules", toRuleList(this.packRules));
        return tag;
    }

    private static ListTag toRuleList(List<WeaponTrailRule> rules) {
        ListTag ruleList = new ListTag();
        if (rules != null) {
            for (WeaponTrailRule rule : rules) {
                // Null entries are skipped, so a list with nulls comes back shorter after a save
                // and load: [a, null, b] is stored as two tags.
                if (rule != null) {
                    ruleList.add(rule.toNbt());
                }
            }
        }
        return ruleList;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        this.playerName = nbt.m_128461_("playerName");
        // 10 = CompoundTag 类型
        this.rules = fromRuleList(nbt.m_128437_("rules", Tag.TAG_COMPOUND));
        this.packRules = fromRuleList(nbt.m_128437_("packRules", Tag.TAG_COMPOUND));
    }

    private static List<WeaponTrailRule> fromRuleList(ListTag ruleList) {
        List<WeaponTrailRule> loaded = new ArrayList<>();
        for (int i = 0; i < ruleList.size(); i++) {
            // Each element is read by index as a compound and handed to WeaponTrailRule.fromNbt,
            // which keeps the order that toRuleList wrote.
            loaded.add(WeaponTrailRule.fromNbt(ruleList.m_128728_(i)));
        }
        return loaded;
    }

    /**
     * Copies any ITrailRuleData into a new TrailRuleData; the setters copy the lists again, so the
     * result shares no list object with the source.
     */
    public static TrailRuleData getInstance(ITrailRuleData iTrailRuleData) {
        TrailRuleData data = new TrailRuleData();
        data.setPlayerName(iTrailRuleData.getPlayerName());
        data.setRules(iTrailRuleData.getRules());
        data.setPackRules(iTrailRuleData.getPackRules());
        return data;
    }
}
