/*
 * Menu screen that opens three editors for static particle settings: list selection, custom path
 * and count. Each button creates its editor with this screen as parent, so closing an editor comes
 * back here. Back and the close hook go to this screen's own parent. Every navigation step checks
 * that the client reference is set before switching screens.
 */
package com.DravoDor.zylob.client.screen.particle_setting;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class StaticParticleSettings extends Screen {
    private final Screen parent;

    public StaticParticleSettings(Screen parent) {
        super(Component.m_237115_("zylob.ui.static.particle.settings"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Each 200 px button is centred by starting it 100 px left of centerX.
        int centerX = this.f_96543_ / 2;
        int buttonWidth = 200;
        int buttonHeight = 20;
        // Example with height 240: the three 20 px buttons start at y 70, 100 and 130, that is 20
        // px height plus 10 px spacing apart.
        int startY = this.f_96544_ / 2 - 50; // 起始Y坐标
        int spacing = 10; // 按钮间距

        // 选中按钮
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("zylob.ui.select"),
                button -> {
                    if (this.f_96541_ != null) {
                        // A new editor is created on each click, so its constructor reloads the
                        // values from the config every time.
                        this.f_96541_.m_91152_(new StaticParticleListSelectionScreen(this));
                    }
                }
        ).m_252987_(centerX - buttonWidth / 2, startY, buttonWidth, buttonHeight).m_253136_());

        // 自定义按钮
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("zylob.ui.custom"),
                button -> {
                    if (this.f_96541_ != null) {
                        this.f_96541_.m_91152_(new StaticParticlePathScreen(this));
                    }
                }
        ).m_252987_(centerX - buttonWidth / 2, startY + buttonHeight + spacing, buttonWidth, buttonHeight).m_253136_());

        // 数量按钮
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("zylob.ui.count"),
                button -> {
                    if (this.f_96541_ != null) {
                        this.f_96541_.m_91152_(new StaticParticleCountScreen(this));
                    }
                }
        ).m_252987_(centerX - buttonWidth / 2, startY + (buttonHeight * 2) + (spacing * 2), buttonWidth, buttonHeight).m_253136_());

        // 返回按钮
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.back"), button -> this.m_7379_())
                .m_252987_(centerX - 50, this.f_96544_ - 30, 100, 20)
                .m_253136_());
    }

    /**
     * Returns to the screen that opened this menu.
     */
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(guiGraphics);
        // The title is centred at y 20 and drawn before the buttons.
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }
}
