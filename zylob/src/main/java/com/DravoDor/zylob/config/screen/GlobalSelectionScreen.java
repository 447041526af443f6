/*
 * Client-only screen that stages edits to three global trail settings (trail type, overlay trail
 * set and the brighter flag) and writes them to lobConfig only when Save is pressed. The
 * constructor reads the config twice: once into a working ConfigData that the option rows edit,
 * and once into a baseline used for comparison. Each row's setter updates the working copy and
 * calls checkForChanges, which sets hasChanges. Save pushes the working copy into lobConfig, saves
 * the spec, reloads the baseline and returns to the parent screen. Cancel and m_7379_ drop the
 * working copy and return without writing. The single and multi rows open a separate selection
 * screen and relabel their button from its callback, while the boolean row toggles in place.
 */
package com.DravoDor.zylob.config.screen;

import com.DravoDor.zylob.client.screen.MultipleSelectionScreen;
import com.DravoDor.zylob.client.screen.SingleSelectionScreen;
import com.DravoDor.zylob.config.lobConfig;

import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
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
public class GlobalSelectionScreen extends Screen {
    /**
     * Screen shown again after Save or Cancel; both paths hand it to f_96541_.m_91152_, and only
     * when f_96541_ is not null.
     */
    private final Screen parent;
    private ConfigList list;
    /**
     * Kept as a field so updateButtonStates can reach it; it stays null until m_7856_ builds it.
     */
    private Button saveButton;

    // 内部数据类，用于存储所有配置数据
    public static class ConfigData {
        /**
         * An id into lobConfig's trail-type options, while overlayTrail holds overlay ids and is
         * compared by set equality.
         */
        public int trailType;
        public Set<Integer> overlayTrail;
        public boolean brighter;

    }

    // 配置数据存储
    private final ConfigData configData = new ConfigData();
    /**
     * Baseline captured from lobConfig. It changes only in saveChanges, so hasChanges measures
     * edits made since the screen opened or last saved.
     */
    private final ConfigData originalConfigData = new ConfigData();
    private boolean hasChanges = false;

    public GlobalSelectionScreen(Screen parent) {
        super(Component.m_237115_("zylob.ui.global.config"));
        this.parent = parent;

        // 初始化配置数据：从lobConfig读取当前值到内部数据对象
        loadConfigToData(configData);
        // The two separate loads each get their own HashSet from getCurrentOverlayTrail, so
        // editing the working set never alters the baseline set.
        loadConfigToData(originalConfigData);
    }

    // 从配置文件加载数据到配置对象
    private void loadConfigToData(ConfigData data) {
        data.trailType = lobConfig.TRAIL_TYPE.get();
        data.overlayTrail = lobConfig.getCurrentOverlayTrail();
        data.brighter = lobConfig.BRIGHTER.get();
    }

    // 将配置数据保存到配置文件
    private void saveDataToConfig(ConfigData data) {
        lobConfig.TRAIL_TYPE.set(data.trailType);
        lobConfig.setOverlayTrail(data.overlayTrail);
        lobConfig.BRIGHTER.set(data.brighter);
    }

    // 检查是否有修改
    private void checkForChanges() {
        // Set.equals compares members, so choosing the same overlays in another order, such as {2,
        // 1} against {1, 2}, does not count as a change.
        hasChanges = configData.trailType != originalConfigData.trailType ||
                !configData.overlayTrail.equals(originalConfigData.overlayTrail) ||
                configData.brighter != originalConfigData.brighter;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // 主列表
        this.list = new ConfigList(this.f_96541_, this.f_96543_, this.f_96544_,
                32, this.f_96544_ - 64, 25);
        // The list built above is passed the screen's width and height fields and spans y 32 to
        // height minus 64 with 25-pixel rows. This leaves room below for the warning text at
        // height minus 50 and the buttons at height minus 30.
        this.m_7787_(this.list);

        // 添加选项
        this.list.m_7085_(new SingleOptionEntry(Component.m_237115_("zylob.ui.trail.type"),
                () -> configData.trailType,
                (value) -> {
                    configData.trailType = value;
                    checkForChanges();
                }));

        // The setter replaces the working set with the one the selector returns instead of
        // changing the old set in place.
        this.list.m_7085_(new MultiOptionEntry(Component.m_237115_("zylob.ui.overlay.trail"),
                () -> configData.overlayTrail,
                (value) -> {
                    configData.overlayTrail = value;
                    checkForChanges();
                }));

        this.list.m_7085_(new BooleanOptionEntry(Component.m_237115_("zylob.ui.brighter"),
                () -> configData.brighter,
                (value) -> {
                    // Of the three setters, only this one calls updateButtonStates right away.
                    configData.brighter = value;
                    checkForChanges();
                    updateButtonStates();
                }));

        // 底部按钮
        int buttonY = this.f_96544_ - 30;
        // With width 400, Save spans x 95 to 195 and Cancel spans x 205 to 305. That leaves a
        // 10-pixel gap centred on x 200, and both buttons are 20 high.
        int buttonWidth = 100;
        int buttonSpacing = 10;

        // 保存按钮
        this.saveButton = Button.m_253074_(Component.m_237115_("zylob.ui.save"),
                        button -> saveChanges())
                .m_252987_(this.f_96543_ / 2 - buttonWidth - buttonSpacing / 2, buttonY, buttonWidth, 20).m_253136_();
        this.m_142416_(this.saveButton);

        // 取消按钮
        Button cancelButton = Button.m_253074_(Component.m_237115_("gui.cancel"),
                        button -> discardChanges())
                .m_252987_(this.f_96543_ / 2 + buttonSpacing / 2, buttonY, buttonWidth, 20).m_253136_();
        this.m_142416_(cancelButton);

        // Runs last because it reads saveButton. With no edits yet hasChanges is false, so Save
        // starts with f_93623_ set to false.
        updateButtonStates();
    }

