/*
 * Asks the server for claim data around a chosen chunk at a chosen radius; the codec writes center
 * X, center Z and radius and reads them back in that same order. Nothing is bounded here, because
 * the server limits the radius and keeps the center near the player's chunk itself.
 */
package com.teldatec.claimmap.net;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Client -> server: requests claim data for a view centered on a chunk, with a radius. */
public record ClaimMapRequestPayload(int centerX, int centerZ, int radius) implements class_8710 {
    public static final class_8710.class_9154<ClaimMapRequestPayload> ID =
            new class_8710.class_9154<>(ClaimMapNet.id("map_request"));

    public static final class_9139<class_2540, ClaimMapRequestPayload> CODEC =
            class_9139.method_56438((payload, buf) -> {
                buf.method_10804(payload.centerX);
                buf.method_10804(payload.centerZ);
                buf.method_10804(payload.radius);
            }, buf -> new ClaimMapRequestPayload(buf.method_10816(), buf.method_10816(), buf.method_10816()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
