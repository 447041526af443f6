/*
 * Edits one weapon-trail rule draft on a single page: a weapon ID field with a button that copies
 * the held stack's registry ID, a scrolling list of NBT condition rows, and settings, save and
 * cancel buttons. Every edit is written straight into the shared WeaponTrailDraft, and the save
 * button is enabled only while draft.isMeaningful() holds. Adding or removing a condition changes
 * draft.conditions and then re-sets this screen, so setup rebuilds one ConditionEntry per
 * condition with fresh indexes. Saving passes draft.toRule() to onSave and returns to listParent,
 * while cancelling or closing returns without calling onSave.
 */
package com.DravoDor.zylob.client.screen;

import com.DravoDor.zylob.util.NbtCondition;
import com.DravoDor.zylob.util.NbtMatchMode;
import com.DravoDor.zylob.util.WeaponTrailRule;

import java.util.ArrayList;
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

/**
 * 刀光规则编辑界面单页版：基础信息区 + 条件区二合一。
 * <p>
 * 顶部渲染武器条目行（ID 输入 + 从手上取物）；中部以滚动列表渲染 NBT 条件，
 * 每条占列表一项：键 EditBox + 匹配模式按钮 + 值 EditBox + 删除按钮。
 * 底部为设置按钮 / 保存 / 取消。修改即写入草稿，保存时交由调用方持久化。
 * </p>
 */
@OnlyIn(Dist.CLIENT)
public class WeaponTrailRuleEditScreen extends Screen {

    /**
     * Screen shown again after save, cancel or close; it is also handed unchanged to the settings
     * screen.
     */
    private final Screen listParent;
    /**
     * Mutable draft shared with the settings screen; this screen writes edits into it but persists
     * nothing itself, and only onSave ever receives a built rule.
     */
    private final WeaponTrailDraft draft;
    private final Consumer<WeaponTrailRule> onSave;
    /**
     * Row objects parallel to draft.conditions by index; updateConditionModel looks rows up here,
     * so the list is cleared and refilled on every setup.
     */
    private final List<ConditionEntry> conditionEntries = new ArrayList<>();

    private ConditionList list;
    private CustomEditBox weaponField;
    private Button saveButton;

