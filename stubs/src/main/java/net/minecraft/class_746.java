// Stand-in for Minecraft's ClientPlayerEntity (class_746).
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1297 {
    public class_746(UUID uuid, double x, double z) {
        super(uuid, x, z);
    }
}
