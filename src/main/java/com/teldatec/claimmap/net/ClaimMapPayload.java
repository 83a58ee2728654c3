/*
 * Carries a square of claimed chunks around a view center, together with the viewer's personal and
 * house claim counts and limits, serialized by the hand-written write and read pair registered as
 * CODEC. write emits the header fields, then the entry count, then each entry, and read consumes
 * them in exactly that order. A field added to one side must be added to the other at the same
 * position, or every later value is read misaligned.
 */
package com.teldatec.claimmap.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Server -> client: claims around the player's chunk plus the player's caps, so the
 * screen can draw the map and enable/disable actions.
 */
public record ClaimMapPayload(int centerX, int centerZ, int radius, byte flags,
                              int personalUsed, int personalMax,
                              int houseUsed, int houseMax,
                              List<Entry> entries) implements class_8710 {
    public static final class_8710.class_9154<ClaimMapPayload> ID =
            new class_8710.class_9154<>(ClaimMapNet.id("map_data"));

    public static final class_9139<class_2540, ClaimMapPayload> CODEC =
            class_9139.method_56438(ClaimMapPayload::write, ClaimMapPayload::read);

    /**
     * One claimed chunk: its chunk coordinates, a REL_* value from ClaimMapNet giving its relation
     * to the viewer, and an owner label of at most MAX_LABEL_LENGTH characters.
     */
    public record Entry(int x, int z, byte relation, String owner) {
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Only the FLAG_CAN_HOUSE_CLAIM bit is tested; any other bits set in flags are ignored.
     */
    public boolean canHouseClaim() {
        return (flags & FLAG_CAN_HOUSE_CLAIM) != 0;
    }

    public static final byte FLAG_CAN_HOUSE_CLAIM = 1;

    private static void write(ClaimMapPayload p, class_2540 buf) {
        buf.method_10804(p.centerX);
        buf.method_10804(p.centerZ);
        buf.method_10804(p.radius);
        buf.method_52997(p.flags);
        buf.method_10804(p.personalUsed);
        buf.method_10804(p.personalMax);
        buf.method_10804(p.houseUsed);
        buf.method_10804(p.houseMax);
        buf.method_10804(p.entries.size());
        for (Entry e : p.entries) {
            buf.method_10804(e.x);
            buf.method_10804(e.z);
            buf.method_52997(e.relation);
            buf.method_10788(e.owner, ClaimMapNet.MAX_LABEL_LENGTH);
        }
    }

    private static ClaimMapPayload read(class_2540 buf) {
        int centerX = buf.method_10816();
        int centerZ = buf.method_10816();
        int radius = buf.method_10816();
        byte flags = buf.readByte();
        int personalUsed = buf.method_10816();
        int personalMax = buf.method_10816();
        int houseUsed = buf.method_10816();
        int houseMax = buf.method_10816();
        int count = buf.method_10816();
        // The count is checked before anything is allocated, so a negative count or one above
        // MAX_ENTRIES (4096) fails the decode instead of driving the loop.
        if (count < 0 || count > ClaimMapNet.MAX_ENTRIES) {
            throw new IllegalArgumentException("Claim map entry count out of bounds: " + count);
        }
        // Initial capacity is capped at 1024, so even a valid count of 4096 does not reserve the
        // full size up front; the list grows only as entries are actually read.
        List<Entry> entries = new ArrayList<>(Math.min(count, 1024));
        for (int i = 0; i < count; i++) {
            entries.add(new Entry(buf.method_10816(), buf.method_10816(), buf.readByte(),
                    buf.method_10800(ClaimMapNet.MAX_LABEL_LENGTH)));
        }
        // List.copyOf hands the record an unmodifiable list, so a decoded payload's entries cannot
        // be changed afterwards.
        return new ClaimMapPayload(centerX, centerZ, radius, flags,
                personalUsed, personalMax, houseUsed, houseMax, List.copyOf(entries));
    }
}
