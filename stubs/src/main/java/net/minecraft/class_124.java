// Stand-in for Minecraft's Formatting (class_124): the one formatting the mod uses.
package net.minecraft;

public enum class_124 {
    field_1061("red");

    /** How the host names the formatting in its output. */
    public final String label;

    class_124(String label) {
        this.label = label;
    }
}
