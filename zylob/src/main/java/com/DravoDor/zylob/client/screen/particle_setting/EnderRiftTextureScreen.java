/*
 * Edits the ender rift texture path from lobConfig in a one-row scrolling list with Save and
 * Cancel buttons. The constructor copies the config value into two separate ConfigData objects.
 * configData follows the text field through the entry's setter and checkForChanges, while
 * originalConfigData stays fixed as the baseline. Save writes configData back, persists the
 * config, reloads the baseline and returns to the parent. Cancel and the close hook copy the
 * baseline back over configData and return to the parent without writing. The hasChanges flag
 * drives the save button and the unsaved-changes line drawn each frame.
 */
package com.DravoDor.zylob.client.screen.particle_setting;

import com.DravoDor.zylob.client.screen.CustomEditBox;
import com.DravoDor.zylob.config.lobConfig;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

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
public class EnderRiftTextureScreen extends Screen {
    private final Screen parent;
    private ConfigList list;
    private Button saveButton;

    // 配置数据类
    public static class ConfigData {
        public String enderRiftTexturePath;
    }

    /**
     * Kept as two distinct instances so that edits to configData leave originalConfigData
     * untouched as the comparison baseline.
     */
    private final ConfigData configData = new ConfigData();
    private final ConfigData originalConfigData = new ConfigData();
    private boolean hasChanges = false;

    public EnderRiftTextureScreen(Screen parent) {
        super(Component.m_237115_("zylob.ui.particle.settings"));
        this.parent = parent;
        // Both objects read the same config value, so hasChanges starts false.
        loadConfigToData(configData);
        loadConfigToData(originalConfigData);
    }

    private void loadConfigToData(ConfigData data) {
        data.enderRiftTexturePath = lobConfig.ENDER_RIFT_TEXTURE_PATH.get();
    }

    private void saveDataToConfig(ConfigData data) {
        lobConfig.ENDER_RIFT_TEXTURE_PATH.set(data.enderRiftTexturePath);
    }

    private void checkForChanges() {
        // The comparison is against the baseline rather than the previous keystroke, so typing a
        // change and then undoing it sets hasChanges back to false. Objects.equals also lets
        // either path be null without throwing.
        hasChanges = !Objects.equals(configData.enderRiftTexturePath, originalConfigData.enderRiftTexturePath);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The list spans the screen width. It starts 32 px from the top and ends 64 px above the
        // bottom, with 25 px rows, which leaves room for the buttons at height - 30.
        this.list = new ConfigList(this.f_96541_, this.f_96543_, this.f_96544_, 32, this.f_96544_ - 64, 25);
        // The entry added below reads configData through its getter, so rebuilding the widgets
        // keeps the text typed so far.
        this.m_7787_(this.list);

        // 添加文本输入选项
        this.list.m_7085_(new TextOptionEntry(
                Component.m_237113_("defaultEnderRiftTexturePath"),
                () -> configData.enderRiftTexturePath,
                value -> {
                    // The entry calls this only when the text differs from its last value. It
                    // updates the working copy and recomputes hasChanges. The save button's active
                    // state is refreshed by m_88315_, not here.
                    configData.enderRiftTexturePath = value;
                    checkForChanges();
                }
        ));

        // 添加底部按钮
        int buttonY = this.f_96544_ - 30;
        // Example with width 400: the two 100 px buttons sit at x 95–195 and 205–305, centred with
        // a 10 px gap.
        int buttonWidth = 100;
        int buttonSpacing = 10;

        // 保存按钮
        this.saveButton = Button.m_253074_(Component.m_237115_("zylob.ui.save"), button -> {
                    saveChanges();
                }).m_252987_(this.f_96543_ / 2 - buttonWidth - buttonSpacing / 2, buttonY, buttonWidth, 20)
                .m_253136_();
        this.m_142416_(this.saveButton);

        // 取消按钮
        Button cancelButton = Button.m_253074_(Component.m_237115_("gui.cancel"), button -> {
                    discardChanges();
                }).m_252987_(this.f_96543_ / 2 + buttonSpacing / 2, buttonY, buttonWidth, 20)
                .m_253136_();
        this.m_142416_(cancelButton);

        // Runs after both buttons exist, so save matches hasChanges whenever the widgets are
        // built.
        updateButtonStates();
    }

