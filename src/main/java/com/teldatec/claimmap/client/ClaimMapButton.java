/*
 * Draws a clickable button whose fill and label colors are picked once, in the constructor, from
 * ClaimMapTheme's primary or secondary set. Each frame those colors are scaled by a brightness
 * factor before the gradient, the raised bevel and the label are drawn. A click only runs the
 * Runnable given at construction.
 */
package com.teldatec.claimmap.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;

/**
 * A solid, beveled button with a vertical two-tone gradient, in either the primary or
 * the secondary color set. Hovered buttons brighten, disabled buttons darken and draw
 * their label in the "off" text color.
 */
@Environment(EnvType.CLIENT)
final class ClaimMapButton extends class_4264 {

    private final class_327 textRenderer;
    private final Runnable action;
    private final int top;
    private final int bottom;
    private final int textColor;

    ClaimMapButton(class_327 textRenderer, int x, int y, int width, int height,
                   class_2561 message, boolean primary, Runnable action) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
        this.action = action;
        // top, bottom and textColor are fixed here, so switching between primary and secondary
        // needs a new button.
        this.top = primary ? ClaimMapTheme.BUTTON_TOP : ClaimMapTheme.BUTTON_ALT_TOP;
        this.bottom = primary ? ClaimMapTheme.BUTTON_BOTTOM : ClaimMapTheme.BUTTON_ALT_BOTTOM;
        this.textColor = primary ? ClaimMapTheme.BUTTON_TEXT : ClaimMapTheme.BUTTON_ALT_TEXT;
    }

    @Override
    public void method_25306() {
        action.run();
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // The factor is 0.65 when field_22763 is false, otherwise 1.14 when method_49606 is true,
        // else 1.0. A channel of 200 thus becomes 130, 228 or 200, and 240 times 1.14 clamps to
        // 255.
        float factor = !field_22763 ? 0.65F : method_49606() ? 1.14F : 1.0F;
        context.method_25296(method_46426(), method_46427(), method_46426() + method_25368(),
                method_46427() + method_25364(),
                ClaimMapTheme.scale(top, factor), ClaimMapTheme.scale(bottom, factor));
        ClaimMapTheme.raised(context, method_46426(), method_46427(), method_25368(), method_25364());
        // The label's x is the button's horizontal middle. Its y offset is (height - 8) / 2, so a
        // 20-pixel button draws the label 6 below its top.
        context.method_27534(textRenderer, method_25369(),
                method_46426() + method_25368() / 2, method_46427() + (method_25364() - 8) / 2,
                field_22763 ? textColor : ClaimMapTheme.TEXT_OFF);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }
}
