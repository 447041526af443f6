/*
 * Builds an editing screen for three settings held by lobConfig: a trail type index, a set of
 * overlay trail indices, and a boolean. The constructor copies lobConfig's values into two
 * ConfigData objects. Each row's setter edits only configData and then calls checkForChanges,
 * which compares it with originalConfigData to decide whether the unsaved-changes line is drawn.
 * Save writes configData back to lobConfig, calls lobConfig.saveConfig and reloads the baseline.
 * Cancel and m_7379_ copy the baseline back instead; both then hand the parent screen to
 * f_96541_.m_91152_.
 */
package com.DravoDor.zylob.config;

import com.DravoDor.zylob.client.screen.MultipleSelectionScreen;
import com.DravoDor.zylob.client.screen.SingleSelectionScreen;

import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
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
public class ModConfigScreen extends Screen {
    /**
     * Screen handed to f_96541_.m_91152_ by both saveChanges and discardChanges.
     */
    private final Screen parent;
    /**
     * Assigned only in m_7856_, and m_88315_ reads it without a null check, so m_7856_ must run
     * before the first render.
     */
    private ConfigList list;

    // 临时数据缓存类，用于存储编辑中的配置值
    public static class ConfigData {
        /**
         * Index passed to lobConfig.getTrailTypeDisplay to build the single-option button's label.
         */
        public int trailType;
        /**
         * Compared with equals in checkForChanges, so two sets with the same members count as
         * unchanged.
         */
        public Set<Integer> overlayTrail;
        /**
         * Shown as "ON" or "OFF" by BooleanOptionEntry.
         */
        public boolean brighter;
    }

    // 用于存储编辑中的数据
    private final ConfigData configData = new ConfigData();
    // 用于存储原始值，以便比较更改
    private final ConfigData originalConfigData = new ConfigData();
    // 标记是否有未保存的更改
    private boolean hasChanges = false;

    /**
     * Both data objects are filled from lobConfig here, so they start equal and hasChanges starts
     * false.
     */
    public ModConfigScreen(Screen parent) {
        super(Component.m_237115_("zylob.ui.title"));
        this.parent = parent;

        // 加载配置值到临时对象和原始对象
        loadConfigToData(configData);
        // The second load gives the baseline that checkForChanges compares against and that
        // discardChanges copies back.
        loadConfigToData(originalConfigData);
    }

    // 从配置加载到数据对象
    private void loadConfigToData(ConfigData data) {
        // Reads straight from lobConfig, so each call reflects whatever the config holds at that
        // moment.
        data.trailType = lobConfig.TRAIL_TYPE.get();
        data.overlayTrail = lobConfig.getCurrentOverlayTrail();
        data.brighter = lobConfig.BRIGHTER.get();
    }

    // 保存数据对象到配置
    private void saveDataToConfig(ConfigData data) {
        lobConfig.TRAIL_TYPE.set(data.trailType);
        lobConfig.setOverlayTrail(data.overlayTrail);
        lobConfig.BRIGHTER.set(data.brighter);
    }

    // 检查数据是否有更改
    private void checkForChanges() {
        // Any one of the three fields differing sets the flag; reverting every field to its
        // baseline clears it again.
        hasChanges = configData.trailType != originalConfigData.trailType ||
                !configData.overlayTrail.equals(originalConfigData.overlayTrail) ||
                configData.brighter != originalConfigData.brighter;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // 创建配置列表
        this.list = new ConfigList(f_96541_, this.f_96543_, this.f_96544_, 32, this.f_96544_ - 64, 25);
        // Registering the list as a child lets it receive mouse and key input; m_88315_ draws it
        // separately.
        this.m_7787_(this.list);

        // 添加配置项
        this.list.m_7085_(new SingleOptionEntry(
                Component.m_237115_("zylob.ui.trail.type"),
                () -> configData.trailType,
                value -> {
                    // Every setter ends with checkForChanges, so hasChanges always tracks the
                    // latest edit without waiting for a save.
                    configData.trailType = value;
                    checkForChanges();
                }
        ));
        this.list.m_7085_(new MultiOptionEntry(
                Component.m_237115_("zylob.ui.overlay.trail"),
                () -> configData.overlayTrail,
                value -> {
                    configData.overlayTrail = value;
                    checkForChanges();
                }
        ));
        this.list.m_7085_(new BooleanOptionEntry(
                Component.m_237115_("zylob.ui.brighter"),
                () -> configData.brighter,
                value -> {
                    configData.brighter = value;
                    checkForChanges();
                }
        ));

        // 添加保存和取消按钮
        int buttonY = this.f_96544_ - 30;
        // With a screen width of 320, Save starts at 160 - 100 - 5 = 55 and Cancel at 160 + 5 =
        // 165, leaving a 10 pixel gap centred on the screen.
        int buttonWidth = 100;
        int buttonSpacing = 10;

        // Buttons use height 20 at f_96544_ - 30; with a height of 240 they sit at y 210, below
        // the list bottom of 176.
        this.m_142416_(Button.m_253074_(Component.m_237115_("zylob.ui.save"), button -> {
            saveChanges();
        }).m_252987_(this.f_96543_ / 2 - buttonWidth - buttonSpacing/2, buttonY, buttonWidth, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("zylob.ui.cancel"), button -> {
            discardChanges();
        }).m_252987_(this.f_96543_ / 2 + buttonSpacing/2, buttonY, buttonWidth, 20).m_253136_());
    }

