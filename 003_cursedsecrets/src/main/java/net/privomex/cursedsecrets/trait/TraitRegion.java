package net.privomex.cursedsecrets.trait;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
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
    public final String name, dim;
    public final BlockPos min, max;
    public boolean restore;
    private int[] snap;                         // palette index per volume cell
    private List<BlockState> palette = new ArrayList<>();

    public TraitRegion(String name, String dim, BlockPos a, BlockPos b) {
        this.name = name; this.dim = dim;
        // Corners may arrive in any order; after this min <= max on every axis, and both bounds
        // are inclusive.
        this.min = new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
        this.max = new BlockPos(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    public boolean contains(Level l, BlockPos p) {
        // dim is matched against the level's dimension id string, such as "minecraft:overworld".
        return l.dimension().location().toString().equals(dim)
                && p.getX() >= min.getX() && p.getX() <= max.getX()
                && p.getY() >= min.getY() && p.getY() <= max.getY()
                && p.getZ() >= min.getZ() && p.getZ() <= max.getZ();
    }

    public boolean hasSnapshot() { return snap != null; }

    public long volume() {
        // Bounds are inclusive. For min (0,0,0) and max (1,2,3) this gives 2*3*4 = 24 cells. The
        // product is computed in long.
        return (long)(max.getX()-min.getX()+1) * (max.getY()-min.getY()+1) * (max.getZ()-min.getZ()+1);
    }

    private int sizeY() { return max.getY()-min.getY()+1; }
    private int sizeZ() { return max.getZ()-min.getZ()+1; }

    private int index(int x, int y, int z) {
        // X-major, then Y, then Z, matching the capture loop order. In the 2x3x4 example, offset
        // (1,2,3) maps to (1*3+2)*4+3 = 23, the last cell.
        return ((x - min.getX()) * sizeY() + (y - min.getY())) * sizeZ() + (z - min.getZ());
    }

    public void captureSnapshot(Level l) {
        int v = (int) volume();
        snap = new int[v];
        palette = new ArrayList<>();
        Map<BlockState, Integer> lookup = new HashMap<>();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int x = min.getX(); x <= max.getX(); x++)
            for (int y = min.getY(); y <= max.getY(); y++)
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    mp.set(x, y, z);
                    BlockState state = l.getBlockState(mp);
                    Integer idx = lookup.get(state);
                    // Each new state gets the next palette index, so snap holds small indices
                    // instead of one entry per distinct state.
                    if (idx == null) { idx = palette.size(); palette.add(state); lookup.put(state, idx); }
                    snap[index(x, y, z)] = idx;
                }
        restore = true;
    }

    /** Applies the snapshot back to the loaded parts of the world. */
    public void restoreTick(ServerLevel level) {
        if (snap == null || !restore) return;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int x = min.getX(); x <= max.getX(); x++)
            for (int y = min.getY(); y <= max.getY(); y++)
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    mp.set(x, y, z);
                    // Unloaded cells are skipped, so restore never forces chunk loads; they are
                    // fixed on a later tick once loaded.
                    if (level.isLoaded(mp)) {
                        BlockState target = palette.get(snap[index(x, y, z)]);
                        // Writes only cells that differ. Flag 3 notifies neighbours and sends the
                        // change to clients.
                        if (level.getBlockState(mp) != target) level.setBlock(mp, target, 3);
                    }
                }
    }

    // ---------- persistence ----------
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putString("Name", name); t.putString("Dim", dim);
        t.putLong("Min", min.asLong()); t.putLong("Max", max.asLong());
        t.putBoolean("Restore", restore);
        // Palette and Snap are saved together only when a snapshot exists; load keys off "Snap".
        if (snap != null) {
            ListTag pal = new ListTag();
            for (BlockState s : palette) pal.add(NbtUtils.writeBlockState(s));
            t.put("Palette", pal); t.putIntArray("Snap", snap);
        }
        return t;
    }

    public static TraitRegion load(CompoundTag t) {
        TraitRegion r = new TraitRegion(t.getString("Name"), t.getString("Dim"),
                BlockPos.of(t.getLong("Min")), BlockPos.of(t.getLong("Max")));
        r.restore = t.getBoolean("Restore");
        if (t.contains("Snap")) {
            r.snap = t.getIntArray("Snap");
            HolderLookup.RegistryLookup<Block> lookup =
                    BuiltInRegistries.BLOCK.asLookup();
            // 10 is the NBT compound tag type, one compound per palette state.
            ListTag pal = t.getList("Palette", 10);
            r.palette = new ArrayList<>();
            for (int i = 0; i < pal.size(); i++)
                r.palette.add(NbtUtils.readBlockState((HolderGetter<Block>) lookup, pal.getCompound(i)));
        }
        return r;
    }
}
