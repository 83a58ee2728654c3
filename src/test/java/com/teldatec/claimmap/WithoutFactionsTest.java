/*
 * Starts a host without ROC-Factions, so FactionsManager.get() stays null. Pressing m and waiting
 * twelve ticks still opens ClaimMapScreen, but the client reports no support and never receives a
 * map.
 */
package com.teldatec.claimmap;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.teldatec.claimmap.client.ClaimMapScreen;
import com.teldatec.claimmap.client.RocClaimMapClient;

import host.GameHost;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class WithoutFactionsTest {
    @Test
    void withoutRocFactionsTheClientLoadsAndTheMapOpensButAsksNothing() {
        GameHost host = new GameHost(false);
        host.key("m");
        host.tick(12);
        assertInstanceOf(ClaimMapScreen.class, class_310.method_1551().field_1755);
        assertFalse(RocClaimMapClient.supported());
        assertNull(RocClaimMapClient.latest());
    }
}
