package com.teldatec.claimmap.client;

import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;

/**
 * The two-way personal/house mode slider. Labels sit on either side of a recessed
 * track, the chosen one bright and the other dim; a beveled knob sits at the chosen
 * mode's end, and its color follows the mode.
 */
@Environment(EnvType.CLIENT)
final class ClaimModeToggle extends class_4264 {

    static final int HEIGHT = 18;

    /** The track: recessed, and broader than the knob that slides within it. */
    private static final int TRACK_WIDTH = 24;

    private static final int TRACK_HEIGHT = 10;
    private static final int KNOB_WIDTH = 12;
    private static final int KNOB_HEIGHT = 8;
    private static final int PADDING = 4;
    private static final int LABEL_GAP = 4;

    private final class_327 textRenderer;
    private final class_2561 personal;
    private final class_2561 house;
    private final BooleanSupplier houseMode;
    private final Runnable action;

    ClaimModeToggle(class_327 textRenderer, int x, int y, class_2561 personal, class_2561 house,
                    BooleanSupplier houseMode, Runnable action) {
        // The label width is measured once at construction, so later label changes do not resize
        // the widget.
        super(x, y, width(textRenderer, personal, house), HEIGHT, personal);
        this.textRenderer = textRenderer;
        this.personal = personal;
        this.house = house;
        this.houseMode = houseMode;
        this.action = action;
    }

    /** The toggle's content width: the labels either side of the track. */
    static int width(class_327 textRenderer, class_2561 personal, class_2561 house) {
        // Must match the layout in the render method: padding, personal label, gap, track, gap,
        // house label, padding.
        return PADDING * 2 + textRenderer.method_27525(personal) + LABEL_GAP + TRACK_WIDTH
                + LABEL_GAP + textRenderer.method_27525(house);
    }

    @Override
    public void method_25306() {
        action.run();
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        boolean housePick = houseMode.getAsBoolean();
        int accent = housePick ? ClaimMapTheme.ACCENT_HOUSE : ClaimMapTheme.ACCENT_PERSONAL;
        if (!field_22763) {
            // Disabled dims only the knob color; the personal label keeps its choice-based color,
            // while the house label below dims separately.
            accent = ClaimMapTheme.scale(accent, 0.55F);
        }

        ClaimMapTheme.box(context, method_46426(), method_46427(), method_25368(), method_25364());

        int textY = method_46427() + (method_25364() - 8) / 2;
        int x = method_46426() + PADDING;

        // Labels: the chosen mode in full title color, the other recedes.
        context.method_27535(textRenderer, personal, x, textY,
                housePick ? ClaimMapTheme.TEXT_OFF : ClaimMapTheme.TEXT_TITLE);
        x += textRenderer.method_27525(personal) + LABEL_GAP;

        // The track: a recessed groove...
        int trackY = method_46427() + (method_25364() - TRACK_HEIGHT) / 2;
        context.method_25294(x, trackY, x + TRACK_WIDTH, trackY + TRACK_HEIGHT, ClaimMapTheme.TRACK);
        ClaimMapTheme.sunken(context, x, trackY, TRACK_WIDTH, TRACK_HEIGHT);

        // ...holding the knob: a raised tab in the mode's color, hugged snug in the groove.
        int knobX = x + (housePick ? TRACK_WIDTH - KNOB_WIDTH - 1 : 1);
        // The 8 px knob sits in the 10 px track with 1 px above and below.
        int knobY = trackY + 1;
        context.method_25294(knobX, knobY, knobX + KNOB_WIDTH, knobY + KNOB_HEIGHT, accent);
        ClaimMapTheme.raised(context, knobX, knobY, KNOB_WIDTH, KNOB_HEIGHT);

        x += TRACK_WIDTH + LABEL_GAP;
        context.method_27535(textRenderer, house, x, textY,
                !field_22763 ? ClaimMapTheme.scale(ClaimMapTheme.TEXT_OFF, 0.7F)
                        : housePick ? ClaimMapTheme.TEXT_TITLE : ClaimMapTheme.TEXT_OFF);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }
}
