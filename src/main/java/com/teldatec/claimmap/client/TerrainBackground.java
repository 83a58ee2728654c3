package com.teldatec.claimmap.client;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3620;
import net.minecraft.class_5321;
import net.minecraft.class_638;

/**
 * The terrain under the claim overlay: top-down map colors built purely from locally
 * loaded chunks, using the WORLD_SURFACE heightmap the client already holds, so this
 * can never reveal anything the player couldn't already see in the world.
 *
 * Each block is shaded against its north neighbor: higher is lighter, lower is darker.
 *
 * Tiles are cached per chunk with their build time and rebuilt once they are older than
 * {@link #TILE_MAX_AGE_MS}, a few per frame. A change of dimension flushes the cache.
 *
 * Rendering is image-backed: the cached tiles are written into a NativeImage at 16 px
 * per chunk, uploaded as one texture whenever the picture changed, and drawn as a single
 * textured quad.
 */
@Environment(EnvType.CLIENT)
final class TerrainBackground {

    /** Rebuilds per frame budget — keeps a full view rebuild from hitching. */
    private static final int MAX_BUILDS_PER_FRAME = 6;

    /** Cache size above which the whole cache is flushed. */
    private static final int MAX_CACHED_TILES = 512;

    /** A cached chunk is rebuilt this long after it was built (ms). */
    private static final long TILE_MAX_AGE_MS = 10_000L;

    private static final int COLOR_UNKNOWN = 0xFF101014; // no terrain sampled for this block

    /** Colors plus the build time. */
    @Environment(EnvType.CLIENT)
    private record Tile(int[] colors, long builtAt) {}

    private static final Map<Long, Tile> TILES = new HashMap<>();

    /** The world the cache was built for; a change flushes it. */
    private static class_5321<class_1937> cachedWorld;

    /** Where the map texture lives in the texture manager. */
    private static final class_2960 TEXTURE_ID =
            class_2960.method_60655("roc", "claim_map_terrain");

    /** The backing pixels (samples x samples). */
    private static class_1011 image;

    /** The GPU texture the image uploads to on demand. */
    private static class_1043 texture;

    private int chunkSpan;
    private int samples; // texture size in pixels (image is samples x samples)

    private int originChunkX = Integer.MIN_VALUE;
    private int originChunkZ = Integer.MIN_VALUE;
    private boolean pictureDirty = true;
    private int cursor; // rotating rebuild scan position

    TerrainBackground(int chunkSpan) {
        resize(chunkSpan);
    }

    /** Adapts to a new map panel size. */
    void resize(int newChunkSpan) {
        if (newChunkSpan == this.chunkSpan) return;
        this.chunkSpan = newChunkSpan;
        this.samples = newChunkSpan * 16;
        this.cursor = 0;
        this.pictureDirty = true;
    }

    /** Flushes the cache (used on disconnect). */
    static void clearCache() {
        TILES.clear();
        cachedWorld = null;
    }

    void update(class_638 world, int newOriginChunkX, int newOriginChunkZ) {
        class_5321<class_1937> worldKey = world.method_27983();
        // Reference comparison on the world key; any new key instance, even for the same
        // dimension, flushes the cache.
        if (cachedWorld != worldKey) {
            TILES.clear();
            cachedWorld = worldKey;
            pictureDirty = true;
        }
        if (newOriginChunkX != originChunkX || newOriginChunkZ != originChunkZ) {
            this.originChunkX = newOriginChunkX;
            this.originChunkZ = newOriginChunkZ;
            pictureDirty = true; // the texture is panel-relative
        }
        long now = System.currentTimeMillis();
        int budget = MAX_BUILDS_PER_FRAME;
        // Scans at most the whole view once per frame and spends the budget only on missing or
        // stale tiles. The cursor resumes after the last rebuilt index, so rebuilds rotate over
        // the view instead of always favoring the top-left.
        int total = chunkSpan * chunkSpan;
        for (int i = 0; i < total && budget > 0; i++) {
            int index = (cursor + i) % total;
            int chunkX = originChunkX + (index % chunkSpan);
            int chunkZ = originChunkZ + (index / chunkSpan);
            Tile tile = TILES.get(class_1923.method_8331(chunkX, chunkZ));
            // Tiles for unloaded chunks are never stored, so they count as missing and keep using
            // budget each frame until they load.
            if (tile == null || now - tile.builtAt() >= TILE_MAX_AGE_MS) {
                budget--;
                // Can equal total; the modulo on the next frame wraps it back to 0.
                cursor = index + 1;
                if (buildTile(world, chunkX, chunkZ, now)) pictureDirty = true;
            }
        }
    }

