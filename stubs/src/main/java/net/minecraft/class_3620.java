// Stand-in for Minecraft's MapColor (class_3620): CLEAR and the few colours of the stand-in terrain.
package net.minecraft;

public final class class_3620 {
    public static final class_3620 field_16008 = new class_3620(0);
    public static final class_3620 WATER = new class_3620(0x4040FF);
    public static final class_3620 SAND = new class_3620(0xF7E9A3);
    public static final class_3620 GRASS = new class_3620(0x7FB238);
    public static final class_3620 STONE = new class_3620(0x707070);

    public final int field_16011;

    private class_3620(int color) {
        this.field_16011 = color;
    }
}
