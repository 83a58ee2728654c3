// Stand-in for Minecraft's KeyBinding (class_304): each key press is queued on the bindings of its key.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> REGISTERED = new ArrayList<>();

    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        // Unlike Minecraft's constructor, this one neither keeps the key name nor registers the
        // binding.
        this.code = code;
    }

    public static void register(class_304 binding) {
        REGISTERED.add(binding);
    }

    public static void press(int code) {
        for (class_304 binding : REGISTERED) {
            if (binding.code == code) {
                binding.timesPressed++;
            }
        }
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }
}
