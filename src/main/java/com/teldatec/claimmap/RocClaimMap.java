package com.teldatec.claimmap;

import com.teldatec.claimmap.net.ClaimActionPayload;
import com.teldatec.claimmap.net.ClaimMapPayload;
import com.teldatec.claimmap.net.ClaimMapRequestPayload;
import com.teldatec.claimmap.server.ClaimMapServer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point: registers packet codecs on both sides, and installs the claim map backend
 * only when ROC-Factions is loaded.
 */
public class RocClaimMap implements ModInitializer {

    public static final String MOD_ID = "roc";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Always register the packet types so the codecs exist on both sides.
        PayloadTypeRegistry.playC2S().register(ClaimMapRequestPayload.ID, ClaimMapRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ClaimActionPayload.ID, ClaimActionPayload.CODEC);
        // The S2C map payload must be registered here on both sides too, or the client receiver in
        // RocClaimMapClient would have no codec to decode it with.
        PayloadTypeRegistry.playS2C().register(ClaimMapPayload.ID, ClaimMapPayload.CODEC);

        // The map itself only happens on a server that runs ROC-Factions. Guard with
        // isModLoaded so this mod stays optional: when factions is absent the client
        // side still loads cleanly but the claim map backend is simply not installed here.
        if (FabricLoader.getInstance().isModLoaded("roc-factions")) {
            // Runs only in the branch above, so no ClaimMapServer code is reached when
            // ROC-Factions is absent.
            ClaimMapServer.register();
            LOGGER.info("Claim map server support enabled");
        } else {
            LOGGER.info("ROC-Factions not installed - claim map runs as a client add-on only");
        }
    }
}
