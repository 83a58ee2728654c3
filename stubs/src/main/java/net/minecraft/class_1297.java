// Stand-in for Minecraft's Entity (class_1297): a UUID, a position on the ground and a removed flag.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final UUID uuid;
    private double x;
    private double z;
    private boolean removed;

    public class_1297(UUID uuid, double x, double z) {
        this.uuid = uuid;
        this.x = x;
        this.z = z;
    }

    public UUID method_5667() {
        return uuid;
    }

    public boolean method_31481() {
        return removed;
    }

    public void remove() {
        removed = true;
    }

    public class_1923 method_31476() {
        return new class_1923((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }

    public double method_23317() {
        return x;
    }

    public double method_23321() {
        return z;
    }

    public void setPosition(double x, double z) {
        this.x = x;
        this.z = z;
    }
}