    public WeaponTrailRuleEditScreen(Screen listParent, WeaponTrailDraft draft, Consumer<WeaponTrailRule> onSave) {
        super(Component.m_237115_("zylob.ui.rule.conditions.title"));
        this.listParent = listParent;
        this.draft = draft;
        this.onSave = onSave;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Layout numbers: rowLeft is cx - 160, and the weapon row spans 46 + 160 + 118 = 324
        // pixels from it. listBottom is height - 56, which puts the add button at listBottom + 3
        // and the bottom bar at height - 30. Example: height 240 gives a list from 44 to 184, the
        // add button at 187 and the bottom buttons at 210.
        int cx = this.f_96543_ / 2;
        int rowLeft = cx - 162 + 2;
        int bottom = this.f_96544_ - 30;
        int listBottom = bottom - 26;

        weaponField = new CustomEditBox(this.f_96547_, rowLeft + WEAPON_LABEL_WIDTH, WEAPON_ROW_Y, 156, 20, Component.m_237115_("zylob.ui.rule.weapon"));
        weaponField.setHint(Component.m_237115_("zylob.ui.rule.weapon.hint"));
        weaponField.setMaxLength(120);
        weaponField.setValue(draft.weaponText == null ? "" : draft.weaponText);
        // Each keystroke copies the text into the draft and re-checks whether save may be enabled.
        weaponField.setResponder(value -> {
            draft.weaponText = value;
            updateSaveButton();
        });
        this.m_142416_(weaponField);

        this.m_142416_(Button.m_253074_(Component.m_237115_("zylob.ui.rule.weapon.fromHand"), button -> useHeldItem())
                .m_252987_(rowLeft + WEAPON_LABEL_WIDTH + 160, WEAPON_ROW_Y, 118, 20)
                .m_253136_());

        // Setup runs again on the same instance whenever add or remove re-sets this screen, so old
        // rows are dropped first to keep conditionEntries aligned with draft.conditions.
        conditionEntries.clear();
        list = new ConditionList(this.f_96541_, this.f_96543_, this.f_96544_, CONDITION_TOP, listBottom, CONDITION_ENTRY_HEIGHT);
        // The list is registered with m_7787_ rather than m_142416_ and is drawn explicitly in the
        // render method.
        this.m_7787_(list);
        // Each row gets its current position in draft.conditions as a fixed index, which stays
        // correct only until the list changes; that is why every change rebuilds the screen.
        for (int i = 0; i < draft.conditions.size(); i++) {
            ConditionEntry entry = new ConditionEntry(i);
            conditionEntries.add(entry);
            list.m_7085_(entry);
        }

        this.m_142416_(Button.m_253074_(Component.m_237115_("zylob.ui.rule.condition.add"), button -> addCondition())
                .m_252987_(cx - 70, listBottom + 3, 140, 20)
                .m_253136_());

        // Three 100-wide buttons at cx-160, cx-50 and cx+60 leave 10-pixel gaps and span cx-160 to
        // cx+160.
        int buttonY = this.f_96544_ - 30;
        int buttonWidth = 100;
        this.m_142416_(Button.m_253074_(Component.m_237115_("zylob.ui.rule.tab.settings"), button -> openSettings())
                .m_252987_(cx - 160, buttonY, buttonWidth, 20)
                .m_253136_());
        saveButton = Button.m_253074_(Component.m_237115_("zylob.ui.save"), button -> saveChanges())
                .m_252987_(cx - 50, buttonY, buttonWidth, 20)
                .m_253136_();
        this.m_142416_(saveButton);
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), button -> backToList())
                .m_252987_(cx + 60, buttonY, buttonWidth, 20)
                .m_253136_());
        // Sets the initial enabled state of save from the draft as it was handed in.
        updateSaveButton();
    }

    /**
     * Fills the weapon field with the registry ID of the stack returned by m_21205_ on the local
     * player. It returns quietly when there is no client, player or field, when the stack reports
     * empty, or when the item has no registry key.
     */
    private void useHeldItem() {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null || weaponField == null) {
            return;
        }
        ItemStack stack = this.f_96541_.f_91074_.m_21205_();
        if (stack.m_41619_()) {
            return;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) {
            return;
        }
        weaponField.setValue(id.toString());
    }

    /**
     * saveButton is null until setup has created it, so calls made before that change nothing.
     */
    private void updateSaveButton() {
        if (saveButton != null) {
            saveButton.f_93623_ = draft.isMeaningful();
        }
    }

    /**
     * Rebuilds the condition at rowIndex from the row's path text, mode and value text and
     * replaces it in the draft, so an edit in one field keeps the other two. The bounds check
     * rejects stale indexes, and a row whose widgets were never built is skipped.
     */
    private void updateConditionModel(int rowIndex) {
        if (rowIndex < 0 || rowIndex >= draft.conditions.size() || rowIndex >= conditionEntries.size()) {
            return;
        }
        ConditionEntry entry = conditionEntries.get(rowIndex);
        if (entry.pathField == null) {
            return;
        }
        draft.conditions.set(rowIndex, new NbtCondition(entry.pathField.getValue(), entry.currentMode(), entry.valueField.getValue()));
        updateSaveButton();
    }

    /**
     * Appends an empty CONTAINS condition, re-sets this screen so a row is created for it, then
     * passes the rebuilt list's m_93518_ value to m_93410_.
     */
    private void addCondition() {
        draft.conditions.add(new NbtCondition("", NbtMatchMode.CONTAINS, ""));
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this);
        }
        if (list != null) {
            list.m_93410_(list.m_93518_());
        }
    }

    /**
     * Removes the condition and rebuilds the screen, so every later row is recreated with its
     * index shifted down by one; otherwise those rows would keep writing to their old positions.
     */
    private void removeCondition(int rowIndex) {
        if (rowIndex < 0 || rowIndex >= draft.conditions.size()) {
            return;
        }
        draft.conditions.remove(rowIndex);
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this);
        }
    }

    /**
     * Switches to the settings page with the same parent, draft object and callback, so unsaved
     * edits made here stay in the draft.
     */
    private void openSettings() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(new WeaponTrailSettingsScreen(listParent, draft, onSave));
        }
    }

    /**
     * Rechecks the draft even though the button is disabled otherwise, then hands the built rule
     * to the caller before leaving.
     */
    private void saveChanges() {
        if (!draft.isMeaningful()) {
            return;
        }
        onSave.accept(draft.toRule());
        backToList();
    }

    private void backToList() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(listParent);
        }
    }

    /**
     * Closing acts like cancel: the draft is left unsaved and onSave is not called.
     */
    @Override
    public void m_7379_() {
        backToList();
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        int cx = this.f_96543_ / 2;
        int rowLeft = cx - 162 + 2;
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, cx, 6, 0xFFFFFF);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("zylob.ui.rule.weapon"), rowLeft, WEAPON_ROW_Y + 6, 0xFFFFFF);
        // An empty draft shows a grey placeholder at the top of the list area instead of rows.
        if (draft.conditions.isEmpty()) {
            guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("zylob.ui.rule.condition.none"), rowLeft, CONDITION_TOP + 6, 0xAAAAAA);
        }
        // The list draws before super, so the buttons added with m_142416_ are drawn after it.
        list.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    private static final int WEAPON_ROW_Y = 20;
    private static final int CONDITION_TOP = 44;
    /** 列表每项两行：键 + [mode] / 值 + [X]。 */
    private static final int CONDITION_ROW_HEIGHT = 20;
    /**
     * Offset of an entry's second line: widgets 20 high sit at +1 and +23, which fits inside the
     * 46-pixel entry height.
     */
    private static final int CONDITION_ROW_SPACING = 22;
    private static final int CONDITION_ENTRY_HEIGHT = 46;
    /** 条件区底部保留：添加按钮区 + 底栏按钮，确保列表不会压住按钮。 */
    private static final int BOTTOM_RESERVED = 56;
    /**
     * Space left for the weapon label before the weapon field starts.
     */
    private static final int WEAPON_LABEL_WIDTH = 46;

    private static class ConditionList extends TrailRuleList<ConditionEntry> {

        public ConditionList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
        }
    }

    /** 单条条件：path 输入 + mode 按钮 + value 输入 + 删除，均以列表内相对坐标布局。 */
    private class ConditionEntry extends ContainerObjectSelectionList.Entry<ConditionEntry> {
        /**
         * Position in draft.conditions fixed when the row is built; every lookup and callback of
         * this row uses it.
         */
        private final int index;
        private CustomEditBox pathField;
        private Button modeButton;
        private CustomEditBox valueField;
        private Button removeButton;

        ConditionEntry(int index) {
            this.index = index;
        }

        /**
         * Returns null when the index is out of range, which leaves the row without widgets.
         */
        private NbtCondition condition() {
            return (index >= 0 && index < draft.conditions.size()) ? draft.conditions.get(index) : null;
        }

        /**
         * Falls back to CONTAINS when the condition is missing or its mode is null, the same mode
         * addCondition starts with.
         */
        NbtMatchMode currentMode() {
            NbtCondition condition = condition();
            return condition == null || condition.mode() == null ? NbtMatchMode.CONTAINS : condition.mode();
        }

        /**
         * Builds the widgets once, lazily, on the first render or listener query; if the condition
         * is gone nothing is built and the row stays empty. Widths match the render layout: path
         * 240 plus an 80-wide mode button, value 300 plus a 20-wide remove button.
         */
        private void ensureWidgets() {
            if (pathField != null) {
                return;
            }
            NbtCondition condition = condition();
            if (condition == null) {
                return;
            }
            pathField = new CustomEditBox(f_96547_, 0, 0, 240, 20, Component.m_237115_("zylob.ui.rule.condition.path"));
            pathField.setHint(Component.m_237115_("zylob.ui.rule.condition.path.hint"));
            pathField.setMaxLength(160);
            pathField.setValue(condition.path() == null ? "" : condition.path());
            // Both text fields route edits through updateConditionModel, which reads all three
            // widgets and writes a whole new NbtCondition.
            pathField.setResponder(value -> updateConditionModel(index));

            modeButton = Button.m_253074_(modeLabel(currentMode()), button -> {
                NbtCondition current = condition();
                if (current == null) {
                    return;
                }
                // Cycles to the next mode and rewrites the condition, keeping path and value from
                // the draft; these are current because the text responders write every edit there.
                NbtMatchMode next = currentMode().next();
                draft.conditions.set(index, new NbtCondition(current.path(), next, current.value()));
                button.m_93666_(modeLabel(next));
                updateSaveButton();
            }).m_253136_();

            valueField = new CustomEditBox(f_96547_, 0, 0, 300, 20, Component.m_237115_("zylob.ui.rule.condition.value"));
            valueField.setHint(Component.m_237115_("zylob.ui.rule.condition.value.hint"));
            valueField.setMaxLength(160);
            valueField.setValue(condition.value() == null ? "" : condition.value());
            valueField.setResponder(value -> updateConditionModel(index));

            removeButton = Button.m_253074_(Component.m_237113_("X"), button -> removeCondition(index)).m_253136_();
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTick) {
            // Positions are set on every draw because the list supplies top and left as parameters
            // each time.
            ensureWidgets();
            if (pathField == null) {
                return;
            }
            // 两行布局：键 + [mode] / 值 + [X]，总宽 324，居中排列。
            final int small = 20;
            final int gap = 4;
            // rowInner is 240 + 4 + 80 = 324, and the second line's 300 + 4 + 20 also totals 324.
            // Example: width 400 centres the block at left + 38, while a width below 324 pins it
            // to left instead of going negative.
            final int rowInner = 240 + gap + small * 4;
            int contentLeft = left + Math.max(0, (width - rowInner) / 2);
            int firstY = top + 1;
            int secondY = top + CONDITION_ROW_SPACING + 1;
            // 第一行：键 | [mode]
            pathField.m_252865_(contentLeft);
            pathField.m_253211_(firstY);
            pathField.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            modeButton.m_252865_(contentLeft + 240 + gap);
            modeButton.m_253211_(firstY);
            modeButton.m_93674_(small * 4);
            modeButton.setHeight(small);
            modeButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            // 第二行：值(300) | [X]
            valueField.m_252865_(contentLeft);
            valueField.m_253211_(secondY);
            valueField.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            removeButton.m_252865_(contentLeft + 300 + gap);
            removeButton.m_253211_(secondY);
            removeButton.m_93674_(small);
            removeButton.setHeight(small);
            removeButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            // 条目分隔线：当前条目底边与下一条目顶边之间画一条细线，区分更清晰。
            if (this.index < draft.conditions.size() - 1) {
                int lineY = top + height - 2;
                guiGraphics.m_280509_(contentLeft, lineY, contentLeft + rowInner, lineY + 1, 0x30FFFFFF);
            }
        }

        @Override
        public @NotNull List<? extends GuiEventListener> m_6702_() {
            // Building here too lets input reach the widgets even before this row is drawn; a row
            // without a condition exposes none.
            ensureWidgets();
            if (pathField == null) {
                return List.of();
            }
            return List.of(pathField, modeButton, valueField, removeButton);
        }

        @Override
        public @NotNull List<? extends NarratableEntry> m_142437_() {
            ensureWidgets();
            if (pathField == null) {
                return List.of();
            }
            return List.of(pathField, modeButton, valueField, removeButton);
        }
    }

    /**
     * Looks up the translated label from the mode's getName(); callers pass currentMode() or its
     * next().
     */
    private static Component modeLabel(NbtMatchMode mode) {
        return Component.m_237115_("zylob.ui.nbt.mode." + mode.getName());
    }
}
