/*
 * Runs once per client session, on the first end-phase client tick where a screen is open. If the
 * config option asks for it and the repository knows the "zylob_epicfight_test" pack, it puts that
 * pack at the front of the selected list when it is missing and hands the new list to the client.
 * It then turns the option off and saves the config so later launches skip the work. Any exception
 * is swallowed.
 */
package com.DravoDor.zylob.client.event;

import com.DravoDor.zylob.config.lobConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "zylob", value = Dist.CLIENT)
public class BuiltinPackAutoEnable {
    /**
     * Latched before the config check, so a disabled option or a thrown exception still ends every
     * later tick check for this session.
     */
    private static boolean handled = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || handled) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91066_ == null || mc.m_91099_() == null) return;

        // Wait until a screen is open
        if (mc.f_91080_ == null) return;

        handled = true;

        // Only execute when config has been set to TRUE
        if (!lobConfig.AUTO_ENABLE_BUILTIN_PACK.get()) return;

        try {
            PackRepository repository = mc.m_91099_();

            // Check if the builtin pack exists
            if (!repository.m_10515_("zylob_epicfight_test")) return;

            List<String> selected = new ArrayList<>(repository.m_10523_());

            if (!selected.contains("zylob_epicfight_test")) {
                // Prepend to the selected list
                selected.add(0, "zylob_epicfight_test");
                repository.m_10509_(selected);
                mc.f_91066_.m_274546_(repository);
                mc.f_91066_.m_92169_();
                mc.m_91391_();
            }

            // Disable the auto-enable flag
            lobConfig.AUTO_ENABLE_BUILTIN_PACK.set(false);
            // Reached both after adding the pack and when it was already selected, so the option
            // is cleared either way.
            lobConfig.saveConfig();
        } catch (Exception ignored) {}
    }
}
