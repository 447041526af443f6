/*
 * Registers a repository source on the client mod bus. It offers the folder
 * resourcepacks/zylob_epicfight_test inside this mod's file as a built-in client resource pack,
 * placed at the top of the pack list.
 */
package com.DravoDor.zylob.client.event;

import com.DravoDor.zylob.client.resource.BuiltinPackResources;
import com.DravoDor.zylob.zylob;

import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.forgespi.locating.IModFile;

/**
 * 提供内置资源包 zylob_epicfight_test（模组文件中的 resourcepacks/zylob_epicfight_test），
 * BuiltinPackAutoEnable 首次启动时启用它。
 */
@Mod.EventBusSubscriber(modid = zylob.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class BuiltinPackFinder {
    public static final String PACK_ID = "zylob_epicfight_test";

    @SubscribeEvent
    public static void onAddPackFinders(AddPackFindersEvent event) {
        // The event also fires for data packs, and only client resource discovery is answered.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;
        IModFile modFile = ModList.get().getModFileById(zylob.MODID).getFile();
        // Resolved once when the event fires. The lambda below captures this path together with
        // the mod file.
        Path root = modFile.findResource("resourcepacks", PACK_ID);
        event.addRepositorySource(onLoad -> {
            // The supplier ignores the id it receives and always opens the same root inside the
            // mod file.
            Pack pack = Pack.readMetaAndCreate(PACK_ID, Component.m_237113_(PACK_ID), false,
                    id -> new BuiltinPackResources(modFile.getFilePath().toFile(), root),
                    PackType.CLIENT_RESOURCES, Pack.Position.TOP, PackSource.BUILT_IN);
            // 没有 pack.mcmeta 时不提供
            if (pack != null) onLoad.accept(pack);
        });
    }
}
