package com.dravodor.zylob;

import com.dravodor.zylob.config.ModMainScreen;
import com.dravodor.zylob.sever.event.WeaponConfigReader;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = zylob.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = zylob.MODID, value = Dist.CLIENT)
public class zylobClient {
    public zylobClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
    
    @SubscribeEvent
    public static void registerResourcePackReloadListenersEvent(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new WeaponConfigReader());
    }
    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // 注册配置界面工厂
        ModLoadingContext.get().registerExtensionPoint(
            IConfigScreenFactory.class, 
            () -> (minecraft, parent) -> new ModMainScreen(parent)
        );
    }
}
