/*
 * Contract for per-player trail settings: a player name, one trail type id and a set of overlay
 * ids, round-tripped through NBT.
 */
package com.DravoDor.zylob.capability.api;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;

public interface ITrailData {
    String getPlayerName();
    void setPlayerName(String playerName);
    int getTrailTypeID();
    void setTrailTypeID(int trailTypeID);
    Set<Integer> getOverlayTrail();
    void setOverlayTrail(Set<Integer> overlayTrail);
    CompoundTag serializeNBT();
    void deserializeNBT(CompoundTag nbt);
}
