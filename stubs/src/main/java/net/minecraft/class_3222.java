// Stand-in for Minecraft's ServerPlayerEntity (class_3222): messages to the player go to the host's output.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1297 {
    private final String name;
    private final class_3218 world;

    public class_3222(String name, UUID uuid, class_3218 world, double x, double z) {
        super(uuid, x, z);
        this.name = name;
        this.world = world;
    }

    public String name() {
        return name;
    }

    public class_3218 method_51469() {
        return world;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        String style = message.formatting() == null ? "" : ", " + message.formatting().label;
        // Prints to standard output, unlike Minecraft, which sends the message to the player's
        // client.
        System.out.println("[" + name + (overlay ? " action bar" : " chat") + style + "] " + message.getString());
    }
}
