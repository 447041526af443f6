/*
 * Lets the user edit the appearance part of a WeaponTrailDraft: trail type, overlay trails, an RGB
 * colour, static particle text and count, and ender rift text, shown as six rows in a scrolling
 * SettingList. Each SettingEntry builds its widgets lazily. Its text fields write straight into
 * the draft's public fields and then re-check whether saving is allowed through
 * draft.isMeaningful(). The two selection rows open SingleSelectionScreen or
 * MultipleSelectionScreen with this screen as parent, and their callbacks assign into the same
 * draft. The conditions button opens WeaponTrailRuleEditScreen on the same draft object, so edits
 * made on either screen are shared. Save passes draft.toRule() to onSave and then hands listParent
 * back.
 */
package com.DravoDor.zylob.client.screen;

import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.util.WeaponTrailRule;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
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
public class WeaponTrailSettingsScreen extends Screen {

    /**
     * Row indices, one per SettingEntry. ROW_COUNT is the index of the particle-count row, not a
     * total. ROW_TOTAL is the number of rows that m_7856_ creates.
     */
    private static final int ROW_TRAIL = 0;
    private static final int ROW_OVERLAY = 1;
    private static final int ROW_COLOR = 2;
    private static final int ROW_STATIC = 3;
    private static final int ROW_COUNT = 4;
    private static final int ROW_ENDER_RIFT = 5;
    private static final int ROW_TOTAL = 6;

    /**
     * Layout in pixels: the list starts 24 below the top, and each row is 24 high with a 20-high
     * control. A row's content is 72 + 252 = 324 wide, centred in the list width.
     */
    private static final int LIST_TOP = 24;
    private static final int ROW_HEIGHT = 24;
    private static final int CONTROL_HEIGHT = 20;
    private static final int LABEL_WIDTH = 72;
    private static final int CONTROL_WIDTH = 252;

    /**
     * Screen handed back on save, cancel or m_7379_. It is also passed on to
     * WeaponTrailRuleEditScreen so that screen can return to the same place.
     */
    private final Screen listParent;
    /**
     * Mutable working copy shared with the selection and conditions screens. Every widget writes
     * into it in place.
     */
    private final WeaponTrailDraft draft;
    private final Consumer<WeaponTrailRule> onSave;
    private SettingList list;
    private Button saveButton;

    public WeaponTrailSettingsScreen(Screen listParent, WeaponTrailDraft draft,
                                     Consumer<WeaponTrailRule> onSave) {
        super(titleFor(draft));
        this.listParent = listParent;
        this.draft = draft;
        this.onSave = onSave;
    }

    /**
     * Static because it runs inside the super(...) call, before any field is set. With a weapon id
     * present, the title becomes the base key's text, then " · ", then the id. A null draft or a
     * null id gives the plain key.
     */
    private static Component titleFor(WeaponTrailDraft draft) {
        Component base = Component.m_237115_("zylob.ui.rule.settings.title");
        String weapon = draft == null ? null : draft.weaponId();
        return weapon == null ? base : Component.m_237113_(base.getString() + " \u00b7 " + weapon);
    }

    /**
     * Rebuilds the list and the buttons from scratch, so entries are new each time this runs. The
     * list spans from y 24 to height - 34, which leaves room for the button row at height - 30.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;

        this.list = new SettingList(this.f_96541_, this.f_96543_, this.f_96544_,
                LIST_TOP, this.f_96544_ - 34, ROW_HEIGHT);
        this.m_7787_(this.list);

        // Adds one entry per row index from 0 to ROW_TOTAL - 1, in that order. This order is the
        // order shown on screen.
        for (int row = 0; row < ROW_TOTAL; row++) {
            this.list.m_7085_(new SettingEntry(row));
        }

        // Three buttons, each 100 wide, placed at centerX - 160, centerX - 50 and centerX + 60.
        // This leaves 10-pixel gaps, and the row spans 320 pixels centred on centerX.
        int buttonY = this.f_96544_ - 30;
        int buttonWidth = 100;
        this.m_142416_(Button.m_253074_(Component.m_237115_("zylob.ui.rule.tab.conditions"),
                        button -> this.openConditions())
                .m_252987_(centerX - 160, buttonY, buttonWidth, 20)
                .m_253136_());
        this.saveButton = Button.m_253074_(Component.m_237115_("zylob.ui.save"),
                        button -> this.saveChanges())
                .m_252987_(centerX - 50, buttonY, buttonWidth, 20)
                .m_253136_();
        this.m_142416_(this.saveButton);
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"),
                        button -> this.backToList())
                .m_252987_(centerX + 60, buttonY, buttonWidth, 20)
                .m_253136_());

        // Sets the initial enabled state from the draft as it is when the screen opens.
        this.updateSaveButton();
    }

    /**
     * saveButton is null until m_7856_ has assigned it, so a responder that fires earlier is
     * ignored here.
     */
    private void updateSaveButton() {
        if (this.saveButton != null) {
            this.saveButton.f_93623_ = this.draft.isMeaningful();
        }
    }

