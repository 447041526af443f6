/*
 * Client-side wiring for the mod. It attaches a config screen factory that opens ModMainScreen,
 * and adds WeaponConfigReader and TrailRulePackReader as reload listeners so both take part in
 * client resource reloads.
 */
package com.DravoDor.zylob;

import com.DravoDor.zylob.config.ModMainScreen;
import com.DravoDor.zylob.client.event.WeaponConfigReader;
import com.DravoDor.zylob.util.TrailRulePackReader;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = zylob.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class zylobClient {
    public zylobClient(ModContainer container) {
        // The factory ignores the Minecraft instance and hands only the parent screen to
        // ModMainScreen.
        container.registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class, () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new ModMainScreen(parent)));
    }
    
    @SubscribeEvent
    public static void registerResourcePackReloadListenersEvent(RegisterClientReloadListenersEvent event) {
        // A fresh reader instance is created each time this registration event fires.
        event.registerReloadListener(new WeaponConfigReader());
        event.registerReloadListener(new TrailRulePackReader());
    }
    /**
     * During client setup, the same kind of factory is registered through the active mod loading
     * context instead of a passed-in container.
     */
    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // 注册配置界面工厂
        ModLoadingContext.get().registerExtensionPoint(
            ConfigScreenHandler.ConfigScreenFactory.class, 
            () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new ModMainScreen(parent))
        );
    }
}
