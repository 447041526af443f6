/*
 * Lists weapon-trail rules from a RuleStore and lets the user add, edit, reorder, delete and
 * export them. The constructor copies the store's rules into a local list, and every change to
 * that list calls persist, which logs a summary and writes the whole list back through the store.
 * Editing opens WeaponTrailRuleEditScreen with a draft and a callback that replaces or appends the
 * finished rule. Reordering and deletion re-set this screen so each RuleEntry is rebuilt with its
 * new index. Two store factories cover the lobConfig rules and the local player's capability,
 * which is also sent to the server.
 */
package com.DravoDor.zylob.client.screen;

import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.network.TrailRulePacket;
import com.DravoDor.zylob.util.TrailRulePackWriter;
import com.DravoDor.zylob.util.WeaponTrailRule;
import com.DravoDor.zylob.zylob;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 刀光规则管理 Screen（公共，共享给全局与玩家两个场景）。
 * <p>
 * 列表展示条件 + 动作摘要概览，支持新增、编辑、删除、上移、下移。
 * 进入编辑界面时会传入一份规则草稿，保存动作才会写回并持久化；取消则丢弃。
 * 持久化与进入此界面的来源由 {@link RuleStore} 决定，从而统一处理全局 / 玩家两种场景。
 * </p>
 */
@OnlyIn(Dist.CLIENT)
public class WeaponTrailRuleListScreen extends Screen {
    private static final Logger LOGGER = LoggerFactory.getLogger(WeaponTrailRuleListScreen.class);

    /**
     * 规则来源抽象：决定从哪里读取规则、改动后写到哪里、以及本界面的标题。
     */
    public interface RuleStore {
        /**
         * The screen copies the returned list, so it never edits it in place.
         */
        List<WeaponTrailRule> getRules();

        /** 持久化当前规则列表（每次增删移改后实时保存）。 */
        void saveRules(List<WeaponTrailRule> rules);

        Component getTitle();
    }

    /** 修改全局默认刀光规则（{@link lobConfig#getTrailRules()}）。 */
    public static RuleStore globalStore() {
        // Reads and writes the rule list held by lobConfig, with no network step.
        return new RuleStore() {
            @Override
            public List<WeaponTrailRule> getRules() {
                return lobConfig.getTrailRules();
            }

            @Override
            public void saveRules(List<WeaponTrailRule> rules) {
                lobConfig.setTrailRules(rules);
            }

            @Override
            public Component getTitle() {
                return Component.m_237115_("zylob.ui.rule.global.title");
            }
        };
    }

    /** 修改本地玩家个人刀光规则（玩家 Capability，并同步到服务端）。 */
    public static RuleStore playerStore() {
        return new RuleStore() {
            @Override
            public List<WeaponTrailRule> getRules() {
                // With no local player this returns an empty list; otherwise the capability's
                // rules are copied into a new list, and a missing capability also yields an empty
                // list.
                Player player = Minecraft.m_91087_().f_91074_;
                if (player == null) {
                    return new ArrayList<>();
                }
                return player.getCapability(zylob.TRAIL_RULE_DATA).resolve()
                    .map(cap -> new ArrayList<>(cap.getRules()))
                    .orElseGet(ArrayList::new);
            }

            @Override
            public void saveRules(List<WeaponTrailRule> rules) {
                // Without a player the save is dropped silently.
                Player player = Minecraft.m_91087_().f_91074_;
                if (player == null) {
                    return;
                }
                // 先写入本地 Capability，再发包同步到服务端。
                String playerName = player.m_5446_().getString();
                player.getCapability(zylob.TRAIL_RULE_DATA).ifPresent(cap -> {
                    cap.setPlayerName(playerName);
                    cap.setRules(rules);
                });
                // The packet goes out only while the client's m_91403_ value is non-null; the
                // capability is updated either way.
                if (Minecraft.m_91087_().m_91403_() != null) {
                    zylob.TRAIL_RULE_CHANNEL.send(PacketDistributor.SERVER.noArg(),
                        TrailRulePacket.getInstance(playerName, rules));
                }
            }

            @Override
            public Component getTitle() {
                return Component.m_237115_("zylob.ui.rule.player.title");
            }
        };
    }

    /** 打开“全局刀光规则”管理界面。 */
    public static void openGlobal(Screen parent) {
        Minecraft.m_91087_().m_91152_(new WeaponTrailRuleListScreen(parent, globalStore()));
    }