    private void openConditions() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new WeaponTrailRuleEditScreen(this.listParent, this.draft, this.onSave));
        }
    }

    /**
     * Re-checks isMeaningful even though the button is disabled in that case, so no caller can
     * store an incomplete rule.
     */
    private void saveChanges() {
        if (!this.draft.isMeaningful()) {
            return;
        }
        this.onSave.accept(this.draft.toRule());
        this.backToList();
    }

    private void backToList() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.listParent);
        }
    }

    /**
     * Routes to backToList without calling onSave, so this path drops unsaved edits exactly like
     * Cancel.
     */
    @Override
    public void m_7379_() {
        this.backToList();
    }

    private void openTrailSelection() {
        if (this.f_96541_ == null) return;
        this.f_96541_.m_91152_(new SingleSelectionScreen(this, this.draft.trailType,
                value -> this.draft.trailType = value));
    }

    /**
     * The returned values are copied into a new LinkedHashSet. The draft therefore gets its own
     * set, with duplicates dropped and the iteration order of the returned collection kept.
     */
    private void openOverlaySelection() {
        if (this.f_96541_ == null) return;
        this.f_96541_.m_91152_(new MultipleSelectionScreen(this, this.draft.overlays,
                values -> this.draft.overlays = new LinkedHashSet<>(values)));
    }

    private Component trailTypeLabel() {
        if (this.draft.trailType == WeaponTrailDraft.UNSET) {
            return Component.m_237115_("zylob.ui.rule.unset");
        }
        return Component.m_237113_(lobConfig.getTrailTypeDisplay(this.draft.trailType));
    }

    private Component overlayLabel() {
        if (this.draft.overlays.isEmpty()) {
            return Component.m_237115_("zylob.ui.rule.unset");
        }
        // Shows at most two overlay names and stops after the second, adding ", ..." when more
        // are selected. Ids with no display name appear as "?".
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (Integer value : this.draft.overlays) {
            // Adds a separator before every name except the first, so one overlay gives just its
            // name and two give "a, b".
            if (count > 0) builder.append(", ");
            String display = lobConfig.getOverlayTrailDisplay(value);
            builder.append(display == null ? "?" : display);
            if (++count >= 2) {
                if (this.draft.overlays.size() > 2) builder.append(", ...");
                break;
            }
        }
        return Component.m_237113_(builder.toString());
    }

    /**
     * Paints the background, then the title centred at y 15, then the list. The list is drawn
     * before the superclass call, so whatever that call paints lands above the rows.
     */
    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(guiGraphics);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);
        this.list.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    private static class SettingList extends TrailRuleList<SettingEntry> {
        public SettingList(Minecraft minecraft, int width, int height,
                           int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
        }
    }

    /**
     * Holds the widgets for one row, chosen by row. The single field slot is reused by the static,
     * count and ender rift rows, since an entry only ever has one row.
     */
    private class SettingEntry extends ContainerObjectSelectionList.Entry<SettingEntry> {

        private final int row;
        private Button button;
        private CustomEditBox redField;
        private CustomEditBox greenField;
        private CustomEditBox blueField;
        private CustomEditBox field;

        SettingEntry(int row) {
            this.row = row;
        }

        /**
         * Creates widgets only when their slot is still null, so later calls keep existing widgets
         * and their edit state. Button labels are computed at creation, so they show the draft as
         * it was when the entry was built.
         */
        private void ensureWidgets() {
            switch (this.row) {
                case ROW_TRAIL -> {
                    if (this.button == null) {
                        this.button = Button.m_253074_(trailTypeLabel(),
                                b -> openTrailSelection()).m_253136_();
                    }
                }
                case ROW_OVERLAY -> {
                    if (this.button == null) {
                        this.button = Button.m_253074_(overlayLabel(),
                                b -> openOverlaySelection()).m_253136_();
                    }
                }
                case ROW_COLOR -> {
                    if (this.redField == null) {
                        this.redField = colorField(draft.redText, value -> draft.redText = value);
                        this.greenField = colorField(draft.greenText, value -> draft.greenText = value);
                        this.blueField = colorField(draft.blueText, value -> draft.blueText = value);
                    }
                }
                case ROW_STATIC -> {
                    if (this.field == null) {
                        this.field = new CustomEditBox(WeaponTrailSettingsScreen.this.f_96547_,
                                0, 0, CONTROL_WIDTH, CONTROL_HEIGHT,
                                Component.m_237115_("zylob.ui.rule.static"));
                        this.field.setHint(Component.m_237115_("zylob.ui.rule.static.hint"));
                        // Maximum input lengths: 400 characters for static particles, 4 for the
                        // count, 200 for ender rift, and 3 for each colour channel.
                        this.field.setMaxLength(400);
                        // The value is set before the responder is attached, so filling the box
                        // from the draft does not go through the callback.
                        this.field.setValue(draft.staticParticlesText);
                        this.field.setResponder(value -> {
                            draft.staticParticlesText = value;
                            updateSaveButton();
                        });
                    }
                }
                case ROW_COUNT -> {
                    if (this.field == null) {
                        this.field = new CustomEditBox(WeaponTrailSettingsScreen.this.f_96547_,
                                0, 0, 90, CONTROL_HEIGHT,
                                Component.m_237115_("zylob.ui.rule.count"));
                        this.field.setHint(Component.m_237115_("zylob.ui.rule.count.hint"));
                        this.field.setMaxLength(4);
                        this.field.setValue(draft.staticCountText);
                        this.field.setResponder(value -> {
                            draft.staticCountText = value;
                            updateSaveButton();
                        });
                    }
                }
                case ROW_ENDER_RIFT -> {
                    if (this.field == null) {
                        this.field = new CustomEditBox(WeaponTrailSettingsScreen.this.f_96547_,
                                0, 0, CONTROL_WIDTH, CONTROL_HEIGHT,
                                Component.m_237115_("zylob.ui.rule.enderRift"));
                        this.field.setHint(Component.m_237115_("zylob.ui.rule.enderRift.hint"));
                        this.field.setMaxLength(200);
                        // Only this text is null-checked. A null enderRiftTrailText shows as an
                        // empty box.
                        this.field.setValue(draft.enderRiftTrailText == null
                                ? "" : draft.enderRiftTrailText);
                        this.field.setResponder(value -> {
                            draft.enderRiftTrailText = value;
                            updateSaveButton();
                        });
                    }
                }
            }
        }

        /**
         * Builds one 60-wide channel box. The responder stores the text through the given setter
         * and then refreshes the save button's state.
         */
        private CustomEditBox colorField(String value, Consumer<String> responder) {
            CustomEditBox box = new CustomEditBox(WeaponTrailSettingsScreen.this.f_96547_,
                    0, 0, 60, CONTROL_HEIGHT,
                    Component.m_237115_("zylob.ui.rule.color"));
            box.setHint(Component.m_237115_("zylob.ui.rule.color.hint"));
            box.setMaxLength(3);
            box.setValue(value);
            box.setResponder(newValue -> {
                responder.accept(newValue);
                updateSaveButton();
            });
            return box;
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left,
                            int width, int height, int mouseX, int mouseY, boolean isMouseOver,
                            float partialTicks) {
            // Runs before layout because a row may render before m_6702_ has ever been called.
            // Example: with width 400, contentLeft = left + 38 and controlLeft = left + 110. If
            // width is narrower than 324, the max keeps the content at left.
            ensureWidgets();
            int rowWidth = LABEL_WIDTH + CONTROL_WIDTH;
            int contentLeft = left + Math.max(0, (width - rowWidth) / 2);
            int controlLeft = contentLeft + LABEL_WIDTH;
            int controlTop = top + 2;

            guiGraphics.m_280430_(font(), label(), contentLeft, top + 6, 0xFFFFFF);

            switch (this.row) {
                case ROW_TRAIL, ROW_OVERLAY -> {
                    this.button.m_252865_(controlLeft);
                    this.button.m_253211_(controlTop);
                    this.button.m_93674_(CONTROL_WIDTH);
                    this.button.setHeight(CONTROL_HEIGHT);
                    this.button.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
                }
                // The channel boxes sit at offsets 0, 64 and 128, which gives a 4-pixel gap
                // between 60-wide boxes. The swatch starts at offset 200.
                case ROW_COLOR -> {
                    this.redField.m_252865_(controlLeft);
                    this.redField.m_253211_(controlTop);
                    this.redField.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
                    this.greenField.m_252865_(controlLeft + 64);
                    this.greenField.m_253211_(controlTop);
                    this.greenField.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
                    this.blueField.m_252865_(controlLeft + 128);
                    this.blueField.m_253211_(controlTop);
                    this.blueField.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
                    // Colour preview swatch: grey frame, filled only when the RGB input parses
                    int swatchX = controlLeft + 200;
                    int[] color = draft.parseColor();
                    // The grey frame runs from one pixel outside the 24x20 swatch, so it shows as
                    // a border of about one pixel. When parseColor returns null, only the frame is
                    // drawn.
                    guiGraphics.m_280509_(swatchX - 1, controlTop - 1,
                            swatchX + 25, controlTop + 21, 0xFF404040);
                    if (color != null) {
                        // Packs the channels as opaque ARGB: for example, [255, 128, 0] gives
                        // 0xFFFF8000.
                        guiGraphics.m_280509_(swatchX, controlTop, swatchX + 24, controlTop + 20,
                                0xFF000000 | (color[0] << 16) | (color[1] << 8) | color[2]);
                    }
                }
                case ROW_STATIC, ROW_COUNT, ROW_ENDER_RIFT -> {
                    this.field.m_252865_(controlLeft);
                    this.field.m_253211_(controlTop);
                    this.field.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
                }
                default -> {
                }
            }
        }

        private Font font() {
            return WeaponTrailSettingsScreen.this.f_96547_;
        }

        /**
         * The default branch reuses the count key for any row outside 0 to 5.
         */
        private Component label() {
            return switch (this.row) {
                case ROW_TRAIL -> Component.m_237115_("zylob.ui.trail.type");
                case ROW_OVERLAY -> Component.m_237115_("zylob.ui.overlay.trail");
                case ROW_COLOR -> Component.m_237115_("zylob.ui.rule.color");
                case ROW_STATIC -> Component.m_237115_("zylob.ui.rule.static");
                case ROW_COUNT -> Component.m_237115_("zylob.ui.rule.count");
                case ROW_ENDER_RIFT -> Component.m_237115_("zylob.ui.rule.enderRift");
                default -> Component.m_237115_("zylob.ui.rule.count");
            };
        }

        @NotNull
        @Override
        public List<? extends GuiEventListener> m_6702_() {
            ensureWidgets();
            return switch (this.row) {
                case ROW_TRAIL, ROW_OVERLAY -> List.of(this.button);
                case ROW_COLOR -> List.of(this.redField, this.greenField, this.blueField);
                case ROW_STATIC, ROW_COUNT, ROW_ENDER_RIFT -> List.of(this.field);
                default -> List.of();
            };
        }

        @NotNull
        @Override
        public List<? extends NarratableEntry> m_142437_() {
            ensureWidgets();
            return switch (this.row) {
                case ROW_TRAIL, ROW_OVERLAY -> List.of(this.button);
                case ROW_COLOR -> List.of(this.redField, this.greenField, this.blueField);
                case ROW_STATIC, ROW_COUNT, ROW_ENDER_RIFT -> List.of(this.field);
                default -> List.of();
            };
        }
    }
}