    // 保存更改
    private void saveChanges() {
        // 将临时数据保存到配置
        saveDataToConfig(configData);

        // 保存到文件
        lobConfig.saveConfig();

        // 更新原始数据以反映新的保存状态
        loadConfigToData(originalConfigData);
        hasChanges = false;

        // 关闭屏幕
        if (this.f_96541_ != null) {
            // The baseline was reloaded from lobConfig just before this, so it matches the saved
            // values; the screen is then replaced by the parent only when f_96541_ is non-null.
            this.f_96541_.m_91152_(this.parent);
        }
    }

    // 放弃更改
    private void discardChanges() {
        // 恢复原始值
        configData.trailType = originalConfigData.trailType;
        // Copies the set reference, not its members, so configData and originalConfigData then
        // share one set object.
        configData.overlayTrail = originalConfigData.overlayTrail;
        configData.brighter = originalConfigData.brighter;

        // Set directly instead of calling checkForChanges, because all three fields now equal the
        // baseline.
        hasChanges = false;

        // 关闭屏幕
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Draw order matters: background first, then the list, then the title and hint on top, and
        // finally super for the Save and Cancel buttons.
        this.m_280273_(guiGraphics);
        this.list.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        // Title is centred horizontally at y 15, above the list's top edge of 32.
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        // 如果有未保存的更改，显示提示
        if (hasChanges) {
            // Drawn at f_96544_ - 50 (190 for a height of 240), between the list bottom and the
            // buttons.
            guiGraphics.m_280653_(this.f_96547_,
                    Component.m_237115_("zylob.ui.unsaved.changes").m_130938_(style -> style.m_178520_(0xFF5555)),
                    this.f_96543_ / 2, this.f_96544_ - 50, 0xFFFFFF);
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    /**
     * Any changes not yet saved are dropped here, as with the Cancel button.
     */
    @Override
    public void m_7379_() {
        // 关闭时不自动保存，放弃未保存的更改
        discardChanges();
    }

    // 配置项列表
    private static class ConfigList extends ContainerObjectSelectionList<ConfigList.Entry> {

        /**
         * top and bottom bound the scrolling area; itemHeight of 25 is the row pitch passed from
         * m_7856_.
         */
        public ConfigList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
            this.m_93488_(false);
            this.m_93496_(false);
        }

        @Override
        public int m_7085_(@NotNull ConfigList.Entry entry) {
            super.m_7085_(entry);
            return 0;
        }

        /**
         * Redeclares m_6311_ as abstract, so every entry type below must supply its own row
         * rendering.
         */
        public abstract static class Entry extends ContainerObjectSelectionList.Entry<ConfigList.Entry> {
            public abstract void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTicks);
        }
    }

    // 单选选项配置项
    private static class SingleOptionEntry extends ConfigList.Entry {
        private final Component label;
        private final Button button;

