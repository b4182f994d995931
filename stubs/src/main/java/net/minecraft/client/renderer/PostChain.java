// Stand-in for Minecraft 1.20.1's PostChain: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import net.minecraft.resources.ResourceLocation;

// A post effect read from assets/<ns>/<path> on the class path: parsed and checked, never run (no GL).
public class PostChain {
    private final String name;

    public PostChain(ResourceLocation location) throws IOException {
        this.name = location.toString();
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        InputStream in = PostChain.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(path);
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement root = new JsonParser().parse(r);
            if (!root.isJsonObject()) throw new JsonSyntaxException("Post chain " + path + " is not an object");
            JsonObject o = root.getAsJsonObject();
            if (!o.has("passes") || !o.get("passes").isJsonArray()) {
                throw new JsonSyntaxException("Post chain " + path + " has no passes array");
            }
        }
    }

    public String m_110022_() { return name; } // getName
}
