/*
 * Drives the map as a player would, through the host's keys, clicks, scrolls and rendered frames,
 * in ten tests run in @Order on one shared GameHost. Each test relies on the state the previous
 * ones leave behind: the open screen, the toggle mode, the zoom level and Steve's position. Setup
 * places one claim of each kind around Steve's chunk. click turns a chunk into GUI pixels using
 * the grid constants. topEdge and tileCentre double those pixels because frames are drawn at twice
 * the GUI size.
 */
package com.teldatec.claimmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import artifacts.roc.factions.FactionsManager;
import artifacts.roc.factions.data.Claim;

import com.teldatec.claimmap.client.ClaimMapScreen;
import com.teldatec.claimmap.client.RocClaimMapClient;
import com.teldatec.claimmap.net.ClaimMapPayload;

import host.GameHost;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** What the player does with the map, one game for the class: Steve at chunk 0, 0, in house Stark of Northwatch. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClaimMapTest {
    // The 7-chunk view on the host's 480 x 270 GUI: where the grid starts and how wide a chunk is.
    private static final int GRID_LEFT = 87;
    private static final int GRID_TOP = 46;
    private static final int CELL = 26;
    /**
     * The button that switches between personal and house claiming; each test that turns on house
     * mode clicks it again afterwards, so later tests start in personal mode.
     */
    private static final int TOGGLE_X = 380;
    private static final int TOGGLE_Y = 26;
    // A claim's outline, in its kind's colour brightened.
    private static final int MINE = 0xFF72B054;
    private static final int HOUSE = 0xFF5889E5;
    /**
     * Used both for Arya's house Tully in Steve's faction and for Bran's house Stark in
     * Southreach, so a matching house name alone does not count as Steve's house.
     */
    private static final int OTHER_HOUSE = 0xFFE59942;
    private static final int OTHER = 0xFFCF5548;

    private static GameHost host;
    /**
     * The client singleton; its field_1755 is the open screen, or null when none is open.
     */
    private static class_310 client;

    @BeforeAll
    static void start() {
        host = new GameHost(true);
        client = class_310.method_1551();
        // Steve is in house Stark with the right to claim for it, so canHouseClaim starts true;
        // his personal claim at -2, 1 and his house's claim at -1, -2 set both used counts to 1.
        host.join("Steve", "Northwatch", "Stark", true);
        host.join("Alex", "Northwatch", null, false);
        host.join("Arya", "Northwatch", "Tully", true);
        host.join("Bran", "Southreach", "Stark", true);
        assertNull(host.claim("Alex", 2, 0, false));
        assertNull(host.claim("Arya", 1, -3, true));
        assertNull(host.claim("Bran", -3, 2, true));
        assertNull(host.claim("Steve", -1, -2, true));
        assertNull(host.claim("Steve", -2, 1, false));
    }

    /** Long enough for a click's action and a fresh map to come back. */
    private static void settle() {
        // Twelve ticks are 600 ms, which outlasts the action and request cooldowns, so the next
        // click is not dropped.
        host.tick(12);
    }

    private static void click(int chunkX, int chunkZ) {
        // For chunk 1, 1 this clicks 87 + 26 * 4 + 13 = 204, 46 + 26 * 4 + 13 = 163; the +3 puts
        // chunk -3 in the first column of the 7-chunk view.
        host.click(GRID_LEFT + CELL * (chunkX + 3) + CELL / 2, GRID_TOP + CELL * (chunkZ + 3) + CELL / 2);
        host.tick(4);
    }

    private static Claim claimAt(int chunkX, int chunkZ) {
        return FactionsManager.get().claimAt("minecraft:overworld", chunkX, chunkZ);
    }

    /**
     * Personal claims store the owner as this UUID string, not the player's name.
     */
    private static String steve() {
        return host.player("Steve").method_5667().toString();
    }

    @Test
    @Order(1)
    void mOpensTheMapAndTheServerAnswersForTheChunksAroundThePlayer() {
        // No map has arrived before the screen is opened.
        assertNull(RocClaimMapClient.latest());
        host.key("m");
        host.tick(1);
        assertInstanceOf(ClaimMapScreen.class, client.field_1755);
        host.tick(3);
        ClaimMapPayload map = RocClaimMapClient.latest();
        assertNotNull(map);
        // Radius 4 for the starting 7-chunk view, centred on chunk 0, 0, where Steve stands at
        // block 8.5, 8.5.
        assertEquals(List.of(0, 0, 4), List.of(map.centerX(), map.centerZ(), map.radius()));
    }

    @Test
    @Order(2)
    void theServerSendsEachClaimsRelationWithTheQuotasAndTheHouseFlag() {
        // Relation 0 is Steve's own personal claim, 1 is Alex's personal claim, 2 is Steve's
        // house, and 3 is any other house; owner is the player's name for a personal claim and the
        // house's name for a house claim.
        ClaimMapPayload map = RocClaimMapClient.latest();
        Set<String> entries = map.entries().stream()
                .map(entry -> entry.x() + "," + entry.z() + " " + entry.relation() + " " + entry.owner())
                .collect(Collectors.toSet());
        // Bran's house has the name of Steve's, in another faction.
        assertEquals(Set.of("-2,1 0 Steve", "2,0 1 Alex", "-1,-2 2 Stark", "1,-3 3 Tully", "-3,2 3 Stark"), entries);
        // House use is 1, not 2, because FactionsManager.houseClaimCount only counts claims of
        // Steve's own faction, so Bran's Stark claim in Southreach is left out.
        assertEquals(List.of(1, 6, 1, 12), List.of(map.personalUsed(), map.personalMax(), map.houseUsed(), map.houseMax()));
        assertTrue(map.canHouseClaim());
    }

    @Test
    @Order(3)
    void theFrameShowsEachKindOfTileInItsOwnColour() {
        // A mouse position of -1, -1 is off the screen, so no hover effect changes the colours.
        BufferedImage frame = host.frame(-1, -1);
        assertEquals(MINE, topEdge(frame, -2, 1));
        assertEquals(HOUSE, topEdge(frame, -1, -2));
        assertEquals(OTHER_HOUSE, topEdge(frame, 1, -3));
        assertEquals(OTHER_HOUSE, topEdge(frame, -3, 2));
        assertEquals(OTHER, topEdge(frame, 2, 0));
        assertFalse(Set.of(MINE, HOUSE, OTHER_HOUSE, OTHER).contains(topEdge(frame, 1, 1)));
    }

    private static int topEdge(BufferedImage frame, int chunkX, int chunkZ) {
        // Samples the middle of the cell's top edge; for chunk -2, 1 that is pixel 2 * (87 + 26 +
        // 13) = 252, 2 * (46 + 104) = 300.
        return frame.getRGB(2 * (GRID_LEFT + CELL * (chunkX + 3) + CELL / 2), 2 * (GRID_TOP + CELL * (chunkZ + 3)));
    }

    @Test
    @Order(4)
    void clicksClaimAndReleasePersonallyOrForTheHouseButLeaveOthersClaims() {
        click(1, 1);
        // The first click claims personally, and the click after settle releases that claim again.
        assertEquals(steve(), claimAt(1, 1).player);
        settle();
        click(1, 1);
        assertNull(claimAt(1, 1));

        host.click(TOGGLE_X, TOGGLE_Y);
        click(0, 1);
        // A null player with house Stark means the toggle put the click into house mode.
        assertNull(claimAt(0, 1).player);
        assertEquals("Stark", claimAt(0, 1).house);
        settle();
        click(0, 1);
        assertNull(claimAt(0, 1));
        host.click(TOGGLE_X, TOGGLE_Y);

        // Releasing Alex's claim would be refused on the action bar: nothing is sent at all.
        assertEquals("", CapturedOutput.of(() -> {
            click(2, 0);
            settle();
        }));
        assertNotNull(claimAt(2, 0));
    }

    @Test
    @Order(5)
    void theToggleTurnsToHouseModeOnlyWhenTheServerAllowsHouseClaims() {
        // Joining again clears Steve's earlier membership and claimer flag, and with claimer false
        // the flag is not added back, so house claims are no longer allowed.
        host.join("Steve", "Northwatch", "Stark", false);
        settle();
        assertFalse(RocClaimMapClient.latest().canHouseClaim());
        // With house claims refused this click leaves the toggle in personal mode, so the click
        // below makes a personal claim.
        host.click(TOGGLE_X, TOGGLE_Y);
        click(0, 1);
        assertEquals(steve(), claimAt(0, 1).player);
        settle();
        click(0, 1);

        host.join("Steve", "Northwatch", "Stark", true);
        settle();
        // The toggle is still in personal mode from above, so a single click is enough to turn it
        // to house mode.
        host.click(TOGGLE_X, TOGGLE_Y);
        click(0, 1);
        assertEquals("Stark", claimAt(0, 1).house);
        settle();
        click(0, 1);
        host.click(TOGGLE_X, TOGGLE_Y);
    }

    @Test
    @Order(6)
    void walkingIntoAnotherChunkRecentresTheMap() {
        // Block 40, 8 lies in chunk 2, 0 (40 / 16 = 2.5, rounded down); walking back afterwards
        // puts the centre at chunk 0, 0 again for later tests.
        host.move(40, 8);
        settle();
        assertEquals(List.of(2, 0), List.of(RocClaimMapClient.latest().centerX(), RocClaimMapClient.latest().centerZ()));
        host.move(8.5, 8.5);
        settle();
    }

    @Test
    @Order(7)
    void closeAndEscapeCloseTheMap() {
        // This point is asserted to close the screen.
        host.click(330, 168);
        assertNull(client.field_1755);
        host.key("m");
        host.tick(1);
        assertNotNull(client.field_1755);
        host.key("escape");
        assertNull(client.field_1755);
    }

    @Test
    @Order(8)
    void zoomKeepsTheViewBetweenFiveAndTenChunksAndAsksForItsRadius() {
        host.key("m");
        host.tick(1);
        // Starting from the 7-chunk view, the asserted radii follow view / 2 + 1 with integer
        // division: 8 and 9 give 5, 10 gives 6, 7 and 6 give 4, and 5 gives 3. The view stops at
        // 10 and at 5.
        zoom(() -> host.click(388, 148), 5);         // - button: 8 chunks
        zoom(() -> host.scroll(180, 140, -1), 5);    // wheel down: 9
        zoom(() -> host.key("minus"), 6);            // 10
        zoom(() -> host.key("kp_subtract"), 6);      // still 10
        zoom(() -> host.key("equal"), 5);            // 9
        zoom(() -> host.key("kp_add"), 5);           // 8
        zoom(() -> host.click(287, 148), 4);         // + button: 7
        zoom(() -> host.scroll(180, 140, 1), 4);     // wheel up: 6
        zoom(() -> host.key("equal"), 3);            // 5
        zoom(() -> host.key("equal"), 3);            // still 5
        // Five presses with no settle between them take the view from 5 to 10; only the last
        // radius is checked. This leaves the 10-chunk view that the terrain test expects.
        for (int step = 0; step < 5; step++) {
            host.key("minus");
        }
        settle();
        assertEquals(6, RocClaimMapClient.latest().radius());
    }

    private static void zoom(Runnable action, int radius) {
        action.run();
        settle();
        assertEquals(radius, RocClaimMapClient.latest().radius());
    }

    @Test
    @Order(9)
    void theTerrainIsDrawnUnderTheTilesWhereChunksAreLoaded() {
        // Ten chunks across (left so by the zoom test) reach row 5, beyond the 4 chunks the client loads.
        host.tick(20);
        BufferedImage frame = host.frame(-1, -1);
        Set<Integer> loaded = new HashSet<>();
        for (int column = 0; column < 9; column++) {
            loaded.add(tileCentre(frame, column, 2));
        }
        int unloaded = tileCentre(frame, 0, 9);
        // More than one colour along row 2 shows actual terrain rather than one flat fill.
        assertTrue(loaded.size() > 1);
        // The surface block shows, not the stone beneath it: some tile is mostly green, as grass.
        assertTrue(loaded.stream().anyMatch(rgb -> (rgb >> 8 & 0xFF) > Math.max(rgb >> 16 & 0xFF, rgb & 0xFF) + 16));
        // Row 9 is past the loaded chunks; columns 0 and 6 of that row having the same colour
        // shows that unloaded tiles share one fill, unlike any loaded tile.
        assertFalse(loaded.contains(unloaded));
        assertEquals(unloaded, tileCentre(frame, 6, 9));
    }

    // In the 10-chunk view: the grid at 88, 47, 18 pixels a chunk.
    private static int tileCentre(BufferedImage frame, int column, int row) {
        // Column 0, row 9 samples pixel 2 * (88 + 9) = 194, 2 * (47 + 162 + 9) = 436, inside the
        // 960 x 540 frame.
        return frame.getRGB(2 * (88 + 18 * column + 9), 2 * (47 + 18 * row + 9));
    }

    @Test
    @Order(10)
    void disconnectingClearsTheMap() {
        // The latest map is set beforehand, so its null afterwards comes from the disconnect.
        assertNotNull(RocClaimMapClient.latest());
        host.disconnect();
        assertNull(RocClaimMapClient.latest());
    }
}
