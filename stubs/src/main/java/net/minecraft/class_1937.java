// Stand-in for Minecraft's World (class_1937): the overworld, every chunk of it loaded.
package net.minecraft;

public class class_1937 {
    public static final class_5321<class_1937> OVERWORLD = new class_5321<>(class_2960.method_60655("minecraft", "overworld"));

    public class_5321<class_1937> method_27983() {
        return OVERWORLD;
    }

    public class_2818 method_8497(int chunkX, int chunkZ) {
        return new class_2818(chunkX, chunkZ, false);
    }
}