    private void saveChanges() {
        saveDataToConfig(configData);
        // The value is first set on the config entry and then persisted. The baseline is reloaded
        // from the config afterwards, so it matches what was written.
        lobConfig.saveConfig();

        // 更新原始数据
        loadConfigToData(originalConfigData);
        hasChanges = false;

        // 返回父屏幕
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

    private void discardChanges() {
        // 恢复原始数据
        configData.enderRiftTexturePath = originalConfigData.enderRiftTexturePath;
        // Only the working copy is reset. The screen is left straight afterwards, so the text
        // field is not updated.
        hasChanges = false;

        // 返回父屏幕
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

    private void updateButtonStates() {
        this.saveButton.f_93623_ = hasChanges;
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Draw order is background, list, widgets, then the title centred at y 15 on top.
        this.m_280273_(guiGraphics);
        this.list.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        // 显示未保存更改提示
        if (hasChanges) {
            guiGraphics.m_280653_(this.f_96547_,
                    Component.m_237115_("zylob.ui.unsaved.changes").m_130938_(style -> style.m_178520_(0xFF5555)),
                    this.f_96543_ / 2, this.f_96544_ - 50, 0xFFFFFF);
            // Enables save each frame while hasChanges is true and leaves the button as it is
            // otherwise. This is how save becomes clickable after an edit.
            this.saveButton.f_93623_ = true;
        }
    }

    /**
     * Closing goes through discardChanges, so unsaved edits are dropped and the parent screen
     * comes back.
     */
    @Override
    public void m_7379_() {
        // 关闭时自动取消更改
        discardChanges();
    }

    private static class ConfigList extends ContainerObjectSelectionList<ConfigList.Entry> {

        public ConfigList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
        }

        /**
         * Adds through the base list and returns 0, whatever index the base call gave.
         */
        @Override
        public int m_7085_(@NotNull ConfigList.Entry entry) {
            super.m_7085_(entry);
            return 0;
        }

        /**
         * Redeclares the row render method as abstract, so every concrete row must draw itself.
         */
        public abstract static class Entry extends ContainerObjectSelectionList.Entry<Entry> {
            public abstract void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                                         int mouseX, int mouseY, boolean hovered, float partialTicks);
        }
    }

    // 文本输入框选项条目
    private static class TextOptionEntry extends ConfigList.Entry {
        private final CustomEditBox textField;
        private final Consumer<String> onValueChange;
        private String lastValue;
        private final Component label;

        public TextOptionEntry(Component label, Supplier<String> getter, Consumer<String> setter) {
            this.label = label;
            this.onValueChange = setter;
            // The getter is read twice below, once to fill the field and once for lastValue. Both
            // reads take the current working value.
            this.textField = new CustomEditBox(Minecraft.m_91087_().f_91062_, 256, 20, Component.m_237115_("zylob.ui.textfield"));
            this.textField.setMaxLength(400);
            this.textField.setValue(getter.get());
            this.lastValue = getter.get();
            // This is installed after setValue, so the loaded path goes in before the colon check
            // exists. From then on the predicate accepts only text containing a colon: for example
            // "minecraft:x" passes and "x" does not.
            this.textField.setFilter(//自定义的筛选器
                    text -> text.contains(":")//筛选掉不含":"的文本
            );
            // The responder is installed last, so filling the field does not call the setter. The
            // lastValue check forwards only real changes.
            this.textField.setResponder(newValue -> {
                if (!newValue.equals(lastValue)) {
                    onValueChange.accept(newValue);
                    lastValue = newValue;
                }
            });
            this.textField.setHint(Component.m_237115_("zylob.ui.textfield.hint"));
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean hovered, float partialTicks) {
            // Position and width are reapplied every frame because the list supplies top and left
            // per row. The field sits 50 px right of the row's left edge.
            this.textField.m_252865_(left + 50);
            this.textField.m_253211_(top);
            // The label drawn next is right-aligned by estimate, 5.5 px per character left of the
            // field. The 27-character label here starts 148 px to its left, 6 px below the field's
            // top.
            this.textField.m_93674_(256);

            //DrawTextEntryLabel
            guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, label,
                    this.textField.m_252754_() - ((int) (label.getString().length() * 5.5)), this.textField.m_252907_() + 6, 0xFFFFFF);
            // 渲染文本输入框
            this.textField.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

            // 渲染提示文本
            if (this.textField.getValue().isEmpty() && !this.textField.m_93696_()) {
                // The grey "None" placeholder is drawn 4 px inside the field, only while the field
                // is empty and m_93696_ is false.
                guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, Component.m_237113_("None"), this.textField.m_252754_() + 4, this.textField.m_252907_() + 6, 0x888888);
            }
        }

        /**
         * The field is the row's only event listener and its only narratable, so input routed to
         * this row reaches the field.
         */
        @Override
        public @NotNull List<? extends GuiEventListener> m_6702_() {
            return List.of(textField);
        }

        @Override
        public @NotNull List<? extends NarratableEntry> m_142437_() {
            return List.of(textField);
        }
    }
}
