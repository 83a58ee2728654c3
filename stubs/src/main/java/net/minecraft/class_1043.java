// Stand-in for Minecraft's NativeImageBackedTexture (class_1043): what was last uploaded is what is drawn.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;

public class class_1043 {
    private class_1011 image;
    private BufferedImage uploaded;

    public class_1043(Supplier<String> name, class_1011 image) {
        this.image = image;
    }

    public void method_4524() {
        BufferedImage source = image.pixels;
        uploaded = new BufferedImage(source.getColorModel(), source.copyData(null), false, null);
    }

    public BufferedImage uploaded() {
        return uploaded;
    }

    /**
     * Only drops references; Minecraft's close frees the image and its GPU texture.
     */
    public void close() {
        image = null;
        uploaded = null;
    }
}
