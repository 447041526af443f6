/*
 * Stores, per player, a map from string keys to WeaponConfig and converts it to and from a flat
 * CompoundTag. serializeNBT walks the map once, giving each entry an index i and writing every
 * field under a key built from its name plus i, with the entry count under keySetSize.
 * deserializeNBT loops i from 0 to that count and reads the same keys to rebuild each
 * WeaponConfig. Any key string changed on one side must change on the other, the trialType key
 * included.
 */
package com.DravoDor.zylob.capability;

import com.DravoDor.zylob.capability.api.ITrailTextureData;
import com.DravoDor.zylob.util.WeaponConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

public class TrailTextureData implements ITrailTextureData {
    private String playerName = "";
	private HashMap<String,WeaponConfig> textureData = new HashMap<>();

    @Override
    public String getPlayerName() {
        return this.playerName;
    }

    @Override
    public void setPlayerName(String name) {
        this.playerName = name;
    }

    @Override
    public HashMap<String,WeaponConfig> getTextureData() {
        // Returns a shallow copy: adding or removing entries leaves the stored map alone, but the
        // WeaponConfig values are shared.
        return new HashMap<>(this.textureData);
    }

    @Override
    public void setTextureData(HashMap<String,WeaponConfig> textureData) {
        // Keeps the given map itself rather than a copy, so later changes the caller makes to it
        // show up here; null becomes an empty map.
        this.textureData = textureData != null ? textureData : new HashMap<>();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        Set<String> keySet = this.textureData.keySet();
        tag.m_128359_("playerName", this.playerName);
        tag.m_128405_("keySetSize", keySet.size());

        // i numbers the entries in iteration order, and the same i is used for every field of one
        // entry; the second entry's key goes under key1 and its texture under texturePath1.
        int i = 0;
        for (String key : keySet) {
            // 存储当前texture的key, 方便还原
            tag.m_128359_("key" + i, key);

            WeaponConfig config = this.textureData.get(key);

            // 存储数组
            int[] color = config.color();
            // A missing colour is written as three zeros so that the colour key is present for
            // every entry.
            if(color == null) {
                color = new int[]{0,0,0};
            }
            tag.m_128385_("color" + i, color);

            float[] beginPos = config.beginPos();
            // Only the first three components are stored, each under its own float key, and a null
            // or shorter array is replaced by zeros; with i = 2 the keys are beginPos20,
            // beginPos21 and beginPos22.
            if(beginPos == null || beginPos.length < 3) {
                beginPos = new float[]{0f,0f,0f};
            }
            tag.m_128350_("beginPos" + i + "0", beginPos[0]);
            tag.m_128350_("beginPos" + i + "1", beginPos[1]);
            tag.m_128350_("beginPos" + i + "2", beginPos[2]);

            float[] endPos = config.endPos();
            if(endPos == null || endPos.length < 3) {
                endPos = new float[]{0f,0f,0f};
            }
            tag.m_128350_("endPos" + i + "0", endPos[0]);
            tag.m_128350_("endPos" + i + "1", endPos[1]);
            tag.m_128350_("endPos" + i + "2", endPos[2]);

            String texturePath = config.texturePath();
            if(texturePath == null) {
                texturePath = "";
            }
            tag.m_128359_("texturePath" + i, texturePath);

            String trailType = config.trailType();
            if(trailType == null) {
                trailType = "";
            }
            tag.m_128359_("trialType" + i, trailType);

            // Set<String> overlaysSet序列化
            Set<String> overlaysSet = config.overlaysSet();
            // The size is written first so the loader knows how many element keys to read;
            // elements are numbered by j, so the second overlay of entry 0 is
            // overlaysSet0_overlay1.
            tag.m_128405_("overlaysSetSize" + i, overlaysSet.size()); // 存储 Set 的大小
            int j = 0;
            for (String overlay : overlaysSet) {
                tag.m_128359_("overlaysSet" + i + "_overlay" + j++, overlay); // 存储 Set 中的每个元素
            }

            String enderRiftTrail = config.enderRiftTrail();
            if(enderRiftTrail == null) {
                enderRiftTrail = "";
            }
            tag.m_128359_("enderRiftTrail" + i, enderRiftTrail);

            // Set<String> staticParticleTrailParticleSet序列化
            Set<String> staticParticleTrailParticleSet = config.staticParticleTrailParticleSet();
            tag.m_128405_("staticParticleTrailParticleSetSize" + i, staticParticleTrailParticleSet.size()); // 存储 Set 的大小
            j = 0;
            for (String particle : staticParticleTrailParticleSet) {
                tag.m_128359_("staticParticleTrailParticleSet" + i + "_particle" + j++, particle); // 存储 Set 中的每个元素
            }

            int staticParticleTrailCount = config.staticParticleTrailCount();
            tag.m_128405_("staticParticleTrailCount" + i, staticParticleTrailCount);

            i++;
        }
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // A missing or negative count returns before anything is assigned, so the player name
        // and map keep their old values. An empty map is saved with keySetSize 0, and loading that
        // tag empties the map.
        if(!nbt.m_128441_("keySetSize") || nbt.m_128451_("keySetSize") < 0)
            return;
        this.playerName = nbt.m_128461_("playerName");
        int size = nbt.m_128451_("keySetSize");
        HashMap<String,WeaponConfig> textureData = new HashMap<>();
        for(int i = 0; i < size; i++) {
            int[] color = nbt.m_128465_("color" + i);

            // Each position is rebuilt as a three-element array from the three per-component keys
            // that serializeNBT wrote.
            float[] beginPos = new float[]{0f,0f,0f};
            beginPos[0] = nbt.m_128457_("beginPos" + i + "0");
            beginPos[1] = nbt.m_128457_("beginPos" + i + "1");
            beginPos[2] = nbt.m_128457_("beginPos" + i + "2");

            float[] endPos = new float[]{0f,0f,0f};
            endPos[0] = nbt.m_128457_("endPos" + i + "0");
            endPos[1] = nbt.m_128457_("endPos" + i + "1");
            endPos[2] = nbt.m_128457_("endPos" + i + "2");

            String texturePath = nbt.m_128461_("texturePath" + i);

            String trailType = nbt.m_128461_("trialType" + i);

            // 还原Set<String> overlaysSet
            int overlaysSetSize = nbt.m_128451_("overlaysSetSize" + i);
            Set<String> overlaysSet = new HashSet<>();
            // Reading into a HashSet collapses equal strings, so the set holds at most
            // overlaysSetSize entries.
            for (int j = 0; j < overlaysSetSize; j++) {
                String overlay = nbt.m_128461_("overlaysSet" + i + "_overlay" + j);
                overlaysSet.add(overlay);
            }

            String enderRiftTrail = nbt.m_128461_("enderRiftTrail" + i);

            // 还原 Set<String> staticParticleTrailParticleSet
            int staticParticleTrailParticleSetSize = nbt.m_128451_("staticParticleTrailParticleSetSize" + i);
            Set<String> staticParticleTrailParticleSet = new HashSet<>();
            for (int j = 0; j < staticParticleTrailParticleSetSize; j++) {
                String particle = nbt.m_128461_("staticParticleTrailParticleSet" + i + "_particle" + j);
                staticParticleTrailParticleSet.add(particle);
            }

            int staticParticleTrailCount = nbt.m_128451_("staticParticleTrailCount" + i);

            // Arguments follow WeaponConfig's constructor order; if two indices carry the same
            // key, the later put replaces the earlier entry.
            WeaponConfig config = new WeaponConfig(color, beginPos, endPos, texturePath, trailType,
                    overlaysSet, enderRiftTrail, staticParticleTrailParticleSet, staticParticleTrailCount);
            // 还原当前texture的key
            String key = nbt.m_128461_("key" + i);
            textureData.put(key, config);
        }

        // The map is swapped in only after every entry is read, so the old map stays in place
        // while the loop runs.
        this.textureData = textureData;
    }

    /**
     * Since setTextureData keeps the map it is given, the result holds whatever map the source's
     * getter returned, which for a TrailTextureData source is a fresh copy.
     */
    public static TrailTextureData getInstance(ITrailTextureData iTrailTextureData) {
        TrailTextureData data = new TrailTextureData();
        data.setPlayerName(iTrailTextureData.getPlayerName());
        data.setTextureData(iTrailTextureData.getTextureData());
        return data;
    }
}
