/*
 * Holds every Trait Fountain region for the server in one saved-data file, keyed by lowercased
 * name. The commands reach it through get, and isProtected answers whether a position lies in any
 * region. The regions are written as a "Regions" list and read back by load.
 */
package net.privomex.cursedsecrets.trait;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/** World-saved registry of Trait Fountain regions (one list per world). */
public class TraitFountainData extends SavedData {

    /**
     * The file name under the overworld's data storage.
     */
    private static final String KEY = "cursedsecrets_trait_fountains";

    public final Map<String, TraitRegion> regions = new LinkedHashMap<>();

    public static TraitFountainData get(MinecraftServer server) {
        // A single world-global file kept in the overworld's data storage
        ServerLevel overworld = server.m_129783_();
        // Loads the saved file the first time it is requested, or creates an empty instance if
        // none exists, and returns the same cached instance afterwards.
        return overworld.m_8895_().m_164861_(TraitFountainData::load, TraitFountainData::new, KEY);
    }

    /**
     * Scans every region in turn, so the cost grows with the number of regions.
     */
    public boolean isProtected(Level level, BlockPos pos) {
        for (TraitRegion r : regions.values()) {
            if (r.contains(level, pos)) return true;
        }
        return false;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (TraitRegion r : regions.values()) list.add(r.save());
        tag.m_128365_("Regions", list);
        return tag;
    }

    public static TraitFountainData load(CompoundTag tag) {
        TraitFountainData data = new TraitFountainData();
        // Type 10 is the NBT compound tag id, so only compound entries are read.
        ListTag list = tag.m_128437_("Regions", 10);
        for (int i = 0; i < list.size(); i++) {
            TraitRegion r = TraitRegion.load(list.m_128728_(i));
            // Re-keys each region by its lowercased name to match how the commands look regions
            // up.
            data.regions.put(r.name.toLowerCase(), r);
        }
        return data;
    }
}
