// Stand-in for Forge's mods list: a button per loaded mod selects it; Config opens the screen the
// selected mod's registered config-screen factory gives (ConfigScreenHandler) and is inactive for
// a mod without one; Done goes back.
package net.minecraftforge.client.gui;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;

/**
 * Much plainer than Forge's mods list, which has a scrolling list, a search box and a mod
 * information panel; here there are only mod-id buttons, Config and Done.
 */
public class ModListScreen extends Screen {
    private final Screen parent;
    private ModContainer selected;

    public ModListScreen(Screen parent) {
        super(Component.m_237113_("Mods"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int y = 32;
        for (ModContainer mod : ModList.get().getMods().values()) {
            String name = (mod == selected ? "> " : "") + mod.getModId();
            m_142416_(Button.m_253074_(Component.m_237113_(name), button -> {
                selected = mod;
                f_96541_.m_91152_(this);
            }).m_252987_(10, y, 120, 20).m_253136_());
            y += 24;
        }
        Optional<BiFunction<Minecraft, Screen, Screen>> factory = selected == null ? Optional.empty() : ConfigScreenHandler.getScreenFactoryFor(selected);
        Button config = m_142416_(Button.m_253074_(Component.m_237113_("Config"),
                button -> factory.ifPresent(f -> f_96541_.m_91152_(f.apply(f_96541_, this))))
                .m_252987_(f_96543_ / 2 - 50, f_96544_ - 52, 100, 20).m_253136_());
        config.f_93623_ = factory.isPresent();
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), button -> m_7379_())
                .m_252987_(f_96543_ / 2 - 50, f_96544_ - 28, 100, 20).m_253136_());
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 12, 0xFFFFFF);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
