/*
 * Lets the user type the static particle count as text and save it to lobConfig as an integer. The
 * constructor keeps the config value as a string in both tempValue and originalValue. The field's
 * responder updates tempValue, recomputes hasChanges against originalValue and sets the save
 * button's active state to match. Saving converts the text through isNumeric, persists the config
 * and makes the typed text the new baseline, but stays on this screen. Cancel and the close hook
 * go back to the parent without writing.
 */
package com.DravoDor.zylob.client.screen.particle_setting;

import com.DravoDor.zylob.client.screen.CustomEditBox;
import com.DravoDor.zylob.config.lobConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

// 直接编辑文本屏幕
@OnlyIn(Dist.CLIENT)
public class StaticParticleCountScreen extends Screen {
    private final Screen parent;
    private Button saveButton;
    private String tempValue;    // 存储文本框的临时值
    private String originalValue; // 存储原始值，用于检测变化
    private boolean hasChanges = false; // 标记是否有改动

    public StaticParticleCountScreen(Screen parent) {
        super(Component.m_237115_("zylob.ui.static.particle.count"));
        this.parent = parent;
        // String.valueOf turns the stored int into the field's starting text: for example 12
        // becomes "12".
        this.tempValue = String.valueOf(lobConfig.STATIC_PARTICLE_COUNT.get());
        this.originalValue = this.tempValue;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // 创建文本输入框
        CustomEditBox countField = new CustomEditBox(
                this.f_96547_,
                this.f_96543_ / 2 - 128,
                this.f_96544_ / 2 - 10,
                256,
                20,
                Component.m_237115_("zylob.ui.static.particle.count.hint")
        );
        // The field is refilled from tempValue, so text typed before m_7856_ runs again is kept.
        countField.setValue(tempValue);
        countField.setMaxLength(400);
        // The responder is set after setValue, so the initial fill does not mark a change.
        countField.setResponder(newValue -> {
            tempValue = newValue; // 更新临时值
            hasChanges = !tempValue.equals(originalValue); // 检查是否有变化
            updateButtonStates(); // 更新按钮状态
        });
        this.m_142416_(countField);

        // 保存按钮
        this.saveButton = Button.m_253074_(
                Component.m_237115_("zylob.ui.save"),
                button -> {
                    // 非数字或超过9位的输入时保存为1
                    lobConfig.STATIC_PARTICLE_COUNT.set(Integer.valueOf(isNumeric(tempValue)?tempValue:"1"));
                    // Examples: "250" saves 250, "007" saves 7, and "-3" or "1234567890" saves 1.
                    // In every case originalValue then takes the typed text, so a rejected entry
                    // still clears the unsaved hint.
                    lobConfig.saveConfig();
                    originalValue = tempValue; // 更新原始值
                    hasChanges = false; // 重置变化标志
                    updateButtonStates(); // 更新按钮状态
                }
        ).m_252987_(this.f_96543_ / 2 - 105, this.f_96544_ - 60, 100, 20).m_253136_();
        this.m_142416_(this.saveButton);

        // 取消按钮
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("gui.cancel"),
                button -> this.m_7379_()
        ).m_252987_(this.f_96543_ / 2 + 5, this.f_96544_ - 60, 100, 20).m_253136_());

        // Save starts disabled while the text equals the loaded value.
        updateButtonStates(); // 初始化按钮状态
    }

    /**
     * True only for a run of one to nine ASCII digits, which always fits an int; null, empty, a
     * sign, a decimal point or a longer run gives false.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        return str.matches("\\d{1,9}");
    }

    private void updateButtonStates() {
        // 只有当有改动时才启用保存按钮
        this.saveButton.f_93623_ = hasChanges;
    }

    /**
     * Returns to the parent without touching the config; the Cancel button uses this too.
     */
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // The label is centred 30 px above the middle, above the field whose top is at height / 2
        // - 10. The widgets are drawn next.
        this.m_280273_(guiGraphics);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        guiGraphics.m_280653_(this.f_96547_,
                Component.m_237115_("zylob.ui.static.particle.count.label"),
                this.f_96543_ / 2,
                this.f_96544_ / 2 - 30,
                0xCCCCCC);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        // 显示未保存更改提示
        if (hasChanges) {
            // The hint sits at height - 35, just below the buttons, which end at height - 40.
            guiGraphics.m_280653_(this.f_96547_,
                    Component.m_237115_("zylob.ui.unsaved.changes").m_130938_(s -> s.m_178520_(0xFF5555)),
                    this.f_96543_ / 2, this.f_96544_ - 35, 0xFFFFFF);
        }
    }
}
