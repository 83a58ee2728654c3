// Stand-in for Minecraft's WorldBorder (class_2784): a square centred on 0, 0, the game's default size.
package net.minecraft;

public class class_2784 {
    private double size = 5.9999968E7;

    public void setSize(double size) {
        this.size = size;
    }

    public boolean method_11952(class_2338 pos) {
        double half = size / 2;
        return pos.getX() + 1 > -half && pos.getX() < half && pos.getZ() + 1 > -half && pos.getZ() < half;
    }
}
