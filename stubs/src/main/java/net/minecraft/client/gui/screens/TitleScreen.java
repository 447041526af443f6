// Stand-in for Minecraft's title screen, shown while no world is open; its Mods button opens
// Forge's mods list.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.ModListScreen;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.m_237113_("Minecraft 1.20.1 (stand-in)"));
    }

    @Override
    protected void m_7856_() {
        // Only this Mods button is added, while Minecraft's title screen also has its play,
        // options and quit buttons.
        m_142416_(Button.m_253074_(Component.m_237113_("Mods"), button -> f_96541_.m_91152_(new ModListScreen(this)))
                .m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 72, 200, 20).m_253136_());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 30, 0xFFFFFF);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
