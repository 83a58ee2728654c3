/*
 * Answers claim-map requests and applies claim actions for connected players. A map request must
 * pass a per-player cooldown, then runs on the server executor, where sendMap bounds the requested
 * view, looks up each chunk's claim and replies with a ClaimMapPayload. A claim action must pass
 * its own cooldown and a rolling per-player budget before handleAction checks it and hands it to
 * FactionsManager. The four per-player maps of timestamps and counters are shared by these paths
 * and are cleared when the player disconnects.
 */
package com.teldatec.claimmap.server;

import artifacts.roc.factions.FactionDef;
import artifacts.roc.factions.FactionsManager;
import artifacts.roc.factions.data.Claim;

import com.teldatec.claimmap.RocClaimMap;
import com.teldatec.claimmap.net.ClaimActionPayload;
import com.teldatec.claimmap.net.ClaimMapNet;
import com.teldatec.claimmap.net.ClaimMapPayload;
import com.teldatec.claimmap.net.ClaimMapRequestPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * Server side of the claim map: builds claim data from {@link FactionsManager} and applies
 * claim actions. Every claim action is validated here (range, world border, then permissions
 * and limits through FactionsManager), so a forged packet is checked like any other request.
 */
public final class ClaimMapServer {
    /**
     * Cooldowns are measured from the last accepted action or request of that kind, not from the
     * last one received.
     */
    private static final long ACTION_COOLDOWN_MS = 150L;
    private static final long REQUEST_COOLDOWN_MS = 250L;
    /**
     * At most 20 actions are accepted per 10-second window, and a window starts with the first
     * action after the previous one has expired.
     */
    private static final int ACTION_BUDGET = 20;
    private static final long ACTION_BUDGET_WINDOW_MS = 10_000L;

    private static final Map<UUID, Long> LAST_ACTION = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_REQUEST = new ConcurrentHashMap<>();
    /**
     * Each budget count sits in a one-element array so withinBudget can increment it in place
     * without putting the map entry again.
     */
    private static final Map<UUID, int[]> ACTION_BUDGETS = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> BUDGET_WINDOW_START = new ConcurrentHashMap<>();

