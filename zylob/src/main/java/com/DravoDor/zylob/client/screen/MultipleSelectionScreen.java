/*
 * Lets the user toggle any number of values from lobConfig.OVERLAY_TRAIL_OPTIONS and reports the
 * result through onSelect. The constructor copies the caller's set into selectedValues, and
 * m_7856_ builds one toggle row per option and records it in optionEntries. onOptionToggled and
 * clearOverlayTrailType change the set and relabel the rows. Nothing is reported until m_7379_,
 * which the Back button also calls; it passes a copy of the selection to onSelect and hands parent
 * to f_96541_.m_91152_.
 */
package com.DravoDor.zylob.client.screen;

import com.DravoDor.zylob.config.lobConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
public class MultipleSelectionScreen extends Screen {
    private final Screen parent;
    private final Consumer<Set<Integer>> onSelect;
    private OptionList optionList;
    /**
     * Working selection; the caller's set is copied in here and never modified.
     */
    private final Set<Integer> selectedValues = new HashSet<>();
    /**
     * Maps each option value to its row so a toggle can relabel just that row; it is rebuilt on
     * each m_7856_ call.
     */
    private final Map<Integer, OptionEntry> optionEntries = new HashMap<>();

    public MultipleSelectionScreen(Screen parent, Set<Integer> currentValues, Consumer<Set<Integer>> onSelect) {
        super(Component.m_237115_("zylob.ui.overlay.trail.select"));
        this.parent = parent;
        this.onSelect = onSelect;

        selectedValues.addAll(currentValues);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        optionList = new OptionList(f_96541_, this.f_96543_, this.f_96544_, 50, this.f_96544_ - 35, 25);
        this.m_7787_(optionList);
        // Clearing first keeps rows from an earlier m_7856_ call out of the map.
        optionEntries.clear();

        for (Integer value : lobConfig.OVERLAY_TRAIL_OPTIONS.keySet()) {
            String displayText = lobConfig.getOverlayTrailDisplay(value);
            boolean isSelected = selectedValues.contains(value);
            // Each row's initial mark comes from selectedValues, so a rebuilt list keeps earlier
            // toggles.
            OptionEntry entry = new OptionEntry(Component.m_237113_(displayText), value, isSelected, this::onOptionToggled);
            optionList.m_7085_(entry);
            optionEntries.put(value, entry);
        }

        // Clear spans width/2 - 100 to width/2 and Back starts at width/2 + 5, leaving a 5 pixel
        // gap. Clear only empties the working set; the result is reported when Back runs m_7379_.
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("gui.clear"),
                button -> clearOverlayTrailType()
        ).m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 28, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("gui.back"),
                button -> m_7379_()
        ).m_252987_(this.f_96543_ / 2 + 5, this.f_96544_ - 28, 100, 20).m_253136_());
    }

    /**
     * Flips membership, so two clicks on one value restore the starting state. A value with no row
     * in optionEntries still changes the set but relabels nothing.
     */
    private void onOptionToggled(int value) {
        if (selectedValues.contains(value)) {
            selectedValues.remove(value);
        } else {
            selectedValues.add(value);
        }

        OptionEntry entry = optionEntries.get(value);
        if (entry != null) {
            entry.setSelected(selectedValues.contains(value));
        }
    }

    /**
     * Empties the local selection and unmarks every row; onSelect is not called here.
     */
    public void clearOverlayTrailType() {
        selectedValues.clear();

        for (OptionEntry entry : optionEntries.values()) {
            entry.setSelected(false);
        }
    }

    @Override
    public void m_7379_() {
        // A new HashSet is passed, so later toggles on this screen can't alter the set the
        // callback stored; every close through here reports the selection.
        onSelect.accept(new HashSet<>(selectedValues));

        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(guiGraphics);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        // Appends ": " and the set size, giving ": 3" when three values are selected; the count is
        // recomputed on every draw.
        guiGraphics.m_280653_(this.f_96547_,
                Component.m_237115_("zylob.ui.selected.count").m_130946_(": " + selectedValues.size()),
                this.f_96543_ / 2, 35, 0xAAAAAA);

        optionList.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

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

    private static class OptionEntry extends OptionList.Entry {
        private final Component displayText;
        private final int value;
        private final Consumer<Integer> onToggle;
        /**
         * Null until the first m_6311_ call; setSelected before that only updates isSelected, and
         * the label is built from isSelected when the button is created.
         */
        private Button button;
        private boolean isSelected;

        public OptionEntry(Component displayText, int value, boolean isSelected, Consumer<Integer> onToggle) {
            this.displayText = displayText;
            this.value = value;
            this.isSelected = isSelected;
            this.onToggle = onToggle;
        }

        public void setSelected(boolean selected) {
            this.isSelected = selected;
            updateButtonText();
        }

        /**
         * Selected rows get the extra prefix before the text, and unselected ones get an empty
         * literal followed by the same text.
         */
        private void updateButtonText() {
            if (button != null) {
                Component buttonText = isSelected ?
                        Component.m_237113_("§b--> ").m_7220_(displayText) :
                        Component.m_237113_("").m_7220_(displayText);
                button.m_93666_(buttonText);
            }
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTicks) {
            // The button is created lazily on first render
            if (button == null) {
                Component buttonText = isSelected ?
                        Component.m_237113_("§b--> ").m_7220_(displayText) :
                        Component.m_237113_("").m_7220_(displayText);
                button = Button.m_253074_(
                        buttonText,
                        button -> onToggle.accept(value)
                ).m_253136_();
            }

            // The button takes the row's full left edge and width on every draw.
            button.m_252865_(left);
            button.m_253211_(top);
            button.m_93674_(width);
            button.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }

        @Override
        public @NotNull List<? extends GuiEventListener> m_6702_() {
            // Before the first draw the row exposes no children, so it can't receive input until
            // it has been rendered once.
            return button != null ? List.of(button) : List.of();
        }

        @Override
        public @NotNull List<? extends NarratableEntry> m_142437_() {
            return button != null ? List.of(button) : List.of();
        }
    }
}
