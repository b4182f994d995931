// Stand-in for Minecraft 1.20.1's GameProfileCache: only the members the mod and the stand-in host call.
package net.minecraft.server.players;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private final Path file;
    private final Map<UUID, GameProfile> byId = new LinkedHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        if (Files.exists(file)) {
            try {
                for (JsonElement e : new JsonParser().parse(Files.readString(file)).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    m_10991_(new GameProfile(UUID.fromString(o.get("uuid").getAsString()), o.get("name").getAsString()));
                }
            } catch (IOException e) {
                throw new RuntimeException("Could not read " + file, e);
            }
        }
    }

    public void m_10991_(GameProfile profile) { byId.put(profile.getId(), profile); } // add

    /**
     * Only cached entries are searched, case-insensitively, so an unknown name gives an empty
     * Optional here, unlike Minecraft, which can look the name up through its profile repository.
     */
    public Optional<GameProfile> m_10996_(String name) { // get
        return byId.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst();
    }

    public Optional<GameProfile> m_11002_(UUID id) { return Optional.ofNullable(byId.get(id)); } // get

    public void m_11006_() { // save
        JsonArray all = new JsonArray();
        for (GameProfile p : byId.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", p.getName());
            o.addProperty("uuid", p.getId().toString());
            all.add(o);
        }
        try {
            Files.writeString(file, all.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Could not write " + file, e);
        }
    }
}