    private ClaimMapServer() {
    }

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(ClaimMapRequestPayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            // A request arriving inside the cooldown is dropped silently, and no reply is sent.
            if (!allow(LAST_REQUEST, player.method_5667(), REQUEST_COOLDOWN_MS)) {
                return;
            }
            // The work is queued on the server's executor and wrapped in guarded, so an exception
            // from the factions code is logged instead of propagating.
            context.server().execute(() -> guarded(
                    () -> sendMap(player, payload.centerX(), payload.centerZ(), payload.radius())));
        });

        ServerPlayNetworking.registerGlobalReceiver(ClaimActionPayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            // allow runs first and records the action time even when withinBudget then refuses the
            // action, so a refused action still restarts the 150 ms cooldown.
            if (!allow(LAST_ACTION, player.method_5667(), ACTION_COOLDOWN_MS)
                    || !withinBudget(player.method_5667())) {
                return;
            }
            context.server().execute(() -> guarded(() -> handleAction(player, payload)));
        });

        // All four per-player entries are dropped, so a reconnecting player starts with no
        // cooldown and a fresh budget.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID playerId = handler.method_32311().method_5667();
            LAST_ACTION.remove(playerId);
            LAST_REQUEST.remove(playerId);
            ACTION_BUDGETS.remove(playerId);
            BUDGET_WINDOW_START.remove(playerId);
        });
    }

    /** Logs and swallows failures so a bad request can't escape the server task. */
    private static void guarded(Runnable action) {
        try {
            action.run();
        } catch (Exception e) {
            RocClaimMap.LOGGER.warn("Claim map request failed", e);
        }
    }

    /**
     * Returns false while less than cooldownMs has passed since the stored time, and stores now
     * only on success, so rejected calls never move the reference point. For example, with 250 ms,
     * calls at 0, 100 and 260 ms give true, false, true.
     */
    private static boolean allow(Map<UUID, Long> tracker, UUID playerId, long cooldownMs) {
        long now = System.currentTimeMillis();
        Long previous = tracker.get(playerId);
        if (previous != null && now - previous < cooldownMs) {
            return false;
        }
        tracker.put(playerId, now);
        return true;
    }

    private static boolean withinBudget(UUID playerId) {
        long now = System.currentTimeMillis();
        Long windowStart = BUDGET_WINDOW_START.get(playerId);
        // A missing window, or one more than 10 000 ms old, starts a new window with the current
        // action already counted as 1. After a reset, actions 2 through 20 increment the count and
        // the 21st returns false until the window expires; a gap of exactly 10 000 ms still falls
        // in the same window.
        if (windowStart == null || now - windowStart > ACTION_BUDGET_WINDOW_MS) {
            BUDGET_WINDOW_START.put(playerId, now);
            ACTION_BUDGETS.put(playerId, new int[]{1});
            return true;
        }
        int[] used = ACTION_BUDGETS.computeIfAbsent(playerId, id -> new int[]{0});
        if (used[0] >= ACTION_BUDGET) {
            return false;
        }
        used[0]++;
        return true;
    }

    private static void handleAction(class_3222 player, ClaimActionPayload payload) {
        FactionsManager manager = FactionsManager.get();
        // Stops quietly when no FactionsManager is available or method_31481 reports true for the
        // player.
        if (manager == null || player.method_31481()) {
            return;
        }
        // Unknown action codes are dropped without feedback, before any distance or border check.
        if (!ClaimMapNet.isValidAction(payload.action())) {
            return;
        }
        int cx = payload.chunkX();
        int cz = payload.chunkZ();
        // The cheap local checks run first, each with its own message; only after both pass does
        // FactionsManager apply its permission and limit rules.
        if (!withinReach(player, cx, cz)) {
            feedback(player, "That chunk is too far away to claim from here.");
            return;
        }
        if (!insideWorldBorder(player, cx, cz)) {
            feedback(player, "That chunk is outside the world border.");
            return;
        }

        String error;
        // Each manager call returns null on success or a message for the player; the default
        // branch cannot be reached after isValidAction but would still produce a message.
        switch (payload.action()) {
            case ClaimMapNet.ACTION_CLAIM_PERSONAL -> error = manager.claimPersonalAt(player, cx, cz);
            case ClaimMapNet.ACTION_CLAIM_HOUSE -> error = manager.claimHouseAt(player, cx, cz);
            case ClaimMapNet.ACTION_UNCLAIM -> error = manager.unclaimAt(player, cx, cz, false);
            default -> error = "Unknown action.";
        }
        if (error != null) {
            feedback(player, error);
        }
    }

    /** A single cheap cap (not a configurable distance): a little past the pan limit. */
    private static boolean withinReach(class_3222 player, int chunkX, int chunkZ) {
        // Coordinates are widened to long before subtracting, so extreme chunk values cannot
        // overflow the difference. With MAX_ACTION_CHUNKS at 8, a player in chunk (0,0) may target
        // chunks -8 to 8 on each axis, a 17×17 square.
        class_1923 origin = player.method_31476();
        return Math.abs((long) chunkX - origin.field_9181) <= ClaimMapNet.MAX_ACTION_CHUNKS
                && Math.abs((long) chunkZ - origin.field_9180) <= ClaimMapNet.MAX_ACTION_CHUNKS;
    }

    private static boolean insideWorldBorder(class_3222 player, int chunkX, int chunkZ) {
        // Tests the block at the chunk's horizontal middle at a fixed height of 64; chunk 3 maps
        // to block 3*16+8 = 56, and chunk -1 maps to -8.
        class_2338 center = new class_2338((chunkX << 4) + 8, 64, (chunkZ << 4) + 8);
        return player.method_51469().method_8621().method_11952(center);
    }

    private static void feedback(class_3222 player, String text) {
        player.method_7353(class_2561.method_43470(text).method_27692(class_124.field_1061), true);
    }

    private static void sendMap(class_3222 player, int centerX, int centerZ, int radius) {
        FactionsManager manager = FactionsManager.get();
        if (manager == null || player.method_31481()
                || !ServerPlayNetworking.canSend(player, ClaimMapPayload.ID)) {
            return;
        }

        // The radius is held within 1..MAX_VIEW_RADIUS and the center within MAX_PAN_CHUNKS of the
        // player's chunk. The loop below therefore scans at most 13×13 = 169 chunks, well under
        // the 4096-entry cap the reader enforces.
        class_1923 origin = player.method_31476();
        radius = class_3532.method_15340(radius, 1, ClaimMapNet.MAX_VIEW_RADIUS);
        centerX = class_3532.method_15340(centerX, origin.field_9181 - ClaimMapNet.MAX_PAN_CHUNKS, origin.field_9181 + ClaimMapNet.MAX_PAN_CHUNKS);
        centerZ = class_3532.method_15340(centerZ, origin.field_9180 - ClaimMapNet.MAX_PAN_CHUNKS, origin.field_9180 + ClaimMapNet.MAX_PAN_CHUNKS);

        String dimension = player.method_51469().method_27983().method_29177().toString();
        UUID playerId = player.method_5667();
        FactionDef faction = manager.factionOf(playerId);
        String ownFaction = faction == null ? null : faction.id();
        // ownFaction and ownHouse are both null when the player has no faction, and ownHouse may
        // also be null on its own.
        String ownHouse = faction == null ? null : manager.faction(faction).houseOf(playerId);

        List<ClaimMapPayload.Entry> entries = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int x = centerX + dx;
                int z = centerZ + dz;
                Claim claim = manager.claimAt(dimension, x, z);
                if (claim == null) {
                    continue;
                }
                byte relation;
                // An individual claim is the viewer's own when its stored player string equals the
                // viewer's UUID string. A communal claim counts as the viewer's own only when both
                // house and faction match, and a non-null ownHouse guarantees ownFaction is
                // non-null here.
                if (claim.player != null) {
                    relation = claim.player.equals(playerId.toString())
                            ? ClaimMapNet.REL_SELF : ClaimMapNet.REL_OTHER_PLAYER;
                } else {
                    boolean ownedByMyHouse = ownHouse != null && ownHouse.equals(claim.house)
                            && ownFaction.equals(claim.faction);
                    relation = ownedByMyHouse ? ClaimMapNet.REL_OWN_HOUSE : ClaimMapNet.REL_OTHER_HOUSE;
                }
                entries.add(new ClaimMapPayload.Entry(x, z, relation, trim(manager.describeClaim(claim))));
            }
        }

        int houseUsed = 0;
        int houseMax = 0;
        // House counts stay 0 and 0 for a player without a faction or a house.
        if (faction != null && ownHouse != null) {
            houseUsed = manager.houseClaimCount(faction, ownHouse);
            houseMax = manager.houseClaimLimit(faction, ownHouse);
        }
        byte flags = manager.canClaimForHouse(playerId) ? ClaimMapPayload.FLAG_CAN_HOUSE_CLAIM : 0;

        ServerPlayNetworking.send(player, new ClaimMapPayload(centerX, centerZ, radius, flags,
                manager.personalClaimCount(playerId), manager.personalClaimLimit(playerId),
                houseUsed, houseMax, entries));
    }

    /**
     * Labels are cut to MAX_LABEL_LENGTH characters so they stay within the limit that write and
     * read both pass when encoding and decoding the owner string.
     */
    private static String trim(String owner) {
        if (owner.length() <= ClaimMapNet.MAX_LABEL_LENGTH) {
            return owner;
        }
        return owner.substring(0, ClaimMapNet.MAX_LABEL_LENGTH);
    }
}
