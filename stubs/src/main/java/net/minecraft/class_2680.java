// Stand-in for Minecraft's BlockState (class_2680): a block known by its map colour.
package net.minecraft;

public final class class_2680 {
    public static final class_2680 AIR = new class_2680(class_3620.field_16008);
    public static final class_2680 WATER = new class_2680(class_3620.WATER);
    public static final class_2680 SAND = new class_2680(class_3620.SAND);
    public static final class_2680 GRASS = new class_2680(class_3620.GRASS);
    public static final class_2680 STONE = new class_2680(class_3620.STONE);

    private final class_3620 mapColor;

    private class_2680(class_3620 mapColor) {
        this.mapColor = mapColor;
    }

    public class_3620 method_26205(class_1937 world, class_2338 pos) {
        return mapColor;
    }
}
