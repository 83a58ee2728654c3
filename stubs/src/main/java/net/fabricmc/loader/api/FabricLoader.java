// Stand-in for Fabric Loader's FabricLoader: reads the fabric.mod.json files on the class path,
// as the loader does, and makes their entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Set<String> modIds = new LinkedHashSet<>();
    private final List<JsonObject> mods = new ArrayList<>();

    private FabricLoader() {
    }

    /**
     * Null until load has run, unlike Fabric Loader, whose instance always exists.
     */
    public static FabricLoader getInstance() {
        return instance;
    }

    /** Reads every fabric.mod.json on the class path; otherMods are present without one (e.g. a stand-in). */
    public static FabricLoader load(Collection<String> otherMods) {
        FabricLoader loader = new FabricLoader();
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    loader.mods.add(mod);
                    loader.modIds.add(mod.get("id").getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        loader.modIds.addAll(otherMods);
        instance = loader;
        return loader;
    }

    public boolean isModLoaded(String id) {
        return modIds.contains(id);
    }

    public Set<String> modIds() {
        return modIds;
    }

    /** A new instance of every entrypoint class listed under key, mod by mod. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject lists = mod.getAsJsonObject("entrypoints");
            if (lists == null || !lists.has(key)) {
                continue;
            }
            for (JsonElement name : lists.getAsJsonArray(key)) {
                try {
                    // Only plain class-name strings are read; Fabric Loader also accepts
                    // entrypoint objects with an adapter and value.
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot make entrypoint " + name, e);
                }
            }
        }
        return entrypoints;
    }
}
