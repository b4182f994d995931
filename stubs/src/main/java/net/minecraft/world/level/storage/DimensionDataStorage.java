// Stand-in for Minecraft 1.20.1's DimensionDataStorage: only the members the mod and the stand-in host call.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final File dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(File dataFolder) { this.dataFolder = dataFolder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) { // computeIfAbsent
        SavedData data = cache.get(name);
        if (data == null) {
            File file = new File(dataFolder, name + ".dat");
            if (file.exists()) {
                try {
                    // A read failure throws here; Minecraft logs it and creates fresh data
                    // instead.
                    data = load.apply(NbtIo.m_128937_(file).m_128469_("data"));
                } catch (IOException e) {
                    throw new RuntimeException("Could not read data " + file, e);
                }
            } else {
                data = create.get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    public void m_78151_() { cache.forEach((name, data) -> data.m_77757_(new File(dataFolder, name + ".dat"))); } // save
}