    /** 打开“玩家刀光规则”管理界面。 */
    public static void openPlayer(Screen parent) {
        Minecraft.m_91087_().m_91152_(new WeaponTrailRuleListScreen(parent, playerStore()));
    }

    private final Screen parent;
    private final RuleStore store;
    /**
     * Working copy of the store's rules. Entries and editor callbacks index into it, and it
     * survives re-sets of this screen because it belongs to the instance.
     */
    private final List<WeaponTrailRule> rules;

    private RuleList list;
    /**
     * Last export result shown above the buttons; null until an export is tried.
     */
    private Component feedback;
    /** 操作反馈颜色：导出成功绿色、失败红色、其他白色。 */
    private int feedbackColor = 0xFFFFFF;

    public WeaponTrailRuleListScreen(Screen parent, RuleStore store) {
        super(store.getTitle());
        this.parent = parent;
        this.store = store;
        // Copied so changes stay local until persist hands the whole list to the store.
        this.rules = new ArrayList<>(store.getRules());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // 为规则概览和动作按钮留出底部空间。
        list = new RuleList(this.f_96541_, this.f_96543_, this.f_96544_, 40, this.f_96544_ - 60, 25);
        // The list runs from y 40 to height - 60 with 25-pixel rows, the feedback line sits at
        // height - 44 and the buttons at height - 28. Example: height 240 gives a list ending at
        // 180, feedback at 196 and buttons at 212.
        this.m_7787_(list);
        // Entries hold only an index and read their rule from rules when first drawn.
        for (int i = 0; i < rules.size(); i++) {
            list.m_7085_(new RuleEntry(i));
        }

        int cx = this.f_96543_ / 2;
        int by = this.f_96544_ - 28;
        int bw = 100;
        // Index -1 means a new rule: the editor starts from a draft of null and the callback
        // appends.
        this.m_142416_(Button.m_253074_(Component.m_237115_("zylob.ui.rule.add"), button -> openEditor(-1))
            .m_252987_(cx - 160, by, bw, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("zylob.ui.rule.export"), button -> exportPack())
            .m_252987_(cx - 50, by, bw, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("zylob.ui.done"), button -> m_7379_())
            .m_252987_(cx + 60, by, bw, 20).m_253136_());
    }

    /** 把当前全部规则导出为资源包。 */
    private void exportPack() {
        // Exports the current working list below the client's f_91069_ directory; the message
        // shows only the file name of the resulting path.
        if (this.f_96541_ == null) {
            return;
        }
        try {
            Path packPath = TrailRulePackWriter.export(this.f_96541_.f_91069_.toPath(), rules);
            LOGGER.info("已导出刀光规则资源包：{}", packPath);
            feedback = Component.m_237110_("zylob.ui.rule.export.ok", packPath.getFileName().toString());
            feedbackColor = 0x55FF55;
        } catch (IOException e) {
            LOGGER.error("导出刀光规则资源包失败", e);
            // Falls back to the exception's simple class name when it has no message.
            feedback = Component.m_237110_("zylob.ui.rule.export.fail",
                e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
            feedbackColor = 0xFF5555;
        }
    }

    /**
     * Logs a summary such as "A -> x | B -> y" for two rules, with "null" for a missing entry,
     * then saves the full list through the store.
     */
    private void persist() {
        // 构建一个简洁的规则摘要字符串，方便日志观察当前列表内容
        StringBuilder summary = new StringBuilder();
        for (WeaponTrailRule rule : rules) {
            if (summary.length() > 0) {
                summary.append(" | ");
            }
            summary.append(rule == null ? "null" : (rule.conditionsSummary() + " -> " + rule.actionSummary()));
        }
        LOGGER.info("保存刀光规则 {} 条：[{}]", rules.size(), summary);
        store.saveRules(rules);
    }

    /**
     * Opens the editor on a draft of the rule at index, or of null when out of range. When the
     * rule comes back the callback rechecks the range: in range it replaces, otherwise it appends,
     * and then it persists.
     */
    private void openEditor(int index) {
        if (this.f_96541_ == null) {
            return;
        }
        WeaponTrailRule source = (index >= 0 && index < rules.size()) ? rules.get(index) : null;
        this.f_96541_.m_91152_(new WeaponTrailRuleEditScreen(this, WeaponTrailDraft.from(source), rule -> {
            if (index >= 0 && index < rules.size()) {
                rules.set(index, rule);
            } else {
                rules.add(rule);
            }
            persist();
        }));
    }

    /**
     * Moves a rule by delta places through removal and reinsertion. Example: [a, b, c] with from 2
     * and delta -1 gives to 1; removing c leaves [a, b], and inserting at 1 gives [a, c, b].
     * Moving the first up or the last down fails the range check and does nothing.
     */
    private void move(int from, int delta) {
        int to = from + delta;
        if (from < 0 || from >= rules.size() || to < 0 || to >= rules.size()) {
            return;
        }
        WeaponTrailRule moved = rules.remove(from);
        rules.add(to, moved);
        persist();
        // Re-setting the screen rebuilds the entries so each index matches its new place.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this);
        }
    }