        /**
         * currentValue is read once here; it is both the initial label and the value handed to
         * SingleSelectionScreen each time the button is pressed.
         */
        public SingleOptionEntry(Component label, Supplier<Integer> getter, Consumer<Integer> setter) {
            this.label = label;
            int currentValue = getter.get();
            String displayText = lobConfig.getTrailTypeDisplay(currentValue);

            this.button = Button.m_253074_(Component.m_237113_(displayText), button -> {
                // 打开单选屏幕
                if (Minecraft.m_91087_().f_91080_ != null) {
                    // Runs only when Minecraft.m_91087_().f_91080_ is non-null; that object
                    // becomes the selection screen's first argument.
                    Minecraft.m_91087_().m_91152_(
                            new SingleSelectionScreen(
                                    Minecraft.m_91087_().f_91080_,
                                    currentValue,
                                    newValue -> {
                                        // setter updates configData and rechecks changes; the
                                        // button label is then rebuilt from the chosen index.
                                        setter.accept(newValue);
                                        button.m_93666_(Component.m_237113_(lobConfig.getTrailTypeDisplay(newValue)));
                                    }
                            )
                    );
                }
            }).m_253136_();
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTicks) {
            // Vertically centres an 8 pixel text line; with a row height of 25 the label sits at
            // top + 8.
            guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, this.label, left, top + (height - 8) / 2, 0xFFFFFF);
            // Button is repositioned on every render so it follows scrolling; x = left + width -
            // 110 with width 100 leaves a 10 pixel right margin.
            this.button.m_252865_(left + width - 110);
            this.button.m_253211_(top);
            this.button.m_93674_(100);
            this.button.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }

        @Override
        public @NotNull List<? extends GuiEventListener> m_6702_() {
            // The button is this row's only child, so it is the only part that receives input.
            return List.of(this.button);
        }

