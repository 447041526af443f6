package com.DravoDor.zylob.client.screen;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * EditBox under the plain method names the rule and particle screens call. setValue fires the
 * responder like typing does, so text set from code (the held item's id) reaches the draft.
 */
@OnlyIn(Dist.CLIENT)
public class CustomEditBox extends EditBox {

    public CustomEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(font, x, y, width, height, message);
    }

    /** For fields inside list rows, which place them on every render. */
    public CustomEditBox(Font font, int width, int height, Component message) {
        this(font, 0, 0, width, height, message);
    }

    public void setHint(Component hint) {
        this.m_257771_(hint);
    }

    public void setMaxLength(int length) {
        this.m_94199_(length);
    }

    public void setValue(String text) {
        this.m_94144_(text);
    }

    public String getValue() {
        return this.m_94155_();
    }

    public void setResponder(Consumer<String> responder) {
        this.m_94151_(responder);
    }

    public void setFilter(Predicate<String> filter) {
        this.m_94153_(filter);
    }
}
