/*
 * Defines a named box in one dimension that can record the block states inside it and later write
 * them back. The constructor sorts two corners into inclusive min and max corners, and contains
 * tests a level and position against that box. captureSnapshot stores each cell as an index into a
 * palette of distinct states and sets restore, which arms restoreTick to rewrite changed cells.
 * save and load carry the box, flag and snapshot through an NBT compound.
 */
package net.privomex.cursedsecrets.trait;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** An axis-aligned protected region with a palette-indexed snapshot. */
public class TraitRegion {
    /**
     * dim is compared against the string form of a level's dimension key in contains.
     */
    public final String name, dim;
    public final BlockPos min, max;
    /**
     * Set by captureSnapshot and persisted; while false, restoreTick does nothing.
     */
    public boolean restore;
    /**
     * Stays null until a capture or a load that finds Snap; its length is the volume.
     */
    private int[] snap;                         // palette index per volume cell
    /**
     * Holds each distinct state once, in order of first appearance, so a state's position is its
     * index.
     */
    private List<BlockState> palette = new ArrayList<>();

    public TraitRegion(String name, String dim, BlockPos a, BlockPos b) {
        this.name = name; this.dim = dim;
        // Per-axis min and max make corner order irrelevant: a=(5,0,-2), b=(1,3,4) gives min
        // (1,0,-2) and max (5,3,4).
        this.min = new BlockPos(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()), Math.min(a.m_123343_(), b.m_123343_()));
        this.max = new BlockPos(Math.max(a.m_123341_(), b.m_123341_()), Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_()));
    }

    public boolean contains(Level l, BlockPos p) {
        // Both bounds are inclusive, so a one-block region has min equal to max.
        return l.m_46472_().m_135782_().toString().equals(dim)
                && p.m_123341_() >= min.m_123341_() && p.m_123341_() <= max.m_123341_()
                && p.m_123342_() >= min.m_123342_() && p.m_123342_() <= max.m_123342_()
                && p.m_123343_() >= min.m_123343_() && p.m_123343_() <= max.m_123343_();
    }

    public boolean hasSnapshot() { return snap != null; }

    public long volume() {
        // The long factor promotes the whole product; the example box gives 5*4*7=140.
        return (long)(max.m_123341_()-min.m_123341_()+1) * (max.m_123342_()-min.m_123342_()+1) * (max.m_123343_()-min.m_123343_()+1);
    }

    private int sizeY() { return max.m_123342_()-min.m_123342_()+1; }
    private int sizeZ() { return max.m_123343_()-min.m_123343_()+1; }

    private int index(int x, int y, int z) {
        // x varies slowest and z fastest, matching the loop order, so capture fills snap
        // sequentially; in the example box, (2,1,0) maps to ((1*4)+1)*7+2=37.
        return ((x - min.m_123341_()) * sizeY() + (y - min.m_123342_())) * sizeZ() + (z - min.m_123343_());
    }

    public void captureSnapshot(Level l) {
        int v = (int) volume();
        snap = new int[v];
        // A fresh palette and lookup map make a recapture replace the old snapshot entirely.
        palette = new ArrayList<>();
        Map<BlockState, Integer> lookup = new HashMap<>();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int x = min.m_123341_(); x <= max.m_123341_(); x++)
            for (int y = min.m_123342_(); y <= max.m_123342_(); y++)
                for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
                    // One mutable position is reused for every cell instead of allocating one per
                    // cell.
                    mp.m_122178_(x, y, z);
                    BlockState state = l.m_8055_(mp);
                    Integer idx = lookup.get(state);
                    if (idx == null) { idx = palette.size(); palette.add(state); lookup.put(state, idx); }
                    snap[index(x, y, z)] = idx;
                }
        restore = true;
    }

    /** Applies the snapshot back to the loaded parts of the world. */
    public void restoreTick(ServerLevel level) {
        if (snap == null || !restore) return;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int x = min.m_123341_(); x <= max.m_123341_(); x++)
            for (int y = min.m_123342_(); y <= max.m_123342_(); y++)
                for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
                    mp.m_122178_(x, y, z);
                    // Unloaded cells are skipped and get another chance on a later call.
                    if (level.m_46749_(mp)) {
                        BlockState target = palette.get(snap[index(x, y, z)]);
                        // Only cells whose state differs are written, with flags 3 so neighbours
                        // update and clients are told.
                        if (level.m_8055_(mp) != target) level.m_7731_(mp, target, 3);
                    }
                }
    }

    // ---------- persistence ----------
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Name", name); t.m_128359_("Dim", dim);
        // Each corner is stored as one packed long.
        t.m_128356_("Min", min.m_121878_()); t.m_128356_("Max", max.m_121878_());
        t.m_128379_("Restore", restore);
        // Snapshot data is written only after a capture, with the palette as a list of state tags.
        if (snap != null) {
            ListTag pal = new ListTag();
            for (BlockState s : palette) pal.add(NbtUtils.m_129202_(s));
            t.m_128365_("Palette", pal); t.m_128385_("Snap", snap);
        }
        return t;
    }

    public static TraitRegion load(CompoundTag t) {
        TraitRegion r = new TraitRegion(t.m_128461_("Name"), t.m_128461_("Dim"),
                BlockPos.m_122022_(t.m_128454_("Min")), BlockPos.m_122022_(t.m_128454_("Max")));
        r.restore = t.m_128471_("Restore");
        // Without Snap the region loads with no snapshot, so restoreTick stays idle even if
        // Restore is true.
        if (t.m_128441_("Snap")) {
            r.snap = t.m_128465_("Snap");
            HolderLookup.RegistryLookup<Block> lookup =
                    BuiltInRegistries.f_256975_.m_255303_();
            // Type 10 asks for a list of compound tags.
            ListTag pal = t.m_128437_("Palette", 10);
            r.palette = new ArrayList<>();
            for (int i = 0; i < pal.size(); i++)
                r.palette.add(NbtUtils.m_247651_(lookup, pal.m_128728_(i)));
        }
        return r;
    }
}