    /**
     * Re-samples one chunk's tile from its current heightmaps.
     *
     * @return whether the chunk is loaded (an unloaded chunk leaves the cache alone)
     */
    private boolean buildTile(class_638 world, int chunkX, int chunkZ, long now) {
        class_2818 chunk = world.method_8497(chunkX, chunkZ);
        if (chunk == null || chunk.method_12223()) return false;
        // A full flush rather than eviction; the view refills it over later frames, and the map
        // briefly shows unknown color where tiles are missing.
        if (TILES.size() > MAX_CACHED_TILES) TILES.clear();

        int[] heights = new int[256];
        for (int lz = 0; lz < 16; lz++) {
            for (int lx = 0; lx < 16; lx++) {
                heights[lz * 16 + lx] = chunk.method_12005(class_2902.class_2903.field_13202, lx, lz);
            }
        }
        class_2818 northChunk = world.method_8497(chunkX, chunkZ - 1);
        boolean northLoaded = northChunk != null && !northChunk.method_12223();

        int[] colors = new int[256];
        class_2338.class_2339 pos = new class_2338.class_2339();
        int startX = chunkX << 4;
        int startZ = chunkZ << 4;
        for (int lz = 0; lz < 16; lz++) {
            for (int lx = 0; lx < 16; lx++) {
                int height = heights[lz * 16 + lx];
                // The heightmap sample gives the surface block's Y.
                pos.method_10103(startX + lx, height, startZ + lz);
                class_2680 state = chunk.method_8320(pos);
                class_3620 mapColor = state.method_26205(world, pos);
                // Blocks with no map color or the clear color use the unknown color instead of a
                // relief shade.
                if (mapColor == null || mapColor == class_3620.field_16008) {
                    colors[lz * 16 + lx] = COLOR_UNKNOWN;
                } else {
                    // compare against local (north) neighbor for the relief shade —
                    // at chunk edges without a loaded north chunk, fall back to flat
                    int northHeight;
                    if (lz > 0) {
                        northHeight = heights[(lz - 1) * 16 + lx];
                    } else if (northLoaded) {
                        // Row 15 of the north chunk is the block directly north of row 0 here.
                        northHeight = northChunk.method_12005(class_2902.class_2903.field_13202, lx, 15);
                    } else {
                        northHeight = height;
                    }
                    // Only the sign of the height step matters; a drop of 5 shades the same as a
                    // drop of 1.
                    colors[lz * 16 + lx] = shade(
                            mapColor.field_16011,
                            class_3532.method_15340(height - northHeight, -1, 1)
                    );
                }
            }
        }
        TILES.put(class_1923.method_8331(chunkX, chunkZ), new Tile(colors, now));
        return true;
    }

    /**
     * Relief shading: higher than north → light, lower → dark, equal → base color
     * untouched. The result is always opaque.
     */
    private static int shade(int argb, int diff) {
        float factor = switch (diff) {
            case 1 -> 1.18f;
            case -1 -> 0.82f;
            default -> 1.0f;
        };
        int r = class_3532.method_15340((int) (((argb >> 16) & 0xFF) * factor), 0, 255);
        int g = class_3532.method_15340((int) (((argb >> 8) & 0xFF) * factor), 0, 255);
        int b = class_3532.method_15340((int) ((argb & 0xFF) * factor), 0, 255);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Ensures the map texture is allocated and current, uploading any pending pixel
     * changes. Returns false if the texture couldn't be set up yet.
     */
    boolean prepare() {
        if (!ensureTexture()) return false;
        if (pictureDirty) {
            writePicture();
            // Uploads only after the pixels change, so each frame with an unchanged picture costs
            // no upload.
            texture.method_4524();
            pictureDirty = false;
        }
        return true;
    }

    /** Draws the prepared map texture across the panel. */
    void render(class_332 context, int panelX, int panelY, int panelSize) {
        // The whole samples x samples image is stretched to panelSize; each chunk covers 16 texels
        // whatever the on-screen size.
        context.method_25302(class_10799.field_56883, TEXTURE_ID,
                panelX, panelY, 0.0F, 0.0F, panelSize, panelSize, samples, samples, samples, samples);
    }

    private boolean ensureTexture() {
        class_310 client = class_310.method_1551();
        if (client == null) return false;
        // Image and texture are static and shared across instances, while samples is per instance;
        // a different span size reallocates them.
        if (texture == null || image == null || image.method_4307() != samples) {
            // (re)allocate: the first time, or after the panel resized
            if (texture != null) texture.close();
            image = new class_1011(samples, samples, false);
            texture = new class_1043(() -> "roc_claim_map_terrain", image);
            client.method_1531().method_4616(TEXTURE_ID, texture);
            pictureDirty = true;
        }
        return true;
    }

    /** Writes the cached tiles into the image (16x16 px per chunk, panel-relative). */
    private void writePicture() {
        for (int tz = 0; tz < chunkSpan; tz++) {
            for (int tx = 0; tx < chunkSpan; tx++) {
                Tile tile = TILES.get(class_1923.method_8331(originChunkX + tx, originChunkZ + tz));
                for (int lz = 0; lz < 16; lz++) {
                    for (int lx = 0; lx < 16; lx++) {
                        // Chunks with no cached tile are filled with the unknown color, so stale
                        // pixels from an earlier origin never stay on screen.
                        int color = tile == null ? COLOR_UNKNOWN : tile.colors()[lz * 16 + lx];
                        image.method_61941(tx * 16 + lx, tz * 16 + lz, color);
                    }
                }
            }
        }
    }
}
