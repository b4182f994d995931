// Stand-in for Minecraft 1.20.1's BiomeSource: only the members the mod and the stand-in host call.
package net.minecraft.world.level.biome;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public abstract class BiomeSource {
    public static final Codec<BiomeSource> f_47888_ = Codec.of( // CODEC: the stand-in reads one kind, a fixed biome
            json -> new FixedBiomeSource(json.getAsJsonObject().get("biome").getAsString()),
            source -> {
                JsonObject o = new JsonObject();
                o.addProperty("type", "minecraft:fixed");
                o.addProperty("biome", ((FixedBiomeSource) source).biome);
                return o;
            });

    public static final class FixedBiomeSource extends BiomeSource {
        final String biome;

        FixedBiomeSource(String biome) { this.biome = biome; }
    }
}
