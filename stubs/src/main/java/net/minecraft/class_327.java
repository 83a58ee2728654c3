// Stand-in for Minecraft's TextRenderer (class_327): measures text in one AWT font, 9 px a line.
package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;

public class class_327 {
    public static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    public int method_1727(String text) {
        // Widths come from an AWT sans-serif font, not Minecraft's own glyph widths, so they
        // differ.
        return (int) Math.ceil(FONT.getStringBounds(text, CONTEXT).getWidth());
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    public String method_27523(String text, int width) {
        int end = text.length();
        while (end > 0 && method_1727(text.substring(0, end)) > width) {
            end--;
        }
        return text.substring(0, end);
    }
}
