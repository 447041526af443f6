/*
 * Holds one TrailTextureData behind a Forge capability and stores it in the owner's NBT. Each
 * getCapability returns an optional over that object, and it first replaces the optional if
 * invalidate has closed it. The data itself lives as long as the provider, and the NBT methods
 * read and write it directly.
 */
package com.DravoDor.zylob.capability.provider;

import com.DravoDor.zylob.capability.TrailTextureData;
import com.DravoDor.zylob.capability.api.ITrailTextureData;
import com.DravoDor.zylob.zylob;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 玩家的武器配置能力提供者：随玩家 NBT 保存与读取。
 */
public class TrailTextureDataProvider implements ICapabilitySerializable<CompoundTag> {
    private final TrailTextureData data = new TrailTextureData();
    /**
     * Replaced rather than reopened after invalidation, since an invalidated LazyOptional stays
     * absent for good.
     */
    private LazyOptional<ITrailTextureData> optional = LazyOptional.of(() -> data);

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // 复活的玩家（reviveCaps）拿到一个新的 LazyOptional，数据不变
        if (!optional.isPresent()) {
            optional = LazyOptional.of(() -> data);
        }
        // Only TRAIL_TEXTURE_DATA is answered, and the side is not consulted.
        return zylob.TRAIL_TEXTURE_DATA.orEmpty(cap, optional);
    }

    /**
     * Called when the player's capabilities are invalidated; optionals handed out before then read
     * as absent.
     */
    public void invalidate() {
        optional.invalidate();
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        data.deserializeNBT(nbt);
    }
}
