// Stand-in for Minecraft's MinecraftClient (class_310): the one client, its screen, its input and its task queue.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;

    private final int guiWidth;
    private final int guiHeight;
    private final class_1060 textureManager = new class_1060();
    private final class_327 textRenderer = new class_327();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_327 textRenderer() {
        return textRenderer;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    /** Opens a screen, initialised at the GUI size; null closes the open one. */
    public void method_1507(class_437 screen) {
        // Unlike Minecraft, the old screen gets no removed call, and null never opens the title
        // screen.
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }

    /** Queues a task for the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: runs the tasks queued before it, then ticks the open screen. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) {
            tasks.poll().run();
        }
        if (field_1755 != null) {
            field_1755.method_25393();
        }
    }

    /** A key press goes to the open screen, or else to the key bindings. */
    public void keyPressed(int code) {
        if (field_1755 != null) {
            field_1755.method_25404(code, 0, 0);
        } else {
            class_304.press(code);
        }
    }

    /** Draws the open screen: its background, then the screen itself. */
    public void render(class_332 context, int mouseX, int mouseY) {
        if (field_1755 != null) {
            field_1755.method_25420(context, mouseX, mouseY, 0);
            field_1755.method_25394(context, mouseX, mouseY, 0);
        }
    }
}
