package com.teldatec.claimmap.net;

import net.minecraft.class_2960;

/**
 * Shared constants for the claim-map payloads (client <-> server).
 */
public final class ClaimMapNet {
    /**
     * Changing this renames every payload id, breaking compatibility between client and server
     * builds.
     */
    public static final String MOD_ID = "roc"; // payload namespace

    /** Hard ceiling on the rendered map radius, in chunks, no matter what a client requests. */
    public static final int MAX_VIEW_RADIUS = 6;
    /** How far the view center may be panned away from the player's chunk (drift guard). */
    public static final int MAX_PAN_CHUNKS = 2;
    /** How far from the player's chunk a claim action may target. */
    public static final int MAX_ACTION_CHUNKS = MAX_PAN_CHUNKS + 6;
    /** Hard cap on entries in one map-data payload, so a crafted packet can't balloon memory. */
    public static final int MAX_ENTRIES = 4096;
    /** Longest allowed owner label. Longer labels are truncated. */
    public static final int MAX_LABEL_LENGTH = 64;
    /** Visible square-chunk span bounds. */
    public static final int MIN_VIEW_CHUNKS = 5;
    /**
     * radiusFor(MAX_VIEW_CHUNKS) equals MAX_VIEW_RADIUS; raising this bound without raising the
     * radius cap makes the server clamp the view.
     */
    public static final int MAX_VIEW_CHUNKS = 10;

    /** Default visible span, in square chunks. */
    public static final int DEFAULT_VIEW_CHUNKS = 7;

    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    /** Convert a visible span to a chunk-index radius. */
    public static int radiusFor(int viewChunks) {
        // Integer division plus one, so the radius always covers the span: 7 gives 3 + 1 = 4, 10
        // gives 5 + 1 = 6, which is MAX_VIEW_RADIUS.
        return viewChunks / 2 + 1;
    }

    /** Relation of a claimed chunk to the viewing player, so the client can color it. */
    public static final byte REL_SELF = 0;          // you / your individual claim
    /**
     * Relation values are sent as one byte, so client coloring depends on these exact numbers.
     */
    public static final byte REL_OTHER_PLAYER = 1;  // someone else's individual claim
    public static final byte REL_OWN_HOUSE = 2;     // your house's communal claim
    public static final byte REL_OTHER_HOUSE = 3;   // another house / another faction's communal claim

    /**
     * Action codes must stay contiguous from 0, because isValidAction checks a range rather than
     * each value.
     */
    public static final byte ACTION_CLAIM_PERSONAL = 0;
    public static final byte ACTION_CLAIM_HOUSE = 1;
    public static final byte ACTION_UNCLAIM = 2;

    private ClaimMapNet() {
    }

    /**
     * Rejects any byte outside 0..2, including negative values from a crafted packet.
     */
    public static boolean isValidAction(byte action) {
        return action >= ACTION_CLAIM_PERSONAL && action <= ACTION_UNCLAIM;
    }
}
