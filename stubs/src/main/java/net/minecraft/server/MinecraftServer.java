// Stand-in for Minecraft's MinecraftServer: the integrated server's overworld and its task queue.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_3218;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_3218 overworld = new class_3218();

    public class_3218 overworld() {
        return overworld;
    }

    /** Queues a task for the next tick. */
    public void execute(Runnable task) {
        // Always queued; Minecraft runs it at once on the server thread.
        tasks.add(task);
    }

    /** One server tick: runs the tasks queued before it. */
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) {
            tasks.poll().run();
        }
    }
}
