/*
 * Tests how the server handles map requests and claim actions sent straight through
 * RocClaimMapClient, with no screen open, on one GameHost shared by every test. Steve and Alex
 * join Northwatch with no house, and Alex gets a personal claim at chunk 1, 1 that Steve later
 * tries to release. answer and act send one request or action and tick long enough for it to be
 * handled; act also returns whatever the game printed meanwhile. Tests share the host, so each
 * test starts by waiting out the cooldowns an earlier test may have started.
 */
package com.teldatec.claimmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import artifacts.roc.factions.FactionsManager;
import artifacts.roc.factions.data.Claim;

import com.teldatec.claimmap.client.RocClaimMapClient;
import com.teldatec.claimmap.net.ClaimMapNet;
import com.teldatec.claimmap.net.ClaimMapPayload;

import host.GameHost;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The server's rules, met by requests and actions as a client may send them, with no screen open. */
class ClaimMapServerRulesTest {
    private static GameHost host;

    @BeforeAll
    static void start() {
        host = new GameHost(true);
        host.join("Steve", "Northwatch", null, false);
        host.join("Alex", "Northwatch", null, false);
        // A refusal string here would mean setup failed; Alex's claim at 1, 1 is needed by the
        // unclaim check in the last test.
        assertNull(host.claim("Alex", 1, 1, false));
    }

    /** Past every cooldown. */
    @BeforeEach
    void waitOutTheCooldowns() {
        // Six ticks are 300 ms of real time at the host's 50 ms a tick, longer than both the 250
        // ms request window and the 150 ms action window tested below.
        host.tick(6);
    }

    /**
     * Returns the centre and radius of the map that came back, which can differ from those asked
     * for; three ticks let the request reach the server and the answer return.
     */
    private static List<Integer> answer(int centerX, int centerZ, int radius) {
        RocClaimMapClient.requestMap(centerX, centerZ, radius);
        host.tick(3);
        ClaimMapPayload map = RocClaimMapClient.latest();
        return List.of(map.centerX(), map.centerZ(), map.radius());
    }

    /**
     * Returns the empty string when nothing was printed, for example when an action is dropped
     * without a message.
     */
    private static String act(int chunkX, int chunkZ, byte action) {
        return CapturedOutput.of(() -> {
            RocClaimMapClient.sendAction(chunkX, chunkZ, action);
            host.tick(4);
        });
    }

    private static Claim claimAt(int chunkX, int chunkZ) {
        return FactionsManager.get().claimAt("minecraft:overworld", chunkX, chunkZ);
    }

    @Test
    void theServerClampsTheRadiusAndKeepsTheCentreNearThePlayer() {
        // Steve stands at chunk 0, 0: a request for radius 50 around 100, -100 comes back with
        // radius 6 and centre 2, -2, and radius 0 comes back as 1.
        assertEquals(List.of(2, -2, 6), answer(100, -100, 50));
        host.tick(6);
        assertEquals(List.of(-1, 1, 1), answer(-1, 1, 0));
    }

    @Test
    void aSecondRequestWithin250MsIsDropped() {
        // Sent with no ticks, so the request made inside answer falls within the 250 ms window:
        // the map still shows radius 2, not 3.
        RocClaimMapClient.requestMap(0, 0, 2);
        assertEquals(List.of(0, 0, 2), answer(0, 0, 3));
        host.tick(6);
        assertEquals(List.of(0, 0, 3), answer(0, 0, 3));
    }

    @Test
    void aSecondActionWithin150MsIsDropped() {
        // The first action gets no ticks before act sends the second one, so only chunk -1, 0 ends
        // up claimed.
        RocClaimMapClient.sendAction(-1, 0, ClaimMapNet.ACTION_CLAIM_PERSONAL);
        act(-2, 0, ClaimMapNet.ACTION_CLAIM_PERSONAL);
        assertNotNull(claimAt(-1, 0));
        assertNull(claimAt(-2, 0));
    }

    @Test
    void actionsAreCheckedForTheirCodeThenReachThenTheBorderThenByRocFactions() {
        // Code 7 at chunk 12, 0 prints nothing, though 12 chunks is out of reach, so the code is
        // checked before reach; -9, 0 then hits reach before the 64-block border, and -3, 0 is
        // within reach but outside that border.
        assertEquals("", act(12, 0, (byte) 7));
        assertNull(claimAt(12, 0));
        host.border(64);
        assertEquals("[Steve action bar, red] That chunk is too far away to claim from here.\n",
                act(-9, 0, ClaimMapNet.ACTION_CLAIM_PERSONAL));
        assertEquals("[Steve action bar, red] That chunk is outside the world border.\n",
                act(-3, 0, ClaimMapNet.ACTION_CLAIM_PERSONAL));
        // This sentence is the refusal FactionsManager.unclaimAt returns for another player's
        // personal claim.
        assertEquals("[Steve action bar, red] This chunk belongs to Alex.\n", act(1, 1, ClaimMapNet.ACTION_UNCLAIM));
        // Puts the border back at the default world border size, so chunk 8, -8, which is within
        // reach, is claimed without any message.
        host.border(5.9999968E7);
        assertEquals("", act(8, -8, ClaimMapNet.ACTION_CLAIM_PERSONAL));
        assertNotNull(claimAt(8, -8));
    }
}
