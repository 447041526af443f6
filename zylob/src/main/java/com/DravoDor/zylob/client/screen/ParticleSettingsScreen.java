/*
 * Shows the particle setting categories from lobConfig.PARTICLE_SETTING_OPTIONS as buttons and
 * opens a sub-screen for the chosen one. m_7856_ adds one ParticleOptionEntry per map entry, and
 * each entry's button calls onParticleSelected with its key. That method builds the matching
 * screen with this screen as its parent. Back and m_7379_ both hand parent to f_96541_.m_91152_;
 * the screen itself holds no settings state.
 */
package com.DravoDor.zylob.client.screen;

import com.DravoDor.zylob.client.screen.particle_setting.EnderRiftTextureScreen;
import com.DravoDor.zylob.client.screen.particle_setting.StaticParticleSettings;
import com.DravoDor.zylob.config.lobConfig;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class ParticleSettingsScreen extends Screen {
    private final Screen parent;
    private OptionList optionList;

    public ParticleSettingsScreen(Screen parent) {
        super(Component.m_237115_("zylob.ui.particle.settings"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // The list spans y 40 to height - 40 with 25 pixel rows, leaving the bottom strip for Back
        // at height - 30.
        optionList = new OptionList(f_96541_, this.f_96543_, this.f_96544_, 40, this.f_96544_ - 40, 25);
        this.m_7787_(optionList);

        // Rows follow the map's iteration order; the key goes to the handler and the string is
        // used unchanged as the button label.
        for (Map.Entry<Integer, String> entry : lobConfig.PARTICLE_SETTING_OPTIONS.entrySet()) {
            int key = entry.getKey();
            String displayName = entry.getValue();

            optionList.m_7085_(new ParticleOptionEntry(key, displayName));
        }

        // Back is 100 wide and centered, since its x is width/2 - 50.
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("gui.back"),
                button -> m_7379_()
        ).m_252987_(f_96543_ / 2 - 50, f_96544_ - 30, 100, 20).m_253136_());
    }

    @Override
    public void m_7379_() {
        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // The list is drawn before the title, and super last so the Back button sits on top.
        this.m_280273_(guiGraphics);
        optionList.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    /**
     * Its m_7085_ override returns 0 whatever position super reports.
     */
    private static class OptionList extends ContainerObjectSelectionList<OptionList.Entry> {
        public OptionList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
            this.m_93488_(false);
            this.m_93496_(false);
        }

        @Override
        public int m_7085_(@NotNull Entry entry) {
            super.m_7085_(entry);
            return 0;
        }

        public static abstract class Entry extends ContainerObjectSelectionList.Entry<Entry> {
            public abstract void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTicks);
        }
    }

    /**
     * A non-static inner class, so the handler can reach ParticleSettingsScreen.this for f_96541_
     * and pass this screen as the parent.
     */
    private class ParticleOptionEntry extends OptionList.Entry {
        private final Button button;

        public ParticleOptionEntry(int key, String displayName) {
            this.button = Button.m_253074_(
                    Component.m_237113_(displayName),
                    button -> onParticleSelected(key)
            ).m_253136_();
        }

        /**
         * Key 1 opens EnderRiftTextureScreen and key 2 opens StaticParticleSettings; any other
         * key, or a null f_96541_, does nothing.
         */
        private void onParticleSelected(int key) {
            if (ParticleSettingsScreen.this.f_96541_ != null) {
                switch (key) {
                    case 1:
                        ParticleSettingsScreen.this.f_96541_.m_91152_(new EnderRiftTextureScreen(ParticleSettingsScreen.this));
                        break;
                    case 2:
                        ParticleSettingsScreen.this.f_96541_.m_91152_(new StaticParticleSettings(ParticleSettingsScreen.this));
                        break;
                }
            }
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTicks) {
            // Centers a 200 pixel button in the row: with left 50 and width 300, x = 50 + 150 -
            // 100 = 100, so it spans 100 to 300 around the row center at 200.
            button.m_252865_(left + width / 2 - 100);
            button.m_253211_(top);
            button.m_93674_(200);
            button.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }

        /**
         * The button is the row's only child for both input and narration.
         */
        @Override
        public @NotNull List<? extends GuiEventListener> m_6702_() {
            return List.of(button);
        }

        @Override
        public @NotNull List<? extends NarratableEntry> m_142437_() {
            return List.of(button);
        }
    }
}
