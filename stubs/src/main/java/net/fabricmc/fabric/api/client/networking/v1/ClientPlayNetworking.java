// Stand-in for Fabric API's ClientPlayNetworking: the client's side of its one connection, to the
// integrated server in the same process.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * None.
 */
public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private static class_310 client;
    private static class_3222 serverPlayer;
    private static MinecraftServer server;

    private ClientPlayNetworking() {
    }

    /** Joins the client to the server, where serverPlayer stands for it. */
    public static void connect(class_310 client, class_3222 serverPlayer, MinecraftServer server) {
        ClientPlayNetworking.client = client;
        ClientPlayNetworking.serverPlayer = serverPlayer;
        ClientPlayNetworking.server = server;
    }

    public static void disconnect() {
        serverPlayer = null;
        server = null;
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** Whether the server has a receiver for id. */
    public static boolean canSend(class_8710.class_9154<?> id) {
        return serverPlayer != null && ServerPlayNetworking.hasReceiver(id);
    }

    public static void send(class_8710 payload) {
        if (serverPlayer == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        ServerPlayNetworking.receive(serverPlayer, server, PayloadTypeRegistry.playC2S().transfer(payload));
    }

    /** Whether player is this client's, and the client has a receiver for id. */
    public static boolean hasReceiver(class_3222 player, class_8710.class_9154<?> id) {
        return player != null && player == serverPlayer && RECEIVERS.containsKey(id);
    }

    /** Hands a payload that the server sent to player to this client's receiver for its id. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        // The handler runs at once, inside the server's send, where Fabric API would run it later
        // on the client thread.
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler != null && player == serverPlayer) {
            handler.receive(payload, new Context(client));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }
}
