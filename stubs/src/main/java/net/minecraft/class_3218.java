// Stand-in for Minecraft's ServerWorld (class_3218): the overworld with its world border.
package net.minecraft;

public class class_3218 extends class_1937 {
    private final class_2784 worldBorder = new class_2784();

    public class_2784 method_8621() {
        return worldBorder;
    }
}
