/*
 * Sets up the client side of the claim map. A key, M by default, opens ClaimMapScreen, and each
 * ClaimMapPayload that arrives is stored as the latest map. A disconnect clears that map and the
 * terrain cache. The static helpers let screen code read the stored map and send map requests or
 * claim actions; each send happens only when the connection can send that packet type.
 */
package com.teldatec.claimmap.client;

import com.teldatec.claimmap.net.ClaimActionPayload;
import com.teldatec.claimmap.net.ClaimMapPayload;
import com.teldatec.claimmap.net.ClaimMapRequestPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class RocClaimMapClient implements ClientModInitializer {

    /**
     * Assigned before the tick handler is registered, so the handler never reads it as null.
     */
    private static class_304 openKey;

    /** Most recent map the server sent; null until the first response arrives. */
    private static ClaimMapPayload latest;

    @Override
    public void onInitializeClient() {
        openKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.roc.open_claim_map",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_M,
                "key.categories.roc"
        ));

        ClientPlayNetworking.registerGlobalReceiver(ClaimMapPayload.ID,
                (payload, context) -> context.client().execute(() -> latest = payload));

        ClientTickEvents.END_CLIENT_TICK.register((class_310 client) -> {
            // The loop drains every queued press. Presses made while field_1724 is null or
            // field_1755 is non-null are consumed and dropped, not kept for later.
            while (openKey.method_1436()) {
                if (client.field_1724 == null || client.field_1755 != null) continue;
                client.method_1507(new ClaimMapScreen());
            }
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            latest = null;
            // Drop the previous world's terrain — coordinates mean nothing across worlds.
            TerrainBackground.clearCache();
        });
    }

    public static ClaimMapPayload latest() {
        return latest;
    }

    /** Whether the connected server supports the map (an active channel exists). */
    public static boolean supported() {
        return ClientPlayNetworking.canSend(ClaimMapRequestPayload.ID);
    }

    public static void requestMap(int centerX, int centerZ, int radius) {
        // When unsupported, the request is dropped silently and latest keeps whatever map arrived
        // before.
        if (supported()) ClientPlayNetworking.send(new ClaimMapRequestPayload(centerX, centerZ, radius));
    }

    public static void sendAction(int chunkX, int chunkZ, byte action) {
        // This checks the action channel itself rather than calling supported(), which tests only
        // the map request channel.
        if (ClientPlayNetworking.canSend(ClaimActionPayload.ID)) {
            ClientPlayNetworking.send(new ClaimActionPayload(chunkX, chunkZ, action));
        }
    }
}