    /**
     * The staged values are copied into the config values before saveConfig writes the file,
     * because setOverlayTrail does not save by itself. A save failure is only logged, so the
     * screen still closes.
     */
    private void saveChanges() {
        // 将暂存数据保存到配置
        saveDataToConfig(configData);

        // 保存到文件
        lobConfig.saveConfig();

        // 更新原始数据
        loadConfigToData(originalConfigData);

        // The baseline was just reloaded from the values that were written, so clearing the flag
        // matches the current state.
        hasChanges = false;

        // 返回父页面
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    /**
     * Nothing is written to lobConfig here. The staged values are reset to the baseline and the
     * screen returns to its parent.
     */
    private void discardChanges() {
        // 恢复原始数据
        configData.trailType = originalConfigData.trailType;
        configData.overlayTrail = originalConfigData.overlayTrail;
        configData.brighter = originalConfigData.brighter;

        hasChanges = false;

        // 返回父页面
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    private void updateButtonStates() {
        this.saveButton.f_93623_ = hasChanges;
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Drawing order sets the layering: m_280273_ draws first, then the list, title and
        // warning, and super's pass comes last.
        this.m_280273_(guiGraphics);

        // 渲染列表
        this.list.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        // 渲染标题
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        // 渲染未保存更改提示
        if (hasChanges) {
            // The warning carries its own colour 0xFF5555 in its style and sits 20 pixels above
            // the buttons.
            guiGraphics.m_280653_(this.f_96547_,
                    Component.m_237115_("zylob.ui.unsaved.changes")
                            .m_130938_(style -> style.m_178520_(0xFF5555)),
                    this.f_96543_ / 2, this.f_96544_ - 50, 0xFFFFFF);
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public void m_7379_() {
        // 按ESC时取消所有修改
        discardChanges();
    }

    // ============ 选项条目子类 ============

    private static class ConfigList extends ContainerObjectSelectionList<ConfigList.Entry> {

        public ConfigList(Minecraft mc, int width, int height, int y0, int y1, int itemHeight) {
            super(mc, width, height, y0, y1, itemHeight);
            this.m_93488_(false);
            this.m_93496_(false);
        }

        @Override
        public int m_7085_(@NotNull GlobalSelectionScreen.ConfigList.Entry entry) {
            // Adds the entry through super but always returns 0 instead of super's result; the
            // callers in this file ignore the return value.
            super.m_7085_(entry);
            return 0;
        }

        public abstract static class Entry extends ContainerObjectSelectionList.Entry<Entry> {

            /**
             * Redeclared abstract so each concrete row must draw its own label and button.
             */
            public abstract void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                                         int mouseX, int mouseY, boolean isMouseOver, float partialTicks);

        }
    }

    // 单选配置选项条目
    private static class SingleOptionEntry extends ConfigList.Entry {
        private final Component label;
        private final Button button;

        public SingleOptionEntry(Component label, Supplier<Integer> getter, Consumer<Integer> setter) {
            this.label = label;

            // The id is read once here to build the first label and is passed to the selector as
            // its current value.
            int currentValue = getter.get();
            // An id missing from TRAIL_TYPE_OPTIONS shows as zylob:acg_trail, the fallback in
            // getTrailTypeDisplay.
            String displayText = lobConfig.getTrailTypeDisplay(currentValue);

            this.button = Button.m_253074_(Component.m_237113_(displayText),
                            button -> {
                                // Nothing opens when f_91080_ is null. Otherwise that screen
                                // becomes the selector's parent.
                                if (Minecraft.m_91087_().f_91080_ != null) {
                                    Minecraft.m_91087_().m_91152_(
                                            new SingleSelectionScreen(
                                                    Minecraft.m_91087_().f_91080_,
                                                    currentValue,
                                                    newValue -> {
                                                        // The callback stores the new id through the setter
                                                        // before relabelling, so the label and the staged
                                                        // value agree.
                                                        setter.accept(newValue);
                                                        button.m_93666_(Component.m_237113_(
                                                                lobConfig.getTrailTypeDisplay(newValue)
                                                        ));
                                                    }
                                            )
                                    );
                                }
                            })
                    .m_253136_();
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                             int mouseX, int mouseY, boolean isMouseOver, float partialTicks) {
            // 渲染标签
            guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, this.label,
                    left, top + (height - 8) / 2, 0xFFFFFF);

            // 渲染按钮
            this.button.m_252865_(left + width - 110);
            // The button's left edge is placed 110 pixels in from the row's right edge and drawn
            // 100 wide, leaving a 10-pixel margin. The label sits at top + (height - 8) / 2, which
            // gives top + 8 for height 25.
            this.button.m_253211_(top);
            this.button.m_93674_(100);
            this.button.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }

        @NotNull
        @Override
        public List<? extends GuiEventListener> m_6702_() {
            // The button is the row's only listed child; the label is drawn but not listed.
            return List.of(this.button);
        }

        @NotNull
        @Override
        public List<? extends NarratableEntry> m_142437_() {
            return List.of(this.button);
        }
    }

    // 多选配置选项条目
    public static class MultiOptionEntry extends ConfigList.Entry {
        private final Component label;
        private final Button button;

        public MultiOptionEntry(Component label, Supplier<Set<Integer>> getter, Consumer<Set<Integer>> setter) {
            this.label = label;

            // The set passed to the selector is the one read here at construction.
            Set<Integer> currentValues = getter.get();
            String displayText = getDisplayText(currentValues);

            this.button = Button.m_253074_(Component.m_237113_(displayText),
                            button -> {
                                if (Minecraft.m_91087_().f_91080_ != null) {
                                    Minecraft.m_91087_().m_91152_(
                                            new MultipleSelectionScreen(
                                                    Minecraft.m_91087_().f_91080_,
                                                    currentValues,
                                                    newValues -> {
                                                        setter.accept(newValues);
                                                        button.m_93666_(Component.m_237113_(getDisplayText(newValues)));
                                                    }
                                            )
                                    );
                                }
                            })
                    .m_253136_();
        }

        /**
         * Shows at most two names. With two members, {1, 2} gives "A, B". A third member adds ",
         * ..." and stops the loop, giving "A, B, ...", in the set's iteration order. An id with no
         * entry in OVERLAY_TRAIL_OPTIONS yields null, which StringBuilder appends as the text
         * null.
         */
        private String getDisplayText(Set<Integer> values) {
            if (values == null || values.isEmpty()) {
                return "None";
            }

            StringBuilder sb = new StringBuilder();
            int count = 0;

            for (Integer value : values) {
                if (count > 0) {
                    if (count >= 2) {
                        sb.append(", ...");
                        break;
                    }
                    sb.append(", ");
                }

                // 使用统一的方法获取简单名称
                String simpleName = lobConfig.getOverlayTrailDisplay(value);
                sb.append(simpleName);
                count++;
            }

            return sb.toString();
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                             int mouseX, int mouseY, boolean isMouseOver, float partialTicks) {
            // 渲染标签
            guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, this.label,
                    left, top + (height - 8) / 2, 0xFFFFFF);

            // 渲染按钮
            this.button.m_252865_(left + width - 110);
            this.button.m_253211_(top);
            this.button.m_93674_(100);
            this.button.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }

        @NotNull
        @Override
        public List<? extends GuiEventListener> m_6702_() {
            return List.of(this.button);
        }

        @NotNull
        @Override
        public List<? extends NarratableEntry> m_142437_() {
            return List.of(this.button);
        }
    }

    // 布尔配置选项条目
    private static class BooleanOptionEntry extends ConfigList.Entry {
        private final Component label;
        private final Button button;

        public BooleanOptionEntry(Component label, BooleanSupplier getter, Consumer<Boolean> setter) {
            this.label = label;
            this.button = Button.m_253074_(Component.m_237113_(getter.getAsBoolean() ? "ON" : "OFF"),
                            button -> {
                                // Negates the getter's current value instead of keeping a local
                                // flag, so each press follows the staged data, and then relabels
                                // the button ON or OFF to match.
                                boolean newValue = !getter.getAsBoolean();
                                setter.accept(newValue);
                                button.m_93666_(Component.m_237113_(newValue ? "ON" : "OFF"));
                            })
                    .m_253136_();
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                             int mouseX, int mouseY, boolean isMouseOver, float partialTicks) {
            // 渲染标签
            guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, this.label,
                    left, top + (height - 8) / 2, 0xFFFFFF);

            // 渲染按钮
            this.button.m_252865_(left + width - 110);
            // Same layout as the other rows: a right-aligned, 100-wide button with a 10-pixel
            // margin.
            this.button.m_253211_(top);
            this.button.m_93674_(100);
            this.button.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }

        @NotNull
        @Override
        public List<? extends GuiEventListener> m_6702_() {
            // As in the other rows, only the button is returned.
            return List.of(this.button);
        }

        @NotNull
        @Override
        public List<? extends NarratableEntry> m_142437_() {
            return List.of(this.button);
        }
    }
}
