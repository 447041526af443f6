/*
 * Shows each entry of lobConfig's static particle option map as a toggle button and saves the
 * chosen keys as the static particle list. The selection lives in one HashSet that the screen
 * mutates and every OptionEntry reads by reference. Each row therefore redraws its selected prefix
 * from the set on every frame. Toggling and Clear change the set and rebuild the rows. Save writes
 * the set to the config, persists it and returns to the parent, while Cancel and the close hook
 * return without writing. The constructor and Clear fall back to the smallest option key, and the
 * last selected value cannot be toggled off, so the set stays non-empty.
 */
package com.DravoDor.zylob.client.screen.particle_setting;

import com.DravoDor.zylob.config.lobConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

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
public class StaticParticleListSelectionScreen extends Screen {
    private final Screen parent;
    /**
     * Shared with every OptionEntry. Saved values that are not option keys stay here too, count
     * toward the one-value minimum and are saved back.
     */
    private final Set<Integer> selectedValues = new HashSet<>();
    private final int firstValue;
    private OptionList optionList;

    public StaticParticleListSelectionScreen(Screen parent) {
        super(Component.m_237115_("zylob.ui.static.particle.list.select"));
        this.parent = parent;
        // 加载已经选中的值
        List<? extends Integer> savedList = lobConfig.STATIC_PARTICLE_LIST.get();
        // A null saved list is handled like an empty one, so the fallback below applies.
        if (savedList != null) {
            selectedValues.addAll(savedList);
        }
        // This is the smallest option key and serves as the fallback selection. An empty option
        // map makes Collections.min throw NoSuchElementException.
        firstValue = Collections.min(lobConfig.STATIC_PARTICLE_LIST_OPTIONS.keySet());
        if (selectedValues.isEmpty()) selectedValues.add(firstValue);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Rows run from 35 px down to 55 px above the bottom at 25 px each, above the buttons at
        // height - 28.
        optionList = new OptionList(f_96541_, this.f_96543_, this.f_96544_, 35, this.f_96544_ - 55, 25);
        m_7787_(optionList);
        // Rows are built from the current set, so the selection survives a rebuild of the widgets.
        populateEntries();


        int bottomY = this.f_96544_ - 28;
        // Example with width 400: the three 80 px buttons start at x 75, 160 and 245, with 5 px
        // between each pair.
        int buttonWidth = 80;  // 按钮宽度
        int spacing = 5;       // 按钮间距

        // 保存按钮
        this.m_142416_(Button.m_253074_(Component.m_237115_("zylob.ui.save"), button -> saveAndClose())
                .m_252987_(this.f_96543_ / 2 - (buttonWidth * 3 / 2) - spacing, bottomY, buttonWidth, 20)
                .m_253136_());

        // 清空按钮
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.clear"), button -> {
                    // Clearing resets to the single fallback value rather than leaving the set
                    // empty.
                    selectedValues.clear();
                    selectedValues.add(firstValue);
                    refreshEntries();
                }).m_252987_(this.f_96543_ / 2 - buttonWidth / 2, bottomY, buttonWidth, 20)
                .m_253136_());

        // 取消按钮
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), button -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 + buttonWidth / 2 + spacing, bottomY, buttonWidth, 20)
                .m_253136_());
    }

    private void populateEntries() {
        for (Integer value : lobConfig.STATIC_PARTICLE_LIST_OPTIONS.keySet()) {
            String text = lobConfig.STATIC_PARTICLE_LIST_OPTIONS.get(value);
            optionList.m_7085_(new OptionEntry(
                    Component.m_237113_(text),
                    value,
                    selectedValues.contains(value),
                    selectedValues,
                    this::onOptionToggle
            ));
        }
    }

    private void refreshEntries() {
        // Empties the list's child entries, then adds one fresh OptionEntry per option key.
        optionList.m_6702_().clear(); // 清空整个列表
        populateEntries();             // 重新创建所有条目
    }

    /**
     * Example: with {3} selected, toggling 3 does nothing. Toggling 5 gives {3, 5}, and toggling 3
     * after that leaves {5}.
     */
    private void onOptionToggle(int value) {
        if (selectedValues.contains(value)) {
            // 检查是否是最后一个选中项
            if (selectedValues.size() <= 1) {
                return; // 阻止取消选中
            }
            selectedValues.remove(value);
        } else {
            selectedValues.add(value);
        }
        refreshEntries(); // 刷新条目
    }

    private void saveAndClose() {
        // 直接保存整数列表
        lobConfig.STATIC_PARTICLE_LIST.set(new ArrayList<>(selectedValues));
        lobConfig.saveConfig();
        // Leaves through m_7379_, the same path the Cancel button takes.
        this.m_7379_();
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(guiGraphics);
        // The list is drawn before the title and the buttons, so both stay on top of the rows.
        optionList.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

    private static class OptionList extends ContainerObjectSelectionList<OptionList.Entry> {
        public OptionList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
            // 不渲染列表背景及顶部和底部阴影
            this.m_93488_(false);
            this.m_93496_(false);
        }

        @Override
        public int m_7085_(@NotNull OptionList.Entry entry) {
            // Passes through the index the base list returns.
            return super.m_7085_(entry);
        }

        // 静态内部Entry类
        public abstract static class Entry extends ContainerObjectSelectionList.Entry<Entry> {
            public abstract void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left,
                                         int width, int height, int mouseX, int mouseY,
                                         boolean hovered, float partialTicks);
        }
    }

    // 静态内部选项条目类
    private static class OptionEntry extends OptionList.Entry {
        private final Button button;
        private final int value;
        private final Set<Integer> selectedValues;
        private final Component baseText; // 保存原始文本

        /**
         * The selected flag only sets the text the button is created with. m_6311_ recomputes the
         * selection from the shared set each frame.
         */
        public OptionEntry(Component displayText, int value,
                           boolean selected, Set<Integer> selectedValues,
                           Consumer<Integer> onToggle) {
            this.value = value;
            this.selectedValues = selectedValues;
            this.baseText = displayText; // 保存基础文本

            // A click hands this row's key to onOptionToggle. No bounds are set here because
            // m_6311_ sets position and width every frame.
            this.button = Button.m_253074_(getDisplayText(baseText, selected),
                    btn -> onToggle.accept(value)
            ).m_253136_();
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left,
                            int width, int height, int mouseX, int mouseY,
                            boolean hovered, float partialTicks) {
            // 动态更新按钮文本
            boolean isSelected = selectedValues.contains(value);
            // Relabelled every frame, so the current selection shows even before the rows are
            // rebuilt.
            this.button.m_93666_(getDisplayText(baseText, isSelected));

            // The button fills the whole row width at the list-supplied left and top.
            this.button.m_252865_(left);
            this.button.m_253211_(top);
            this.button.m_93674_(width);
            this.button.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }

        // 自定义文本格式化
        private Component getDisplayText(Component base, boolean selected) {
            // Selected rows get a formatted arrow before the label. Unselected rows append the
            // label to an empty literal, so only the label shows.
            String prefix = selected ? "§b-->" : ""; // 选中时的前缀样式
            return Component.m_237113_(prefix).m_7220_(base);
        }

        /**
         * The button is the row's only event listener and its only narratable.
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
