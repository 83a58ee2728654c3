package com.teldatec.claimmap.net;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Client -> server claim actions, all keyed off a clicked chunk. The server
 * re-validates permissions, caps and the world border itself.
 */
public record ClaimActionPayload(int chunkX, int chunkZ, byte action) implements class_8710 {
    /**
     * Payload type id under the shared namespace; client and server must register the same id or
     * the packet is rejected.
     */
    public static final class_8710.class_9154<ClaimActionPayload> ID =
            new class_8710.class_9154<>(ClaimMapNet.id("claim_action"));

    public static final class_9139<class_2540, ClaimActionPayload> CODEC =
            class_9139.method_56438((payload, buf) -> {
                // Wire order is chunkX, chunkZ, then one action byte; the reader below must
                // consume fields in exactly this order.
                buf.method_10804(payload.chunkX);
                buf.method_10804(payload.chunkZ);
                buf.method_52997(payload.action);
            }, buf -> new ClaimActionPayload(buf.method_10816(), buf.method_10816(), buf.readByte()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
