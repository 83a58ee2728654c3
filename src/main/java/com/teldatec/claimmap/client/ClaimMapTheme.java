package com.teldatec.claimmap.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * The map screen's palette and drawing primitives. Chrome is built from a stable
 * recipe — flat fill + 1 px bevel (+ a gradient only where the eye reads a face) — so
 * the whole UI shares one material language.
 */
@Environment(EnvType.CLIENT)
final class ClaimMapTheme {

    private ClaimMapTheme() {}

    static final int FRAME_OUTER = 0xFF12100A;      // the panel's outer ring
    static final int FRAME_EDGE = 0xFF4A3620;       // and its inner ring
    static final int PANEL_BACKING = 0xFF1C1409;    // one panel's flat base
    static final int PANEL_TOP = 0xFF6D5433;        // the face: a gradient plane
    static final int PANEL_MID = 0xFF5B4429;
    static final int PANEL_BOTTOM = 0xFF4D3922;

    static final int WELL = 0xFF241A0E;             // recessed fields
    static final int BOX = 0xFF3A2B1A;              // the side box
    static final int TRACK = 0xFF201708;            // the mode toggle's groove
    static final int TOOLTIP = 0xFF17110A;
    static final int TEXT_TITLE = 0xFFF0DFAE;
    static final int TEXT_MUTED = 0xFFC4AD82;
    static final int TEXT_DIM = 0xFFA99570;
    static final int TEXT_LEGEND = 0xFFDED0AD;
    static final int TEXT_OFF = 0xFF8F7C58;
    static final int ACCENT_PERSONAL = 0xFF7AA855;  // personal mode
    static final int ACCENT_HOUSE = 0xFF5F86CC;     // house mode

    static final int TILE_UNCLAIMED = 0xFF4A4030;
    static final int TILE_MINE = 0xFF4F7A3A;
    static final int TILE_HOUSE = 0xFF3D5F9E;
    static final int TILE_OTHER_HOUSE = 0xFF9E6A2E;
    static final int TILE_OTHER = 0xFF8F3B32;

    static final int BUTTON_TOP = 0xFF7A5E37;       // primary button gradient
    static final int BUTTON_BOTTOM = 0xFF5F4726;
    static final int BUTTON_TEXT = 0xFFF0DFAE;
    static final int BUTTON_ALT_TOP = 0xFF5A3A2A;   // secondary button gradient
    static final int BUTTON_ALT_BOTTOM = 0xFF46291D;
    static final int BUTTON_ALT_TEXT = 0xFFE8CBB0;

    /**
     * Translucent overlays; their effect depends on the fill drawn underneath, so bevels must be
     * drawn after the fill.
     */
    private static final int LIGHT = 0x2BFFEBBE;
    private static final int SHADE = 0x61000000;

    /** The raised-face bevel: light up top-left, shade down bottom-right. */
    static void raised(class_332 context, int x, int y, int width, int height) {
        bevel(context, x, y, width, height, LIGHT, SHADE);
    }

    /** The recessed bevel: shade up top-left, light down bottom-right. */
    static void sunken(class_332 context, int x, int y, int width, int height) {
        bevel(context, x, y, width, height, SHADE, LIGHT);
    }

    private static void bevel(class_332 context, int x, int y, int width, int height, int topLeft, int bottomRight) {
        // Each edge owns distinct pixels so translucent LIGHT and SHADE never stack: top row stops
        // one short of the right edge, left column starts below the top row, bottom row starts one
        // in from the left, right column stops above the bottom row.
        context.method_25294(x, y, x + width - 1, y + 1, topLeft);
        context.method_25294(x, y + 1, x + 1, y + height - 1, topLeft);
        context.method_25294(x + 1, y + height - 1, x + width, y + height, bottomRight);
        context.method_25294(x + width - 1, y + 1, x + width, y + height - 1, bottomRight);
    }

    /** A flat box with the recessed bevel. */
    static void box(class_332 context, int x, int y, int width, int height) {
        context.method_25294(x, y, x + width, y + height, BOX);
        sunken(context, x, y, width, height);
    }

    /** A flat recessed well. */
    static void well(class_332 context, int x, int y, int width, int height) {
        context.method_25294(x, y, x + width, y + height, WELL);
        sunken(context, x, y, width, height);
    }

    /**
     * One panel's material: an outer ring, an inner ring, a flat backing, and a face
     * built from two stacked vertical gradients (split at 55% of its height), finished
     * with the raised bevel.
     *
     * @param rail the width of each ring
     * @param rim  the gap between the backing's edge and the face
     */
    static void frame(class_332 context, int x, int y, int width, int height, int rail, int rim) {
        // -------- the rings: two flat borders around the panel --------
        context.method_25294(x, y, x + width, y + height, FRAME_OUTER);
        // Each fill paints over the last, so the order outer ring, inner ring, backing, face must
        // be kept.
        context.method_25294(x + rail, y + rail, x + width - rail, y + height - rail, FRAME_EDGE);

        // -------- the backing: the opaque base the face sits on --------
        int inner = rail * 2;
        context.method_25294(x + inner, y + inner, x + width - inner, y + height - inner, PANEL_BACKING);

        // -------- the face: an inset plane of two gradients --------
        int faceX = x + inner + rim;
        int faceY = y + inner + rim;
        // The face shrinks by (inner + rim) on each side. Example: width 200, rail 2, rim 3 gives
        // faceW = 200 - 2*(4+3) = 186.
        int faceW = width - 2 * (inner + rim);
        int faceH = height - 2 * (inner + rim);
        // Integer math truncates the split. Example: faceH 100 puts the fold 55 px below faceY;
        // faceH 11 gives 6.
        int fold = faceY + faceH * 55 / 100;

        context.method_25296(faceX, faceY, faceX + faceW, fold, PANEL_TOP, PANEL_MID);
        context.method_25296(faceX, fold, faceX + faceW, faceY + faceH, PANEL_MID, PANEL_BOTTOM);
        raised(context, faceX, faceY, faceW, faceH);
    }

    /** Scales a color's RGB channels by a factor, clamping each at 0..255; alpha is kept. */
    static int scale(int color, float factor) {
        // The cast truncates before clamping, so factors above 1 can exceed 255 and are clamped,
        // and small channels may round down to a lower value.
        int r = class_3532.method_15340((int) (((color >> 16) & 0xFF) * factor), 0, 255);
        int g = class_3532.method_15340((int) (((color >> 8) & 0xFF) * factor), 0, 255);
        int b = class_3532.method_15340((int) ((color & 0xFF) * factor), 0, 255);
        return (color & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /** Overrides a color's alpha byte. */
    static int alpha(int color, int alpha) {
        // Expects alpha in 0..255; larger values spill past bit 31 and are lost, with no clamp
        // applied.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }
}
