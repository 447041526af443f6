/*
 * Lets the user edit two lobConfig settings, a trail type integer and a set of overlay trail
 * integers, on a working copy that only reaches the config when saved. The constructor reads the
 * config twice: once into configData for edits and once into originalConfigData as the baseline.
 * Each row's button opens a picker screen, and the picker's callback writes configData and calls
 * checkForChanges. Save writes configData back, calls lobConfig.saveConfig and re-reads the
 * baseline, while cancel and m_7379_ copy the baseline over the edits. Both paths then pass parent
 * to f_96541_.m_91152_.
 */
package com.DravoDor.zylob.client.screen;

import com.DravoDor.zylob.config.lobConfig;

import java.util.List;
import java.util.Set;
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
    private final Screen parent;
    private ConfigList list;

    private Button saveButton;

    /**
     * Holds one snapshot of the two edited settings; the screen keeps two instances and compares
     * them field by field.
     */
    public static class ConfigData {
        public int trailType;
        public Set<Integer> overlayTrail;
    }

    /**
     * Working copy that the row callbacks write into; only saveChanges pushes it to lobConfig.
     */
    private final ConfigData configData = new ConfigData();
    /**
     * Baseline read from lobConfig; checkForChanges compares against it and discardChanges copies
     * it back.
     */
    private final ConfigData originalConfigData = new ConfigData();

    /**
     * Drives the save button's f_93623_ and the unsaved-changes line drawn in m_88315_.
     */
    private boolean hasChanges = false;

    public GlobalSelectionScreen(Screen parent) {
        super(Component.m_237115_("zylob.ui.global.config"));
        this.parent = parent;

        // Both snapshots come from the same config reads, so hasChanges starts false.
        loadConfigToData(configData);
        loadConfigToData(originalConfigData);
    }

    private void loadConfigToData(ConfigData data) {
        data.trailType = lobConfig.TRAIL_TYPE.get();
        data.overlayTrail = lobConfig.getCurrentOverlayTrail();
    }

    private void saveDataToConfig(ConfigData data) {
        lobConfig.TRAIL_TYPE.set(data.trailType);
        lobConfig.setOverlayTrail(data.overlayTrail);
    }

    /**
     * The sets are compared with equals, so order doesn't matter: {1,2} against {2,1} counts as
     * unchanged, while adding or removing any value sets hasChanges to true.
     */
    private void checkForChanges() {
        hasChanges = (configData.trailType != originalConfigData.trailType) ||
                !configData.overlayTrail.equals(originalConfigData.overlayTrail);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // The list spans y 32 to height - 64 with 25 pixel rows, which leaves room below for the
        // rule button at height - 56 and the save/cancel row at height - 30.
        list = new ConfigList(f_96541_, this.f_96543_, this.f_96544_, 32, this.f_96544_ - 64, 25);
        this.m_7787_(list);

        // The getter is read when the entry is built, so each m_7856_ call shows the current
        // working value; the setter stores the new value and recomputes hasChanges.
        list.m_7085_(new SingleOptionEntry(
                Component.m_237115_("zylob.ui.trail.type"),
                () -> configData.trailType,
                value -> {
                    configData.trailType = value;
                    checkForChanges();
                }
        ));

        list.m_7085_(new MultiOptionEntry(
                Component.m_237115_("zylob.ui.overlay.trail"),
                () -> configData.overlayTrail,
                value -> {
                    configData.overlayTrail = value;
                    checkForChanges();
                }
        ));

        int buttonY = this.f_96544_ - 30;
        int buttonWidth = 100;
        int buttonSpacing = 10;

        // Save and cancel sit on either side of the center with a 10 pixel gap: for width 400,
        // save spans x 95 to 195 and cancel spans 205 to 305.
        saveButton = Button.m_253074_(
                Component.m_237115_("zylob.ui.save"),
                button -> saveChanges()
        ).m_252987_(this.f_96543_ / 2 - buttonWidth - buttonSpacing / 2, buttonY, buttonWidth, 20).m_253136_();
        this.m_142416_(saveButton);

        Button cancelButton = Button.m_253074_(
                Component.m_237115_("gui.cancel"),
                button -> discardChanges()
        ).m_252987_(this.f_96543_ / 2 + buttonSpacing / 2, buttonY, buttonWidth, 20).m_253136_();
        this.m_142416_(cancelButton);

        // Passes this screen to WeaponTrailRuleListScreen.openGlobal; configData and hasChanges
        // are not touched here.
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("zylob.ui.rule.global.button"),
                button -> WeaponTrailRuleListScreen.openGlobal(this)
        ).m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 56, 200, 20).m_253136_());

        // The save button's f_93623_ is set from hasChanges only here, at the end of m_7856_;
        // checkForChanges itself doesn't touch the button.
        updateButtonStates();
    }

    /**
     * The order matters: the working copy goes to lobConfig first, then it is persisted, then the
     * baseline is re-read so that originalConfigData matches what was just saved.
     */
    private void saveChanges() {
        saveDataToConfig(configData);

        lobConfig.saveConfig();

        loadConfigToData(originalConfigData);
        hasChanges = false;

        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    /**
     * The baseline's set reference is copied rather than a new set, so afterwards both snapshots
     * share one overlay set object.
     */
    private void discardChanges() {
        configData.trailType = originalConfigData.trailType;
        configData.overlayTrail = originalConfigData.overlayTrail;

        hasChanges = false;

        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    private void updateButtonStates() {
        saveButton.f_93623_ = hasChanges;
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Drawing order is m_280273_, then the list, then the title centered at y 15, then the
        // notice, and super.m_88315_ last so the added buttons draw over the list.
        this.m_280273_(guiGraphics);
        list.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        // The notice is placed at height - 66, just above the list's bottom edge at height - 64.
        if (hasChanges) {
            guiGraphics.m_280653_(this.f_96547_,
                    Component.m_237115_("zylob.ui.unsaved.changes")
                            .m_130938_(style -> style.m_178520_(0xFF5555)),
                    this.f_96543_ / 2, this.f_96544_ - 66, 0xFFFFFF);
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    /**
     * Closing through m_7379_ behaves like Cancel: edits are dropped, not saved.
     */
    @Override
    public void m_7379_() {
        discardChanges();
    }

    /**
     * Row list shared by both entry types; its m_7085_ override returns 0 whatever super returns.
     */
    private static class ConfigList extends ContainerObjectSelectionList<ConfigList.Entry> {
        public ConfigList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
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

    private static class SingleOptionEntry extends ConfigList.Entry {
        private final Component label;
        private final Button button;

        /**
         * currentValue is read once when the entry is built and captured by the button's handler.
         */
        public SingleOptionEntry(Component label, java.util.function.Supplier<Integer> getter, java.util.function.Consumer<Integer> setter) {
            this.label = label;
            int currentValue = getter.get();
            String displayText = lobConfig.getTrailTypeDisplay(currentValue);

            this.button = Button.m_253074_(
                    Component.m_237113_(displayText),
                    button -> {
                        // The picker only opens when a current screen is set, and that screen
                        // becomes its parent; the picker's callback stores the choice through
                        // setter and relabels this button with lobConfig.getTrailTypeDisplay.
                        if (Minecraft.m_91087_().f_91080_ != null) {
                            Minecraft.m_91087_().m_91152_(new SingleSelectionScreen(
                                    Minecraft.m_91087_().f_91080_,
                                    currentValue,
                                    value -> {
                                        setter.accept(value);
                                        button.m_93666_(Component.m_237113_(lobConfig.getTrailTypeDisplay(value)));
                                    }
                            ));
                        }
                    }
            ).m_253136_();
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTicks) {
            // Centers the 8 pixel tall label vertically: with height 25 it is drawn at top + 8.
            guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, label, left, top + (height - 8) / 2, 0xFFFFFF);

            // The button is placed 110 pixels in from the row's right edge and is 100 wide,
            // leaving a 10 pixel margin; these bounds are reapplied from the row's current values
            // on every draw.
            button.m_252865_(left + width - 110);
            button.m_253211_(top);
            button.m_93674_(100);
            button.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        }

        /**
         * The button is the row's only child, so input and narration both go to it.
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

    /**
     * Uses the same row layout as SingleOptionEntry but edits a set of overlay values through
     * MultipleSelectionScreen.
     */
    public static class MultiOptionEntry extends ConfigList.Entry {
        private final Component label;
        private final Button button;

        public MultiOptionEntry(Component label, java.util.function.Supplier<Set<Integer>> getter, java.util.function.Consumer<Set<Integer>> setter) {
            this.label = label;
            Set<Integer> currentValues = getter.get();
            String displayText = getDisplayText(currentValues);

            this.button = Button.m_253074_(
                    Component.m_237113_(displayText),
                    button -> {
                        if (Minecraft.m_91087_().f_91080_ != null) {
                            // MultipleSelectionScreen copies currentValues into its own set and
                            // reports a new HashSet, which the setter stores in configData.
                            Minecraft.m_91087_().m_91152_(new MultipleSelectionScreen(
                                    Minecraft.m_91087_().f_91080_,
                                    currentValues,
                                    values -> {
                                        setter.accept(values);
                                        button.m_93666_(Component.m_237113_(getDisplayText(values)));
                                    }
                            ));
                        }
                    }
            ).m_253136_();
        }

        /**
         * Shows at most two display names, adding ", ..." if more remain, and gives "None" for
         * null or empty. With three values a, b, c in iteration order: at count 0 it appends a, at
         * count 1 it appends ", " and b, and at count 2 it appends ", ..." and stops, giving "a,
         * b, ...". Exactly two values give "a, b" with no ellipsis.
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
                sb.append(lobConfig.getOverlayTrailDisplay(value));
                count++;
            }
            return sb.toString();
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTicks) {
            guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, label, left, top + (height - 8) / 2, 0xFFFFFF);

            button.m_252865_(left + width - 110);
            button.m_253211_(top);
            button.m_93674_(100);
            button.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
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
