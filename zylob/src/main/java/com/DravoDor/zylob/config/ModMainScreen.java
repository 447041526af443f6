/*
 * Builds the mod's main menu: a centered column of buttons that open the global, personal,
 * particle and adaptive trail screens, plus a done button that restores the screen this one was
 * opened from. Each sub-screen is created with this screen as its parent. The personal button and
 * the player-name line both depend on Minecraft.m_91087_().f_91074_ being non-null: when it is
 * null the button is disabled and shows a tooltip, and the name line is not drawn. m_7856_ lays
 * out the widgets and m_88315_ draws the title and the name line before calling super.
 */
package com.DravoDor.zylob.config;

import com.DravoDor.zylob.client.screen.AdaptiveTrailSettingsScreen;
import com.DravoDor.zylob.client.screen.GlobalSelectionScreen;
import com.DravoDor.zylob.client.screen.ParticleSettingsScreen;
import com.DravoDor.zylob.client.screen.PlayerConfigSelectionScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class ModMainScreen extends Screen {

    /**
     * The screen that m_7379_ restores; it is set once in the constructor.
     */
    private final Screen parent;

    public ModMainScreen(Screen parent) {
        super(Component.m_237115_("zylob.ui.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Rows are stacked at startY + (buttonHeight + buttonSpacing) * n, so the four top buttons
        // sit at y 32, 57, 82 and 107, all 150 wide and centered on centerX.
        int centerX = this.f_96543_ / 2;
        int buttonWidth = 150;
        int buttonHeight = 20;
        int startY = 32;
        int buttonSpacing = 5;

        // 全局配置按钮（始终显示）
        Button globalConfigButton = Button.m_253074_(
                Component.m_237115_("zylob.ui.global.config"),
                button -> openGlobalConfig()
        ).m_252987_(centerX - buttonWidth / 2, startY, buttonWidth, buttonHeight)
        .m_253136_();
        this.m_142416_(globalConfigButton);

        // 个人配置按钮（需要游戏世界）
        Button personalConfigButton = Button.m_253074_(
                Component.m_237115_("zylob.ui.personal.config"),
                button -> openPersonalConfig()
        ).m_252987_(centerX - buttonWidth / 2, startY + buttonHeight + buttonSpacing, buttonWidth, buttonHeight)
        .m_253136_();
        this.m_142416_(personalConfigButton);
        
        // 检查是否在游戏中
        if (Minecraft.m_91087_().f_91074_ == null) {
            personalConfigButton.f_93623_ = false;
            personalConfigButton.m_257544_(Tooltip.m_257550_(Component.m_237115_("zylob.ui.need.ingame")));
        }

        // 粒子设置按钮
        Button particleSettingsButton = Button.m_253074_(
                Component.m_237115_("zylob.ui.particle.settings"),
                button -> openParticleSettings()
        ).m_252987_(centerX - buttonWidth / 2, startY + (buttonHeight + buttonSpacing) * 2, buttonWidth, buttonHeight)
        .m_253136_();
        this.m_142416_(particleSettingsButton);

        // 自适应轨迹按钮
        Button adaptiveTrailButton = Button.m_253074_(
                Component.m_237115_("zylob.ui.adaptive.entry"),
                button -> openAdaptiveTrail()
        ).m_252987_(centerX - buttonWidth / 2, startY + (buttonHeight + buttonSpacing) * 3, buttonWidth, buttonHeight)
        .m_253136_();
        this.m_142416_(adaptiveTrailButton);

        // 完成按钮
        Button doneButton = Button.m_253074_(
                Component.m_237115_("zylob.ui.done"),
                button -> this.m_7379_()
        ).m_252987_(centerX - buttonWidth / 2, this.f_96544_ - 30, buttonWidth, buttonHeight)
        .m_253136_();
        this.m_142416_(doneButton);
    }

    /**
     * Each open method does nothing when f_96541_ is null; otherwise it passes this screen so the
     * sub-screen can come back here.
     */
    private void openGlobalConfig() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new GlobalSelectionScreen(this));
        }
    }

    private void openPersonalConfig() {
        // The second condition repeats the layout check, so a click still does nothing if f_91074_
        // has become null since layout.
        if (this.f_96541_ != null && Minecraft.m_91087_().f_91074_ != null) {
            this.f_96541_.m_91152_(new PlayerConfigSelectionScreen(this));
        }
    }

    private void openParticleSettings() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new ParticleSettingsScreen(this));
        }
    }

    private void openAdaptiveTrail() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new AdaptiveTrailSettingsScreen(this));
        }
    }

    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(guiGraphics);
        // The title is drawn centered at y 20, above the first button at y 32.
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        
        // 显示当前玩家信息
        if (Minecraft.m_91087_().f_91074_ != null) {
            String playerName = Minecraft.m_91087_().f_91074_.m_7755_().getString();
            // The name line is drawn at f_96544_ - 60, 30 above the done button; with height 240
            // it lands at y 180. The text is the translated label followed by ": " and the name.
            guiGraphics.m_280653_(this.f_96547_, Component.m_237115_("zylob.ui.current.player").m_130946_(": " + playerName), this.f_96543_ / 2, this.f_96544_ - 60, 0xAAAAAA);
        }
        
        // super is called last so the buttons are drawn over the background and the text.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }
}
