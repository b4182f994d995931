// Stand-in for Forge 47's ModList: only the members the mod and the stand-in host call.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> ids = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** True for every mod id the loader found on the class path. */
    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    void add(String modId) {
        ids.add(modId);
    }
}
