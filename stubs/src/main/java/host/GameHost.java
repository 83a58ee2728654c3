// Stand-in for launching the game with Fabric: loads the mod's entrypoints, starts the integrated
// server (with ROC-Factions unless started with --without roc-factions), joins one client player
// named Steve at block 8, 8 of the overworld, then carries out the commands read on standard input.
package host;

import artifacts.roc.factions.FactionsManager;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;

public final class GameHost {
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;
    private static final int FRAME_SCALE = 2;
    private static final long TICK_MS = 50L;
    private static final Map<String, Integer> KEYS = Map.of(
            "m", GLFW.GLFW_KEY_M,
            "escape", GLFW.GLFW_KEY_ESCAPE,
            "equal", GLFW.GLFW_KEY_EQUAL,
            "minus", GLFW.GLFW_KEY_MINUS,
            "kp_add", GLFW.GLFW_KEY_KP_ADD,
            "kp_subtract", GLFW.GLFW_KEY_KP_SUBTRACT);

    private final MinecraftServer server = new MinecraftServer();
    private final class_310 client = new class_310(GUI_WIDTH, GUI_HEIGHT);
    private final Map<String, class_3222> players = new HashMap<>();
    private final class_3222 steve;

    public GameHost(boolean withFactions) {
        FabricLoader loader = FabricLoader.load(withFactions ? List.of("roc-factions") : List.of());
        loader.modIds().forEach(class_2561::loadLanguage);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        if (withFactions) {
            FactionsManager.start();
        }
        steve = player("Steve");
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(steve.method_5667(), steve.method_23317(), steve.method_23321());
        ClientPlayNetworking.connect(client, steve, server);
    }

    /** The server player of that name, who stands on the server from the first time it is named. */
    public class_3222 player(String name) {
        return players.computeIfAbsent(name, n -> new class_3222(n,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + n).getBytes(StandardCharsets.UTF_8)), server.overworld(), 8.5, 8.5));
    }

    public void join(String name, String faction, String house, boolean claimer) {
        factions().join(player(name), faction, house, claimer);
    }

    /** Null when ROC-Factions records the claim, else its refusal. */
    public String claim(String name, int chunkX, int chunkZ, boolean forHouse) {
        FactionsManager manager = factions();
        return forHouse ? manager.claimHouseAt(player(name), chunkX, chunkZ) : manager.claimPersonalAt(player(name), chunkX, chunkZ);
    }

    private static FactionsManager factions() {
        if (FactionsManager.get() == null) {
            throw new IllegalStateException("ROC-Factions does not run on this server");
        }
        return FactionsManager.get();
    }

    /** Steve walks there, client and server player alike. */
    public void move(double x, double z) {
        steve.setPosition(x, z);
        client.field_1724.setPosition(x, z);
    }

    public void border(double blocks) {
        server.overworld().method_8621().setSize(blocks);
    }

    public void key(String name) {
        Integer code = KEYS.get(name);
        if (code == null) {
            throw new IllegalArgumentException("no key named " + name);
        }
        client.keyPressed(code);
    }

    public void click(double x, double y) {
        if (client.field_1755 != null) {
            client.field_1755.method_25402(x, y, 0);
        }
    }

    public void scroll(double x, double y, double amount) {
        if (client.field_1755 != null) {
            client.field_1755.method_25401(x, y, 0, amount);
        }
    }

    /**
     * Game ticks, 50 ms of real time each: the server's, then the client's with its end-of-tick
     * event, and the frame the game draws meanwhile (not written out).
     */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            // Here the server and client tick in turn on the calling thread; in the game the
            // integrated server ticks on a thread of its own.
            server.tick();
            client.tick();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            frame(-1, -1);
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** One frame of the open screen, at twice the GUI size. */
    public BufferedImage frame(int mouseX, int mouseY) {
        BufferedImage image = new BufferedImage(GUI_WIDTH * FRAME_SCALE, GUI_HEIGHT * FRAME_SCALE, BufferedImage.TYPE_INT_RGB);
        client.render(new class_332(image, FRAME_SCALE), mouseX, mouseY);
        return image;
    }

    /** Steve leaves the server. */
    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), client);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(steve), server);
        ClientPlayNetworking.disconnect();
        steve.remove();
        client.method_1507(null);
        client.field_1724 = null;
        client.field_1687 = null;
    }

    private void run(String[] words) throws IOException {
        switch (words[0]) {
            case "join" -> {
                expect(words, 3, 5);
                if (words.length == 5 && !words[4].equals("claimer")) {
                    throw new IllegalArgumentException("the fifth word can only be claimer");
                }
                join(words[1], words[2], words.length > 3 ? words[3] : null, words.length == 5);
            }
            case "claim" -> {
                expect(words, 4, 5);
                if (words.length == 5 && !words[4].equals("house")) {
                    throw new IllegalArgumentException("the fifth word can only be house");
                }
                String refusal = claim(words[1], Integer.parseInt(words[2]), Integer.parseInt(words[3]), words.length == 5);
                if (refusal != null) {
                    System.out.println("[ROC-Factions] " + words[1] + " cannot claim: " + refusal);
                }
            }
            case "move" -> {
                expect(words, 3, 3);
                move(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            }
            case "border" -> {
                expect(words, 2, 2);
                border(Double.parseDouble(words[1]));
            }
            case "key" -> {
                expect(words, 2, 2);
                key(words[1]);
            }
            case "click" -> {
                expect(words, 3, 3);
                click(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            }
            case "scroll" -> {
                expect(words, 4, 4);
                scroll(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            }
            case "tick" -> {
                expect(words, 1, 2);
                tick(words.length == 2 ? Integer.parseInt(words[1]) : 1);
            }
            case "frame" -> {
                if (words.length != 2) {
                    expect(words, 4, 4);
                }
                File file = new File(words[1]);
                BufferedImage image = words.length == 4 ? frame(Integer.parseInt(words[2]), Integer.parseInt(words[3])) : frame(-1, -1);
                file.getAbsoluteFile().getParentFile().mkdirs();
                ImageIO.write(image, "png", file);
                System.out.println("wrote " + file);
            }
            case "disconnect" -> {
                expect(words, 1, 1);
                disconnect();
            }
            default -> throw new IllegalArgumentException("no command " + words[0]);
        }
    }

    private static void expect(String[] words, int min, int max) {
        if (words.length < min || words.length > max) {
            throw new IllegalArgumentException(words[0] + " takes " + (min - 1) + (max > min ? " to " + (max - 1) : "") + " words");
        }
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        boolean withFactions = args.length == 0;
        if (!withFactions && !List.of(args).equals(List.of("--without", "roc-factions"))) {
            System.err.println("usage: GameHost [--without roc-factions] < commands");
            System.exit(2);
        }
        GameHost host = new GameHost(withFactions);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                host.run(line.split("\\s+"));
            } catch (IllegalArgumentException | IllegalStateException e) {
                System.out.println("error: cannot read '" + line + "': " + e.getMessage());
            }
        }
    }
}
