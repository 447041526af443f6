/*
 * Contract for per-player trail texture data: a player name and a map from string keys to
 * WeaponConfig entries, round-tripped through NBT.
 */
package com.DravoDor.zylob.capability.api;

import com.DravoDor.zylob.util.WeaponConfig;

import java.util.HashMap;

import net.minecraft.nbt.CompoundTag;

public interface ITrailTextureData {
    String getPlayerName();
    void setPlayerName(String playerName);
    HashMap<String, WeaponConfig> getTextureData();
    void setTextureData(HashMap<String, WeaponConfig> textureData);
    CompoundTag serializeNBT();
    void deserializeNBT(CompoundTag nbt);
}
