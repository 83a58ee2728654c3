// Stand-in for Minecraft's ClientWorld (class_638): only the chunks within the view distance of
// the client's player are loaded; the rest are empty.
package net.minecraft;

public class class_638 extends class_1937 {
    public static final int VIEW_DISTANCE = 4;

    @Override
    public class_2818 method_8497(int chunkX, int chunkZ) {
        class_746 player = class_310.method_1551().field_1724;
        // Minecraft uses the chunks the server sent instead.
        boolean loaded = player != null
                && Math.abs(chunkX - player.method_31476().field_9181) <= VIEW_DISTANCE
                && Math.abs(chunkZ - player.method_31476().field_9180) <= VIEW_DISTANCE;
        return new class_2818(chunkX, chunkZ, !loaded);
    }
}
