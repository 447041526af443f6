/*
 * Holds one player's trail state behind ITrailData: a name, a trail type id and a set of overlay
 * trail ids. serializeNBT writes the three values into a CompoundTag under fixed keys, and
 * deserializeNBT reads the same keys back, so the key strings in both methods must stay identical.
 * getInstance builds a standalone copy of any ITrailData through the setters.
 */
package com.DravoDor.zylob.capability;

import com.DravoDor.zylob.capability.api.ITrailData;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.nbt.CompoundTag;

public class TrailData implements ITrailData {
    String playerName = "";
    private int trailTypeID = 3;
    private Set<Integer> overlayTrailSet = new HashSet<Integer>();

    @Override
    public String getPlayerName() {
        return this.playerName;
    }

    @Override
    public void setPlayerName(String name) {
        this.playerName = name;
    }

    @Override
    public int getTrailTypeID() {
        return this.trailTypeID;
    }

    @Override
    public void setTrailTypeID(int trailTypeID) {
        this.trailTypeID = trailTypeID;
    }

    @Override
    public Set<Integer> getOverlayTrail() {
        // Returns the live set, so a caller that changes it changes this object; setOverlayTrail,
        // by contrast, copies its input and turns null into an empty set.
        return this.overlayTrailSet;
    }

    @Override
    public void setOverlayTrail(Set<Integer> overlayTrailSet) {
        this.overlayTrailSet = overlayTrailSet != null ? new HashSet<>(overlayTrailSet) : new HashSet<>();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // 存储字符串字段
        tag.m_128359_("playerName", this.playerName);
        // 存储整数字段
        tag.m_128405_("trailTypeID", this.trailTypeID);
        // 存储集合 (Set<Integer>)
        int[] overlayArray = this.overlayTrailSet.stream().mapToInt(i -> i).toArray();
        // The set is flattened to an int array, and HashSet order is not kept, which does not
        // matter because a set is rebuilt on load.
        tag.m_128385_("overlayTrailSet", overlayArray);
        
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // 恢复字符串字段
        this.playerName = nbt.m_128461_("playerName");
        // 恢复整数字段
        this.trailTypeID = nbt.m_128451_("trailTypeID");
        // 恢复集合 (Set<Integer>)
        int[] overlayArray = nbt.m_128465_("overlayTrailSet");
        // Builds a fresh HashSet that replaces the old set rather than merging into it; repeated
        // values in the array collapse to one.
        this.overlayTrailSet = IntStream.of(overlayArray).boxed().collect(Collectors.toCollection(HashSet::new));
    }

    public static TrailData getInstance(ITrailData iTrailData) {
        TrailData data = new TrailData();
        data.setPlayerName(iTrailData.getPlayerName());
        data.setTrailTypeID(iTrailData.getTrailTypeID());
        data.setOverlayTrail(iTrailData.getOverlayTrail());
        return data;
    }
}
