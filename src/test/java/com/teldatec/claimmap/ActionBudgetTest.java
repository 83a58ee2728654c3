package com.teldatec.claimmap;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import artifacts.roc.factions.FactionsManager;

import com.teldatec.claimmap.client.RocClaimMapClient;
import com.teldatec.claimmap.net.ClaimMapNet;

import host.GameHost;

import org.junit.jupiter.api.Test;

/** A class of its own: the budget counts every action of the player's first ten seconds. */
class ActionBudgetTest {
    @Test
    void theTwentyFirstActionWithinTenSecondsIsDropped() {
        GameHost host = new GameHost(true);
        host.join("Steve", "Northwatch", null, false);
        // Claim, release, claim, ...: the 20th releases; the 21st would claim again.
        for (int action = 1; action <= 21; action++) {
            RocClaimMapClient.sendAction(0, 0, action % 2 == 1 ? ClaimMapNet.ACTION_CLAIM_PERSONAL : ClaimMapNet.ACTION_UNCLAIM);
            // Four ticks, 200 ms, between actions: the 21 take about 4.2 s, well inside the first
            // ten seconds.
            host.tick(4);
            if (action == 19) {
                assertNotNull(FactionsManager.get().claimAt("minecraft:overworld", 0, 0));
            }
        }
        // The 20th released 0, 0, so a claim here would mean the 21st got through.
        assertNull(FactionsManager.get().claimAt("minecraft:overworld", 0, 0));
    }
}
