/*
 * Shows each key of lobConfig.TRAIL_TYPE_OPTIONS as a full-width button in a scrolling list,
 * marking the one equal to currentValue. A click reports the chosen key through onSelect and then
 * hands parent to m_91152_. Cancel and m_7379_ hand back parent without calling onSelect, so the
 * caller's value stays as it was.
 */
package com.DravoDor.zylob.client.screen;

import com.DravoDor.zylob.config.lobConfig;

import java.util.List;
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
public class SingleSelectionScreen extends Screen {
    private final Screen parent;
    /**
     * Used only to mark the preselected option; this screen never changes it.
     */
    private final int currentValue;
    private final Consumer<Integer> onSelect;
    private OptionList optionList;

    public SingleSelectionScreen(Screen parent, int currentValue, Consumer<Integer> onSelect) {
        super(Component.m_237115_("zylob.ui.dropdown.title"));
        this.parent = parent;
        this.currentValue = currentValue;
        this.onSelect = onSelect;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // The list fills y 35 to height-35 with 25-high rows, leaving the bottom strip for the
        // cancel button at height-28.
        this.optionList = new OptionList(f_96541_, f_96543_, f_96544_, 35, f_96544_ - 35, 25);
        this.m_7787_(this.optionList);

        // Option order follows the key iteration order of TRAIL_TYPE_OPTIONS.
        for (Integer value : lobConfig.TRAIL_TYPE_OPTIONS.keySet()) {
            String displayText = lobConfig.getTrailTypeDisplay(value);
            // currentValue is an int, so the boxed key is unboxed and compared by value, not by
            // reference.
            boolean isSelected = (value == currentValue);
            this.optionList.m_7085_(new OptionEntry(
                    Component.m_237113_(displayText),
                    value,
                    isSelected,
                    this::onOptionSelected
            ));
        }

        // Cancel goes through m_7379_, so it shares the close path that skips onSelect.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), (button) -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 28, 200, 20).m_253136_());
    }

    private void onOptionSelected(int value) {
        // The callback runs before the switch back, so the parent sees the new value when it is
        // shown again.
        onSelect.accept(value);
        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        this.optionList.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    /**
     * Plain scrolling list of option buttons.
     */
    private static class OptionList extends ContainerObjectSelectionList<OptionList.Entry> {
        public OptionList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
            this.m_93488_(false);
            this.m_93496_(false);
        }

        @Override
        public int m_7085_(@NotNull Entry entry) {
            // Adds the entry through the superclass. The loop above does not use the returned
            // value.
            super.m_7085_(entry);
            return 0;
        }

        public abstract static class Entry extends ContainerObjectSelectionList.Entry<Entry> {
            @Override
            public abstract void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                                         int mouseX, int mouseY, boolean isMouseOver, float partialTick);
        }
    }

    /**
     * A single button covering the whole row. Its click passes the row's key to the screen's
     * selection handler.
     */
    private static class OptionEntry extends OptionList.Entry {
        private final Button button;

        public OptionEntry(Component displayText, int value, boolean isSelected, Consumer<Integer> onSelect) {
            Component buttonText = displayText;
            if (isSelected) {
                // Only the preselected entry gets this prefix in front of its display text.
                buttonText = Component.m_237113_("§b--> ").m_7220_(displayText);
            }

            this.button = Button.m_253074_(buttonText, button -> {
                onSelect.accept(value);
            }).m_253136_();
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean isMouseOver, float partialTick) {
            // Repositioned on every render so that the button follows the row while scrolling and
            // spans its full width.
            button.m_252865_(left);
            button.m_253211_(top);
            button.m_93674_(width);
            button.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }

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
