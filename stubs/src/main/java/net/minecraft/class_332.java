// Stand-in for Minecraft's DrawContext (class_332): paints GUI coordinates into a BufferedImage,
// alpha blended, at a whole-number scale.
package net.minecraft;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class class_332 {
    private final Graphics2D graphics;

    public class_332(BufferedImage target, int scale) {
        graphics = target.createGraphics();
        graphics.scale(scale, scale);
        graphics.setFont(class_327.FONT);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setPaint(new Color(color, true));
        fillRect(x1, y1, x2, y2);
    }

    public void method_25296(int x1, int y1, int x2, int y2, int topColor, int bottomColor) {
        graphics.setPaint(new GradientPaint(0, y1, new Color(topColor, true), 0, y2, new Color(bottomColor, true)));
        fillRect(x1, y1, x2, y2);
    }

    private void fillRect(int x1, int y1, int x2, int y2) {
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** Text with its shadow: the same text one pixel down and right, at a quarter of the brightness. */
    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        int shadow = (color & 0xFF000000) | (color & 0xFCFCFC) >> 2;
        graphics.setPaint(new Color(shadow, true));
        // The textRenderer argument is ignored, and text is drawn by Graphics2D in the fixed AWT
        // font, unlike Minecraft, which draws it through that renderer's glyphs.
        graphics.drawString(text, x + 1, y + 8);
        graphics.setPaint(new Color(color, true));
        graphics.drawString(text, x, y + 7);
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        method_25303(textRenderer, text.getString(), x, y, color);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_25303(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    /** Draws a region of a registered texture, stretched over width x height. */
    public void method_25302(String pipeline, class_2960 id, int x, int y, float u, float v, int width, int height,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // The pipeline argument is ignored, unlike Minecraft, where it selects the render pipeline
        // used for the draw.
        class_1043 texture = class_310.method_1551().method_1531().get(id);
        BufferedImage image = texture == null ? null : texture.uploaded();
        if (image == null) {
            return;
        }
        float scaleX = (float) image.getWidth() / textureWidth;
        float scaleY = (float) image.getHeight() / textureHeight;
        graphics.drawImage(image, x, y, x + width, y + height, (int) (u * scaleX), (int) (v * scaleY),
                (int) ((u + regionWidth) * scaleX), (int) ((v + regionHeight) * scaleY), null);
    }
}
