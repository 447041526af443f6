/*
 * Builds a settings screen for the adaptive trail. The two toggle buttons and the particle picker
 * write to config as soon as they are used. The three text fields start from config and are only
 * written back when the done button runs save. Every config read and write is wrapped so that a
 * failure falls back to a default or is dropped. Done and cancel both end in m_7379_, which shows
 * the parent screen again.
 */
package com.DravoDor.zylob.client.screen;

import com.DravoDor.zylob.config.lobConfig;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class AdaptiveTrailSettingsScreen extends Screen {
    /**
     * Screen that m_7379_ switches back to on leaving.
     */
    private final Screen parent;

    /**
     * Kept as fields so their labels can be rebuilt after a config change; the selection callback
     * also reads particleButton.
     */
    private Button enabledButton;
    private Button textureColorButton;
    private Button particleButton;

    /**
     * Read by save and by drawFieldLabel, which skips a field that is still null.
     */
    private EditBox lengthScaleField;
    private EditBox startForwardField;
    private EditBox textureField;

    public AdaptiveTrailSettingsScreen(Screen parent) {
        super(Component.m_237115_("zylob.ui.adaptive.title"));
        this.parent = parent;
    }

    /**
     * Each call creates new widgets, and their text is read again from config rather than kept
     * from earlier typing.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        int cx = this.f_96543_ / 2;
        int lineW = 200;
        int top = 40;
        int bottomPad = 28;
        int buttonY = this.f_96544_ - bottomPad;
        int fieldsRows = 6;
        // Splits the space between top and the bottom row into six rows of 18 to 28 pixels: if
        // f_96544_ is 240, buttonY is 212 and (212-8-40)/6 gives 27; if it is 150, 74/6 gives 12,
        // which is raised to 18, and h becomes 16.
        int rowH = Math.max(18, Math.min(28, (buttonY - 8 - top) / fieldsRows));
        int h = Math.min(20, rowH - 2);

        this.enabledButton = Button.m_253074_(enabledLabel(), b -> {
                    // If the write throws, the early return leaves the label unchanged, so it
                    // still matches the stored value.
                    try {
                        // Written at once rather than in save, so cancel does not undo a toggle.
                        lobConfig.ADAPTIVE_TRAIL_ENABLED.set(!lobConfig.ADAPTIVE_TRAIL_ENABLED.get());
                    } catch (Throwable ignored) {
                        return;
                    }
                    b.m_93666_(enabledLabel());
                })
                .m_252987_(cx - lineW / 2, top, lineW, h)
                .m_253136_();
        this.m_142416_(this.enabledButton);

        this.textureColorButton = Button.m_253074_(textureColorLabel(), b -> {
                    try {
                        lobConfig.ADAPTIVE_TRAIL_TEXTURE_COLOR.set(!lobConfig.ADAPTIVE_TRAIL_TEXTURE_COLOR.get());
                    } catch (Throwable ignored) {
                        return;
                    }
                    b.m_93666_(textureColorLabel());
                })
                .m_252987_(cx - lineW / 2, top + rowH, lineW, h)
                .m_253136_();
        this.m_142416_(this.textureColorButton);

        this.lengthScaleField = new EditBox(this.f_96547_, cx - lineW / 2, top + rowH * 2, lineW, h, Component.m_237115_("zylob.ui.adaptive.lengthScale"));
        this.lengthScaleField.m_257771_(Component.m_237115_("zylob.ui.adaptive.lengthScale"));
        // Shows 0.8 when the stored value is null or cannot be read.
        this.lengthScaleField.m_94144_(String.valueOf(readDouble(() -> lobConfig.DEFAULT_TRAIL_LENGTH_SCALE.get(), 0.8)));
        this.m_142416_(this.lengthScaleField);

        this.startForwardField = new EditBox(this.f_96547_, cx - lineW / 2, top + rowH * 3, lineW, h, Component.m_237115_("zylob.ui.adaptive.startForward"));
        this.startForwardField.m_257771_(Component.m_237115_("zylob.ui.adaptive.startForward"));
        this.startForwardField.m_94144_(String.valueOf(readDouble(() -> lobConfig.ADAPTIVE_TRAIL_START_FORWARD.get(), 0.2)));
        this.m_142416_(this.startForwardField);

        this.textureField = new EditBox(this.f_96547_, cx - lineW / 2, top + rowH * 4, lineW, h, Component.m_237115_("zylob.ui.adaptive.texture"));
        this.textureField.m_257771_(Component.m_237115_("zylob.ui.adaptive.textureHint"));
        this.textureField.m_94199_(400);
        this.textureField.m_94144_(readString(() -> lobConfig.ADAPTIVE_TRAIL_TEXTURE.get(), ""));
        this.m_142416_(this.textureField);

        // Its label is refreshed by the selection callback when the other screen returns a choice.
        this.particleButton = Button.m_253074_(particleLabel(), b -> openParticleSelection())
                .m_252987_(cx - lineW / 2, top + rowH * 5, lineW, h)
                .m_253136_();
        this.m_142416_(this.particleButton);

        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> save())
                .m_252987_(cx - lineW / 2, buttonY, 95, 20)
                .m_253136_());

        // Cancel drops text field edits only; toggles and a particle choice are already stored.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> this.m_7379_())
                .m_252987_(cx + lineW / 2 - 95, buttonY, 95, 20)
                .m_253136_());
    }

    private Component particleLabel() {
        String particle = readString(() -> lobConfig.ADAPTIVE_TRAIL_PARTICLE.get(), "");
        // An empty or unreadable particle name is shown as "-".
        return Component.m_237115_("zylob.ui.adaptive.particle").m_130946_(": " + (particle.isEmpty() ? "-" : particle));
    }

    private void openParticleSelection() {
        // Without f_96541_ no other screen can be shown, so the click does nothing.
        if (this.f_96541_ == null) {
            return;
        }
        String cur = readString(() -> lobConfig.ADAPTIVE_TRAIL_PARTICLE.get(), "");
        // Falls back to key 1 when the current name matches no option; otherwise the first
        // matching entry in iteration order wins.
        int selected = 1;
        for (Map.Entry<Integer, String> e : lobConfig.TRAIL_TYPE_OPTIONS.entrySet()) {
            if (e.getValue().equals(cur)) {
                selected = e.getKey();
                break;
            }
        }
        // The chosen key is turned into its display name and saved straight away; the label is
        // refreshed even if saving threw.
        this.f_96541_.m_91152_(new SingleSelectionScreen(this, selected, v -> {
            try {
                lobConfig.ADAPTIVE_TRAIL_PARTICLE.set(lobConfig.getTrailTypeDisplay(v));
                lobConfig.saveConfig();
            } catch (Throwable ignored) {}
            if (this.particleButton != null) {
                this.particleButton.m_93666_(particleLabel());
            }
        }));
    }

    private Component textureColorLabel() {
        // Shows "on" when the value cannot be read.
        boolean on = true;
        try {
            on = lobConfig.ADAPTIVE_TRAIL_TEXTURE_COLOR.get();
        } catch (Throwable ignored) {}
        return Component.m_237115_("zylob.ui.adaptive.textureColor").m_130946_(": ")
                .m_7220_(Component.m_237115_(on ? "zylob.ui.on" : "zylob.ui.off"));
    }

    private Component enabledLabel() {
        boolean on = true;
        try {
            on = lobConfig.ADAPTIVE_TRAIL_ENABLED.get();
        } catch (Throwable ignored) {}
        return Component.m_237115_("zylob.ui.adaptive.enabled").m_130946_(": ")
                .m_7220_(Component.m_237115_(on ? "zylob.ui.on" : "zylob.ui.off"));
    }

    private void save() {
        try {
            // Bad text falls back and out-of-range values are clamped: "abc" gives 1.0, "9" gives
            // 5.0 and "0.01" gives 0.1.
            lobConfig.DEFAULT_TRAIL_LENGTH_SCALE.set(clamp(parse(this.lengthScaleField.m_94155_(), 1.0), 0.1, 5.0));
            // Same pattern with the range -2 to 2: "3" gives 2.0, and an empty field gives 0.2.
            lobConfig.ADAPTIVE_TRAIL_START_FORWARD.set(clamp(parse(this.startForwardField.m_94155_(), 0.2), -2.0, 2.0));
            lobConfig.ADAPTIVE_TRAIL_TEXTURE.set(this.textureField.m_94155_().trim());
            lobConfig.saveConfig();
        } catch (Throwable ignored) {}
        // Closes whether or not the writes above succeeded.
        this.m_7379_();
    }

    /**
     * Trims first, so " 1.5 " parses; any exception, including one from null text, yields def.
     */
    private static double parse(String v, double def) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception ignored) {
            return def;
        }
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /**
     * The supplier defers the config read until it is inside the try, so a throwing read also
     * returns def, as does a null value.
     */
    private static double readDouble(Supplier<Double> s, double def) {
        try {
            Double v = s.get();
            return v == null ? def : v;
        } catch (Throwable t) {
            return def;
        }
    }

    private static String readString(Supplier<String> s, String def) {
        try {
            String v = s.get();
            return v == null ? def : v;
        } catch (Throwable t) {
            return def;
        }
    }

    /**
     * Shows the parent screen directly and writes nothing, so only save persists the text fields.
     */
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(guiGraphics);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        guiGraphics.m_280653_(this.f_96547_, Component.m_237115_("zylob.ui.adaptive.hint"), this.f_96543_ / 2, 34, 0xAAAAAA);
        drawFieldLabel(guiGraphics, Component.m_237115_("zylob.ui.adaptive.lengthScale"), this.lengthScaleField);
        drawFieldLabel(guiGraphics, Component.m_237115_("zylob.ui.adaptive.startForward"), this.startForwardField);
        drawFieldLabel(guiGraphics, Component.m_237115_("zylob.ui.adaptive.texture"), this.textureField);
        // Runs after the labels are drawn, so widgets are painted on top of them.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    private void drawFieldLabel(GuiGraphics guiGraphics, Component label, EditBox field) {
        if (field == null) {
            return;
        }
        // Right-aligns the label so it ends 6 pixels left of the field.
        int labelX = field.m_252754_() - 6 - this.f_96547_.m_92852_(label);
        // Centres an 8-pixel band on the field: a 20-high field gives an offset of (20-8)/2 = 6.
        int labelY = field.m_252907_() + (field.m_93694_() - 8) / 2;
        guiGraphics.m_280614_(this.f_96547_, label, labelX, labelY, 0xCCCCCC, false);
    }
}
