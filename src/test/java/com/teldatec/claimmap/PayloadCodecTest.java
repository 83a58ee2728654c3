/*
 * Tests each payload codec by encoding into a fresh Netty buffer and decoding from that same
 * buffer, relying on record equality to compare the results. It also tests that decoding refuses a
 * forged entry count, and that both encoding and decoding refuse an entry label longer than 64
 * characters. mapHeader writes a map payload's leading fields by hand, so a test can append
 * whatever entries it likes after the count.
 */
package com.teldatec.claimmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.teldatec.claimmap.net.ClaimActionPayload;
import com.teldatec.claimmap.net.ClaimMapPayload;
import com.teldatec.claimmap.net.ClaimMapRequestPayload;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_9139;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    private static <T> T roundTrip(class_9139<class_2540, T> codec, T payload) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        codec.encode(buf, payload);
        return codec.decode(buf);
    }

    /** A map payload up to its entry count: centre, radius, flags and quotas. */
    private static class_2540 mapHeader(int count) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        // The values written match the map payload 0, 0, 4, flag 1, then quotas 0, 6, 0, 12, in
        // the order the map's decoder reads them.
        buf.method_10804(0).method_10804(0).method_10804(4).method_52997(1);
        buf.method_10804(0).method_10804(6).method_10804(0).method_10804(12);
        return buf.method_10804(count);
    }

    @Test
    void everyPayloadSurvivesTheRoundTrip() {
        // Extreme values test the codecs: a large centre, an x of -3000000, a non-ASCII owner
        // name, and Integer.MAX_VALUE and MIN_VALUE.
        ClaimMapPayload map = new ClaimMapPayload(-3, 70000, 6, (byte) 1, 2, 6, 5, 12, List.of(
                new ClaimMapPayload.Entry(-3000000, 7, (byte) 3, "Stark"),
                new ClaimMapPayload.Entry(0, -1, (byte) 0, "Ælfrida")));
        assertEquals(map, roundTrip(ClaimMapPayload.CODEC, map));
        ClaimActionPayload action = new ClaimActionPayload(-12, Integer.MAX_VALUE, (byte) 2);
        assertEquals(action, roundTrip(ClaimActionPayload.CODEC, action));
        ClaimMapRequestPayload request = new ClaimMapRequestPayload(Integer.MIN_VALUE, 5, 4);
        assertEquals(request, roundTrip(ClaimMapRequestPayload.CODEC, request));
    }

    @Test
    void aForgedEntryCountIsRefused() {
        // Both an entry count just over 4096 and a negative count throw IllegalArgumentException
        // rather than being read.
        assertThrows(IllegalArgumentException.class, () -> ClaimMapPayload.CODEC.decode(mapHeader(4097)));
        assertThrows(IllegalArgumentException.class, () -> ClaimMapPayload.CODEC.decode(mapHeader(-1)));
    }

    @Test
    void aLabelOverSixtyFourCharactersIsRefusedBothWays() {
        String label = "x".repeat(65);
        ClaimMapPayload map = new ClaimMapPayload(0, 0, 4, (byte) 0, 0, 6, 0, 0,
                List.of(new ClaimMapPayload.Entry(1, 1, (byte) 1, label)));
        // Encoding a 65-character label is refused as well as decoding one.
        assertThrows(IllegalArgumentException.class, () -> roundTrip(ClaimMapPayload.CODEC, map));
        // One entry at 1, 1 with relation 1, then a label length of 65 followed by its characters,
        // each written with method_52997.
        class_2540 forged = mapHeader(1).method_10804(1).method_10804(1).method_52997(1);
        forged.method_10804(label.length());
        for (char c : label.toCharArray()) {
            forged.method_52997(c);
        }
        assertThrows(IllegalArgumentException.class, () -> ClaimMapPayload.CODEC.decode(forged));
    }
}
