// Stand-in for Minecraft's NativeImage (class_1011): ARGB pixels in memory.
package net.minecraft;

import java.awt.image.BufferedImage;

public class class_1011 {
    final BufferedImage pixels;

    /**
     * useStb is ignored; the pixels live in a Java image, not native memory.
     */
    public class_1011(int width, int height, boolean useStb) {
        this.pixels = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public int method_4307() {
        return pixels.getWidth();
    }

    public void method_61941(int x, int y, int argb) {
        pixels.setRGB(x, y, argb);
    }
}