    /**
     * Deletes, saves and rebuilds, so entries after the removed one get shifted indexes.
     */
    private void remove(int index) {
        if (index < 0 || index >= rules.size()) {
            return;
        }
        rules.remove(index);
        persist();
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this);
        }
    }

    /**
     * Returns without saving, since every change was already persisted when it was made.
     */
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(parent);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);
        guiGraphics.m_280653_(this.f_96547_, Component.m_237115_("zylob.ui.rule.hint"), this.f_96543_ / 2, 28, 0xAAAAAA);
        list.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // Feedback appears only after an export attempt and keeps the colour set by that attempt.
        if (feedback != null) {
            guiGraphics.m_280653_(this.f_96547_, feedback, this.f_96543_ / 2, this.f_96544_ - 44, feedbackColor);
        }
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    private static class RuleList extends TrailRuleList<RuleEntry> {

        public RuleList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
        }
    }

    /**
     * Row for rules.get(index): an edit button labelled with the rule's summary, plus up, down and
     * delete buttons.
     */
    private class RuleEntry extends ContainerObjectSelectionList.Entry<RuleEntry> {
        private final int index;
        private Button editButton;
        private Button upButton;
        private Button downButton;
        private Button deleteButton;

        RuleEntry(final int index) {
            this.index = index;
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTick) {
            // Buttons are built on the first draw with the summary text fixed into the label;
            // later changes show up only through a rebuilt screen.
            if (editButton == null) {
                WeaponTrailRule rule = rules.get(this.index);
                editButton = Button.m_253074_(Component.m_237113_(rule.conditionsSummary() + "  ->  " + rule.actionSummary()),
                    button -> WeaponTrailRuleListScreen.this.openEditor(this.index)).m_253136_();
                upButton = Button.m_253074_(Component.m_237113_("↑"), button -> WeaponTrailRuleListScreen.this.move(this.index, -1)).m_253136_();
                downButton = Button.m_253074_(Component.m_237113_("↓"), button -> WeaponTrailRuleListScreen.this.move(this.index, 1)).m_253136_();
                deleteButton = Button.m_253074_(Component.m_237113_("X"), button -> WeaponTrailRuleListScreen.this.remove(this.index)).m_253136_();
            }
            final int btn = 20;
            // Three 20-wide buttons with 2-pixel gaps take 66 pixels, and the edit button gets the
            // rest but at least 40. Example: width 300 gives 234, placing up at left+236, down at
            // left+258 and delete at left+280, ending at left+300.
            int editWidth = Math.max(40, width - btn * 3 - 6);
            int y = top + 2;
            editButton.m_252865_(left);
            editButton.m_253211_(y);
            editButton.m_93674_(editWidth);
            editButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            upButton.m_252865_(left + editWidth + 2);
            upButton.m_253211_(y);
            upButton.m_93674_(btn);
            upButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            downButton.m_252865_(left + editWidth + btn + 4);
            downButton.m_253211_(y);
            downButton.m_93674_(btn);
            downButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            deleteButton.m_252865_(left + editWidth + btn * 2 + 6);
            deleteButton.m_253211_(y);
            deleteButton.m_93674_(btn);
            deleteButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }

        @Override
        public @NotNull List<? extends GuiEventListener> m_6702_() {
            // Before the first draw this row exposes no listeners, so it takes no input until
            // rendered.
            if (editButton == null) {
                return List.of();
            }
            return List.of(editButton, upButton, downButton, deleteButton);
        }

        @Override
        public @NotNull List<? extends NarratableEntry> m_142437_() {
            if (editButton == null) {
                return List.of();
            }
            return List.of(editButton, upButton, downButton, deleteButton);
        }
    }
}
