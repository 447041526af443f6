/*
 * Lets the local player edit their own trail type and overlay trail set. It keeps an untouched
 * copy loaded from the TRAIL_DATA capability and a working copy that the two list rows edit
 * through supplier and consumer callbacks. Each edit enables the save button only while the
 * working copy differs from the untouched one. Saving writes the working copy into the capability,
 * sends a TrailPacket when m_91403_ is non-null, caches the packet data in CapHandle and hands
 * parent to m_91152_. Cancel and m_7379_ restore the untouched copy instead.
 */
package com.DravoDor.zylob.client.screen;

import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.network.TrailPacket;
import com.DravoDor.zylob.sever.CapHandle;
import com.DravoDor.zylob.zylob;

import java.util.HashSet;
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
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class PlayerConfigSelectionScreen extends Screen {
    private final Screen parent;
    private ConfigList list;
    private Button saveButton;

    /**
     * Working values that the rows edit and that saveChanges writes out.
     */
    private int currentTrailType;
    private Set<Integer> currentOverlayTrail;

    /**
     * Baseline values for change detection; they are replaced only when a save succeeds.
     */
    private int originalTrailType;
    private Set<Integer> originalOverlayTrail = new HashSet<>();

    public PlayerConfigSelectionScreen(Screen parent) {
        super(Component.m_237115_("zylob.ui.personal.config"));
        this.parent = parent;

        // Must run before the working copy is taken. With no player or no capability, the baseline
        // stays at 0 and an empty set.
        loadConfigFromCapability();

        this.currentTrailType = originalTrailType;
        // Copied so that editing the working set can never mutate the baseline set that hasChanges
        // compares against.
        this.currentOverlayTrail = new HashSet<>(originalOverlayTrail);
    }

    private void loadConfigFromCapability() {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player != null) {
            // Both sets are copied, so later edits on this screen do not reach the capability's
            // own set until saveChanges runs.
            player.getCapability(zylob.TRAIL_DATA).ifPresent(data -> {
                this.originalTrailType = data.getTrailTypeID();
                this.originalOverlayTrail = new HashSet<>(data.getOverlayTrail());
            });
        }
    }

    /**
     * Set equality ignores order, so re-selecting the same overlays in a different order does not
     * count as a change.
     */
    private boolean hasChanges() {
        if (currentTrailType != originalTrailType) return true;
        return !currentOverlayTrail.equals(originalOverlayTrail);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // List spans y 50 to height-64 with rows of 25, leaving room at the bottom for the warning
        // text and the three buttons.
        this.list = new ConfigList(this.f_96541_, this.f_96543_, this.f_96544_, 50, this.f_96544_ - 64, 25);
        this.m_7787_(this.list);

        // The getter is read once, when the row is built. Later changes come back through the
        // setter, which also refreshes the save button.
        this.list.m_7085_(new SingleOptionEntry(
                Component.m_237115_("zylob.ui.trail.type"),
                () -> currentTrailType,
                value -> {
                    currentTrailType = value;
                    updateSaveButton();
                }
        ));

        this.list.m_7085_(new MultiOptionEntry(
                Component.m_237115_("zylob.ui.overlay.trail"),
                () -> currentOverlayTrail,
                value -> {
                    // Stores a fresh copy rather than the set the selection screen handed back.
                    currentOverlayTrail = new HashSet<>(value);
                    updateSaveButton();
                }
        ));

        int buttonY = this.f_96544_ - 30;
        int buttonWidth = 100;
        int spacing = 10;

        // Save and cancel sit side by side around the centre. With width 400, save starts at x
        // 200-100-5=95 and cancel at 205, leaving a 10-wide gap.
        this.saveButton = Button.m_253074_(Component.m_237115_("zylob.ui.save"), (button) -> this.saveChanges())
                .m_252987_(this.f_96543_ / 2 - buttonWidth - spacing / 2, buttonY, buttonWidth, 20).m_253136_();
        this.m_142416_(saveButton);

        Button cancelButton = Button.m_253074_(Component.m_237115_("gui.cancel"), (button) -> this.discardChanges())
                .m_252987_(this.f_96543_ / 2 + spacing / 2, buttonY, buttonWidth, 20).m_253136_();
        this.m_142416_(cancelButton);

        // Opens the player rule list with this screen as its parent.
        this.m_142416_(Button.m_253074_(
                Component.m_237115_("zylob.ui.rule.player.button"),
                button -> WeaponTrailRuleListScreen.openPlayer(this)
        ).m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 56, 200, 20).m_253136_());

        // Must come after saveButton is assigned, because updateSaveButton dereferences it. It
        // also re-applies the enabled state each time this method runs again.
        updateSaveButton();
    }

    /**
     * Called from both row setters, so the flag tracks hasChanges after every edit.
     */
    private void updateSaveButton() {
        saveButton.f_93623_ = hasChanges();
    }

    private void saveChanges() {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player != null) {
            // The same name is written into the capability, the packet and the cache key, so all
            // three agree.
            String playerName = player.m_5446_().getString();
            player.getCapability(zylob.TRAIL_DATA).ifPresent(data -> {
                data.setPlayerName(playerName);
                data.setTrailTypeID(currentTrailType);
                data.setOverlayTrail(new HashSet<>(currentOverlayTrail));
            });

            // The packet is built before the send check, so the cache below is filled even when
            // nothing is sent.
            TrailPacket packet = new TrailPacket(playerName, currentTrailType, currentOverlayTrail);
            // Sending is skipped when m_91403_ is null; the local capability and the cache are
            // still updated.
            if (Minecraft.m_91087_().m_91403_() != null) {
                zylob.PLAYER_TRAIL_DATA_CHANNEL.send(
                        PacketDistributor.SERVER.noArg(),
                        packet
                );
            }

            CapHandle.TRAIL_DATA_PACKET_CACHE.put(playerName, packet.getData());

            // Promoting the working values to the baseline makes hasChanges false, matching the
            // disabled save button.
            originalTrailType = currentTrailType;
            originalOverlayTrail = new HashSet<>(currentOverlayTrail);

            saveButton.f_93623_ = false;

            // Returns control to the screen that opened this one.
            if (f_96541_ != null) {
                f_96541_.m_91152_(parent);
            }
            return;
        }

        // Without a player there is nothing to store, yet the edits are still accepted as the new
        // baseline for this screen instance.
        originalTrailType = currentTrailType;
        originalOverlayTrail = new HashSet<>(currentOverlayTrail);

        saveButton.f_93623_ = false;

        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    /**
     * Resets the working values to the baseline and leaves the capability untouched.
     */
    private void discardChanges() {
        currentTrailType = originalTrailType;
        currentOverlayTrail = new HashSet<>(originalOverlayTrail);

        saveButton.f_93623_ = false;
        if (f_96541_ != null) {
            f_96541_.m_91152_(parent);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order matters: background, then list, then title and player name, and finally
        // super draws the buttons on top.
        this.m_280273_(guiGraphics);
        this.list.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // The title is centred at y 15 and the player line at y 30, both above the list's top edge
        // at 50.
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            String playerName = mc.f_91074_.m_7755_().getString();
            guiGraphics.m_280653_(this.f_96547_,
                    Component.m_237115_("zylob.ui.player").m_130946_(": " + playerName),
                    this.f_96543_ / 2, 30, 0xAAAAAA);
        }

        // Re-evaluated every frame, so the red warning appears as soon as an edit differs from the
        // baseline and vanishes when it is undone.
        if (hasChanges()) {
            guiGraphics.m_280653_(this.f_96547_,
                    Component.m_237115_("zylob.ui.unsaved.changes")
                            .m_130938_(style -> style.m_178520_(0xFF5555)),
                    this.f_96543_ / 2, this.f_96544_ - 66, 0xFFFFFF);
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Closing by this path always discards unsaved edits.
     */
    @Override
    public void m_7379_() {
        discardChanges();
    }

    /**
     * Plain scrolling list holding the two option rows.
     */
    private static class ConfigList extends ContainerObjectSelectionList<ConfigList.Entry> {
        public ConfigList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
            this.m_93488_(false);
            this.m_93496_(false);
        }

        /**
         * Adds the entry through the superclass. Callers here do not use the returned value.
         */
        @Override
        public int m_7085_(@NotNull Entry entry) {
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
     * A row with a label and one button showing the trail type's display name; clicking the button
     * opens SingleSelectionScreen.
     */
    private static class SingleOptionEntry extends ConfigList.Entry {
        private final Component label;
        private final Button button;

        public SingleOptionEntry(Component label, Supplier<Integer> getter,
                                 Consumer<Integer> setter) {
            this.label = label;
            // Captured once at construction and passed as the preselected value each time the
            // selection screen opens.
            int currentValue = getter.get();
            String displayText = lobConfig.getTrailTypeDisplay(currentValue);

            this.button = Button.m_253074_(Component.m_237113_(displayText), button -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91080_ != null) {
                    // The callback forwards the choice to the owning screen and relabels this
                    // button, so the row updates without being rebuilt.
                    mc.m_91152_(new SingleSelectionScreen(mc.f_91080_, currentValue, (newValue) -> {
                        setter.accept(newValue);
                        button.m_93666_(Component.m_237113_(lobConfig.getTrailTypeDisplay(newValue)));
                    }));
                }
            }).m_253136_();
        }

        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean isMouseOver, float partialTick) {
            // Centres the label vertically for 8-high text. For a height of 25, (25-8)/2 puts the
            // baseline offset at top+8.
            guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, label, left, top + (height - 8) / 2, 0xFFFFFF);

            // The button is repositioned on every render, because list rows move while scrolling.
            // It is right-aligned with a 10-unit margin and a width of 100.
            button.m_252865_(left + width - 110);
            button.m_253211_(top);
            button.m_93674_(100);
            button.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }

        @Override
        public @NotNull List<? extends GuiEventListener> m_6702_() {
            // Exposing the button here is what lets it receive clicks and narration inside the
            // list.
            return List.of(button);
        }

        @Override
        public @NotNull List<? extends NarratableEntry> m_142437_() {
            return List.of(button);
        }
    }

    /**
     * A row with a label and one button summarising the overlay set; clicking the button opens
     * MultipleSelectionScreen.
     */
    public static class MultiOptionEntry extends ConfigList.Entry {
        private final Component label;
        private final Button button;

        public MultiOptionEntry(Component label, Supplier<Set<Integer>> getter,
                                Consumer<Set<Integer>> setter) {
            this.label = label;
            Set<Integer> currentValues = getter.get();
            String displayText = getDisplayText(currentValues);

            this.button = Button.m_253074_(Component.m_237113_(displayText), button -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91080_ != null) {
                    // Passes the set captured at construction as the starting selection, then
                    // applies and relabels with whatever the selection screen returns.
                    mc.m_91152_(new MultipleSelectionScreen(mc.f_91080_, currentValues, (newValues) -> {
                        setter.accept(newValues);
                        button.m_93666_(Component.m_237113_(getDisplayText(newValues)));
                    }));
                }
            }).m_253136_();
        }

        /**
         * Builds a short summary: null or empty gives "None", one value gives one name, two give
         * "A, B", and three or more give "A, B, ..." in the set's iteration order.
         */
        private String getDisplayText(Set<Integer> values) {
            if (values == null || values.isEmpty()) {
                return "None";
            }
            StringBuilder sb = new StringBuilder();
            int count = 0;
            for (Integer value : values) {
                if (count > 0) {
                    // The third item triggers the ellipsis and stops the loop, so at most two
                    // display names are shown.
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
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height,
                            int mouseX, int mouseY, boolean isMouseOver, float partialTick) {
            guiGraphics.m_280430_(Minecraft.m_91087_().f_91062_, label, left, top + (height - 8) / 2, 0xFFFFFF);

            button.m_252865_(left + width - 110);
            button.m_253211_(top);
            button.m_93674_(100);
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