        @Override
        public @NotNull List<? extends NarratableEntry> m_142437_() {
            return List.of(this.button);
        }
    }

    public static class MultiOptionEntry extends ConfigList.Entry {
        private final Component label;
        private final Button button;

        /**
         * Same flow as SingleOptionEntry, but the captured value is a set and the label comes from
         * getDisplayText.
         */
        public MultiOptionEntry(Component label, Supplier<Set<Integer>> getter, Consumer<Set<Integer>> setter) {
            this.label = label;
            Set<Integer> currentValues = getter.get();
            String displayText = getDisplayText(currentValues);

            this.button = Button.m_253074_(Component.m_237113_(displayText), button -> {
                // 打开多选屏幕
                if (Minecraft.m_91087_().f_91080_ != null) {
                    Minecraft.m_91087_().m_91152_(
                            new MultipleSelectionScreen(
                                    Minecraft.m_91087_().f_91080_,
                                    currentValues,
                                    newValues -> {
                                        // newValues replaces configData.overlayTrail through the
                                        // setter, then the label is recomputed from it.
                                        setter.accept(newValues);
                                        button.m_93666_(Component.m_237113_(getDisplayText(newValues)));
                                    }
                            )
                    );
                }
            }).m_253136_();
        }

        /**
         * Returns "None" for null or empty input; otherwise joins up to two display names, e.g.
         * three values give "A, B, ..." and two give "A, B". Which names come first follows the
         * set's iteration order.
         */
        private String getDisplayText(Set<Integer> values) {
            if (values == null || values.isEmpty()) {
                return "None";
            } else {
                // 显示选中的项，最多显示前两个
                StringBuilder sb = new StringBuilder();
                int count = 0;
                for (Integer value : values) {
                    if (count > 0) {
                        // Reaching a third element appends the ellipsis and stops, so at most two
                        // names are ever looked up.
                        if (count >= 2) {
                            sb.append(", ...");
                            break;
                        }
                        sb.append(", ");
                    }
                    // Each index is turned into text by lobConfig.getOverlayTrailDisplay.
                    String simpleName = lobConfig.getOverlayTrailDisplay(value);
                    sb.append(simpleName);
                    count++;
                }
                return sb.toString();
            }
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTicks) {
            guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, this.label, left, top + (height - 8) / 2, 0xFFFFFF);
            this.button.m_252865_(left + width - 110);
            this.button.m_253211_(top);
            this.button.m_93674_(100);
            this.button.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }

        @Override
        public @NotNull List<? extends GuiEventListener> m_6702_() {
            return List.of(this.button);
        }

        @Override
        public @NotNull List<? extends NarratableEntry> m_142437_() {
            return List.of(this.button);
        }
    }

    // 标题项
    private static class TitleEntry extends ConfigList.Entry {
        private final Component title;

        public TitleEntry(Component title) {
            this.title = title;
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTicks) {
            // Centres the title: a 60 pixel wide title in a 220 pixel row starts at left + 80.
            int textWidth = Minecraft.m_91087_().f_91062_.m_92852_(this.title);
            int x = left + (width - textWidth) / 2;
            guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, this.title, x, top + (height - 8) / 2, 0xFFFFFF);
        }

        @Override
        public @NotNull List<? extends GuiEventListener> m_6702_() {
            // No children, so a title row takes no input and adds no narration.
            return List.of();
        }

        @Override
        public @NotNull List<? extends NarratableEntry> m_142437_() {
            return List.of();
        }
    }

    // 布尔选项配置项
    private static class BooleanOptionEntry extends ConfigList.Entry {
        private final Component label;
        private final Button button;

        /**
         * The button's label starts from the getter's value when the row is built.
         */
        public BooleanOptionEntry(Component label, BooleanSupplier getter, Consumer<Boolean> setter) {
            this.label = label;
            this.button = Button.m_253074_(Component.m_237113_(getter.getAsBoolean() ? "ON" : "OFF"), button -> {
                // Reads the getter on every press instead of caching, so the toggle always flips
                // the current configData value and stays in step after edits elsewhere.
                boolean newValue = !getter.getAsBoolean();
                setter.accept(newValue);
                button.m_93666_(Component.m_237113_(newValue ? "ON" : "OFF"));
            }).m_253136_();
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTicks) {
            guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, this.label, left, top + (height - 8) / 2, 0xFFFFFF);
            this.button.m_252865_(left + width - 110);
            this.button.m_253211_(top);
            this.button.m_93674_(100);
            this.button.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }

        @Override
        public @NotNull List<? extends GuiEventListener> m_6702_() {
            return List.of(this.button);
        }

        @Override
        public @NotNull List<? extends NarratableEntry> m_142437_() {
            return List.of(this.button);
        }
    }

    // 浮点数滑块配置项
    private static class SliderOptionEntry extends ConfigList.Entry {
        private final Component label;
        private final AbstractSliderButton slider;

        /**
         * Maps a value in [min, max] onto the slider's 0 to 1 range, e.g. min 0, max 10 and value
         * 2.5 give 0.25.
         */
        public SliderOptionEntry(Component label, DoubleSupplier getter, double min, double max, Consumer<Double> setter) {
            this.label = label;
            double initialValue = getter.getAsDouble();
            double sliderValue = (initialValue - min) / (max - min);

            // When max equals min and the value equals min, the division is 0/0, so the slider
            // starts at 0.0 instead.
            if (Double.isNaN(sliderValue)) {
                sliderValue = 0.0;
            }

            // The label starts empty and is only set when m_5695_ runs.
            this.slider = new AbstractSliderButton(0, 0, 100, 20, Component.m_237113_(""), sliderValue) {
                @Override
                protected void m_5695_() {
                    // Scales f_93577_ by (max - min) and adds min; with min 0 and max 10, 0.25
                    // becomes 2.5 and is shown as "2.50".
                    double actualValue = f_93577_ * (max - min) + min;
                    this.m_93666_(Component.m_237113_(String.format("%.2f", actualValue)));
                }

                @Override
                protected void m_5697_() {
                    double actualValue = f_93577_ * (max - min) + min;
                    // Passes the rescaled value, not f_93577_ itself, to the setter.
                    setter.accept(actualValue);
                }
            };
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTicks) {
            guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, this.label, left, top + (height - 8) / 2, 0xFFFFFF);
            this.slider.m_252865_(left + width - 110);
            this.slider.m_253211_(top);
            this.slider.m_93674_(100);
            this.slider.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }

        @Override
        public @NotNull List<? extends GuiEventListener> m_6702_() {
            return List.of(this.slider);
        }

        @Override
        public @NotNull List<? extends NarratableEntry> m_142437_() {
            return List.of(this.slider);
        }
    }

    // 配置项取值用的简单提供者接口
    @FunctionalInterface
    private interface Supplier<T> {
        /**
         * SingleOptionEntry and MultiOptionEntry take this nested interface;
         * java.util.function.Supplier is not imported, so Supplier in this class always refers to
         * it.
         */
        T get();
    }
}
