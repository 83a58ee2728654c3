// Stand-in for Minecraft's WorldChunk (class_2818): one chunk of a simple, deterministic terrain
// of rolling hills, with water below sea level, sand on the shore, grass, then stone up high.
package net.minecraft;

public final class class_2818 {
    private static final int SEA_LEVEL = 62;

    private final int chunkX;
    private final int chunkZ;
    private final boolean empty;

    public class_2818(int chunkX, int chunkZ, boolean empty) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.empty = empty;
    }

    public boolean method_12223() {
        return empty;
    }

    /** The top block's Y; water counts as surface. */
    public int method_12005(class_2902.class_2903 type, int localX, int localZ) {
        // Ignores type and does not mask localX and localZ with & 15 as Minecraft does.
        return surface((chunkX << 4) + localX, (chunkZ << 4) + localZ);
    }

    public class_2680 method_8320(class_2338 pos) {
        int surface = surface(pos.getX(), pos.getZ());
        if (empty || pos.getY() > surface) {
            return class_2680.AIR;
        }
        if (pos.getY() < surface) {
            return class_2680.STONE;
        }
        int ground = ground(pos.getX(), pos.getZ());
        if (ground < SEA_LEVEL) {
            return class_2680.WATER;
        }
        return ground <= SEA_LEVEL + 1 ? class_2680.SAND : ground <= 71 ? class_2680.GRASS : class_2680.STONE;
    }

    private static int surface(int x, int z) {
        return Math.max(ground(x, z), SEA_LEVEL);
    }

    private static int ground(int x, int z) {
        return 64 + (int) Math.round(6 * Math.sin(x / 23.0) + 5 * Math.cos(z / 17.0) + 3 * Math.sin((x + z) / 9.0));
    }
}
