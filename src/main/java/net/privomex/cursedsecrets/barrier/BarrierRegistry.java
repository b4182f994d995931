package net.privomex.cursedsecrets.barrier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Record of every physical Lord's Fog corpse across all dimensions.
 * Persisted via {@link SavedData}. Whitelists are kept per connected network,
 * so every corpse in one network shares the same whitelist.
 */
public class BarrierRegistry extends SavedData {

    /**
     * Name the data is saved under. Changing it leaves existing worlds with an empty registry.
     */
    private static final String KEY = "cursedsecrets_barriers";

    /** One tracked corpse. */
    public static final class Entry {
        /**
         * Dimension id exactly as produced by dimOf. It is part of the map key, so lookups only
         * match if the strings are equal.
         */
        public final String dim;
        public final BlockPos pos;
        /**
         * update replaces the whole Entry. connect and disconnect rewrite groupId in place.
         */
        public int fingers;
        public boolean active;
        /** Connected-network id. */
        public long groupId;

        Entry(String dim, BlockPos pos, int fingers, boolean active, long groupId) {
            this.dim = dim;
            this.pos = pos;
            this.fingers = fingers;
            this.active = active;
            this.groupId = groupId;
        }

        /**
         * radius is the inner protective disk. reach adds the fog ring and is the extent used for
         * collision checks.
         */
        public int radius() {
            return BarrierMath.radius(fingers);
        }

        public int reach() {
            return BarrierMath.radius(fingers) + BarrierMath.thickness(fingers);
        }
    }

    /**
     * Keyed by key(dim, pos), so a block has at most one row per dimension.
     */
    private final Map<String, Entry> barriers = new HashMap<>();
    /** lowercase whitelist per connected-network id. */
    private final Map<Long, LinkedHashSet<String>> whitelists = new HashMap<>();
    /**
     * Ids start at 1 and are never reused. 0 is reserved to mean "no row" in groupOf and "no disk"
     * in activeDiskGroupAt.
     */
    private long nextGroup = 1;

    public static BarrierRegistry get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(BarrierRegistry::load, BarrierRegistry::new, KEY);
    }

    /**
     * Dimension id, a bar, then the position packed into one long.
     */
    private static String key(String dim, BlockPos pos) {
        return dim + "|" + pos.m_121878_();
    }

    private static String dimOf(Level level) {
        return level.m_46472_().m_135782_().toString();
    }

    /** Insert or update the engine row for a placed/re-lit corpse. A new corpse
     *  starts its own network; a relit one keeps the group it already belonged to. */
    public void update(Level level, BlockPos pos, int fingers, boolean active) {
        String dim = dimOf(level);
        String k = key(dim, pos);
        Entry existing = barriers.get(k);
        // A relit corpse keeps its group, so its network and whitelist survive. The row is
        // replaced, not edited, so any Entry handed out earlier goes stale.
        long group = existing != null ? existing.groupId : nextGroup++;
        barriers.put(k, new Entry(dim, pos, fingers, active, group));
        m_77762_();
    }

    // ---------------- whitelist (per network) ----------------

    /** Live (mutable) whitelist for a connected-network id (creates the set if absent). */
    public Set<String> whitelist(long groupId) {
        // Returns the stored set itself. Callers who edit it directly must mark the data for
        // saving themselves. An untracked corpse resolves to group 0 and gets that group's set.
        return whitelists.computeIfAbsent(groupId, g -> new LinkedHashSet<>());
    }
    /** Live whitelist of the network a corpse belongs to. */
    public Set<String> whitelistAt(Level level, BlockPos pos) {
        return whitelist(groupOf(level, pos));
    }
    /** True if {@code name} is allowed into this corpse's connected network. */
    public boolean isWhitelisted(Level level, BlockPos pos, String name) {
        // Lowercased to match the stored form. Unlike add and remove, it is not trimmed.
        return name != null && whitelist(groupOf(level, pos)).contains(name.toLowerCase());
    }
    public boolean addWhitelist(Level level, BlockPos pos, String name) {
        // Blank names are refused. Names are stored trimmed and lowercased, so " Foo " and "foo"
        // are one entry.
        if (name == null || name.isBlank()) return false;
        boolean added = whitelist(groupOf(level, pos)).add(name.trim().toLowerCase());
        // Only a real change marks the data for saving.
        if (added) m_77762_();
        return added;
    }
    public boolean removeWhitelist(Level level, BlockPos pos, String name) {
        if (name == null) return false;
        boolean removed = whitelist(groupOf(level, pos)).remove(name.trim().toLowerCase());
        if (removed) m_77762_();
        return removed;
    }

    /** Every corpse position in this corpse's connected group (same dimension). */
    public List<BlockPos> networkMembers(Level level, BlockPos pos) {
        long group = groupOf(level, pos);
        String dim = dimOf(level);
        List<BlockPos> out = new ArrayList<>();
        // Group ids are shared across dimensions, so the dimension is filtered as well.
        for (Entry e : barriers.values()) {
            if (e.groupId == group && e.dim.equals(dim)) out.add(e.pos);
        }
        return out;
    }

    /** Every tracked corpse row in this corpse's connected group (same dimension). */
    public List<Entry> networkEntries(Level level, BlockPos pos) {
        long group = groupOf(level, pos);
        String dim = dimOf(level);
        List<Entry> out = new ArrayList<>();
        for (Entry e : barriers.values()) {
            if (e.groupId == group && e.dim.equals(dim)) out.add(e);
        }
        return out;
    }

    /** Forget a corpse (called when it is broken). Its group/whitelist survive for any peers. */
    public void remove(Level level, BlockPos pos) {
        // The group's whitelist is kept. Saving is flagged only if a row was actually removed.
        if (barriers.remove(key(dimOf(level), pos)) != null) m_77762_();
    }

    /** The connected-group id of a corpse (0 if it has no row). */
    public long groupOf(Level level, BlockPos pos) {
        Entry e = barriers.get(key(dimOf(level), pos));
        return e == null ? 0 : e.groupId;
    }

    /** True if the tracked corpse is currently lit (effect on). */
    public boolean isActive(Level level, BlockPos pos) {
        Entry e = barriers.get(key(dimOf(level), pos));
        return e != null && e.active;
    }

    /**
     * Find another active corpse whose outer reach would overlap that of a new one
     * of {@code fingers} placed at {@code pos}. Corpses in the same group are
     * exempt (they're meant to overlap), as is the spot being re-lit.
     */
    public Entry findCollision(Level level, BlockPos pos, int fingers, long group) {
        String dim = dimOf(level);
        int myReach = BarrierMath.radius(fingers) + BarrierMath.thickness(fingers);
        // Distances run between block centres on the horizontal plane. Height is ignored.
        double cx = pos.m_123341_() + 0.5, cz = pos.m_123343_() + 0.5;
        for (Entry e : barriers.values()) {
            if (!e.active || !e.dim.equals(dim)) continue;       // only live, same-dimension corpses
            if (e.pos.equals(pos)) continue;                     // this very corpse (re-light)
            // Group 0 means the caller is untracked, so it exempts nothing.
            if (group != 0 && e.groupId == group) continue;      // meant-to-overlap partner
            double dx = (e.pos.m_123341_() + 0.5) - cx;
            double dz = (e.pos.m_123343_() + 0.5) - cz;
            double sum = myReach + e.reach();
            // Strict test, so rings that exactly touch are allowed. With reaches 30 and 30,
            // centres 60 apart pass (3600 < 3600 is false), but 59 apart collide.
            if (dx * dx + dz * dz < sum * sum) return e;
        }
        return null;
    }

    /** True if (x,z) is inside any active corpse's protective disk in this dimension. */
    public boolean inAnyActiveDisk(Level level, double x, double z) {
        String dim = dimOf(level);
        for (Entry e : barriers.values()) {
            if (!e.active || !e.dim.equals(dim)) continue;
            double dx = x - (e.pos.m_123341_() + 0.5), dz = z - (e.pos.m_123343_() + 0.5);
            // Squared, inclusive test, so a point exactly on the edge counts as inside. Casting
            // before multiplying keeps the product in double.
            if (dx * dx + dz * dz <= (double) e.radius() * e.radius()) return true;
        }
        return false;
    }

    /** Group id of the first active disk containing (x,z), or 0. */
    public long activeDiskGroupAt(Level level, double x, double z) {
        String dim = dimOf(level);
        for (Entry e : barriers.values()) {
            if (!e.active || !e.dim.equals(dim)) continue;
            double dx = x - (e.pos.m_123341_() + 0.5), dz = z - (e.pos.m_123343_() + 0.5);
            // This returns the first hit in HashMap order. Where disks of different groups
            // overlap, which group comes back is not fixed.
            if (dx * dx + dz * dz <= (double) e.radius() * e.radius()) return e.groupId;
        }
        return 0;
    }

    /** True if {@code name} is whitelisted in the given group. */
    public boolean groupWhitelisted(long group, String name) {
        // Trims the name, unlike isWhitelisted.
        return name != null && whitelist(group).contains(name.trim().toLowerCase());
    }

    /** True if (x,z) is inside an active disk belonging to {@code group}. */
    public boolean inGroupActiveDisk(Level level, double x, double z, long group) {
        // Group 0 belongs to untracked corpses and never matches.
        if (group == 0) return false;
        String dim = dimOf(level);
        for (Entry e : barriers.values()) {
            if (!e.active || e.groupId != group || !e.dim.equals(dim)) continue;
            double dx = x - (e.pos.m_123341_() + 0.5), dz = z - (e.pos.m_123343_() + 0.5);
            if (dx * dx + dz * dz <= (double) e.radius() * e.radius()) return true;
        }
        return false;
    }

    /**
     * Merge B's network into A's: B's whitelist is absorbed into the target group,
     * and B's whole connected group is re-pointed to it.
     * @return true if connected (or already connected); false if either is untracked.
     */
    public boolean connect(Level level, BlockPos a, BlockPos b) {
        String dim = dimOf(level);
        Entry ea = barriers.get(key(dim, a));
        Entry eb = barriers.get(key(dim, b));
        if (ea == null || eb == null) return false;
        long target = ea.groupId, old = eb.groupId;
        // Already merged, so there is nothing to copy and nothing to save.
        if (target == old) return true;                       // already one network
        // A's id wins. Copy B's names before dropping B's set, or they are lost.
        whitelist(target).addAll(whitelist(old));
        whitelists.remove(old);
        // Re-points every row of the old group, in every dimension.
        for (Entry e : barriers.values()) if (e.groupId == old) e.groupId = target;
        m_77762_();
        return true;
    }

    /**
     * Split the connected group: the corpse at {@code pos} becomes its own fresh,
     * isolated network (its whitelist copied so access isn't lost). The rest stay
     * connected. Refuses the only corpse in a group (nothing to split from).
     */
    public boolean disconnect(Level level, BlockPos pos) {
        Entry e = barriers.get(key(dimOf(level), pos));
        if (e == null) return false;
        long old = e.groupId;
        // Counts members across all dimensions. A lone corpse returns false without using up an
        // id.
        long members = barriers.values().stream().filter(x -> x.groupId == old).count();
        if (members <= 1) return false;                       // already isolated
        long fresh = nextGroup++;
        // Copied, not moved. Both networks start with the same names and diverge after later
        // edits.
        whitelist(fresh).addAll(whitelist(old));
        e.groupId = fresh;
        m_77762_();
        return true;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Entry e : barriers.values()) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Dim", e.dim);
            t.m_128356_("Pos", e.pos.m_121878_());
            t.m_128405_("Fingers", e.fingers);
            t.m_128379_("Active", e.active);
            t.m_128356_("Group", e.groupId);
            list.add(t);
        }
        tag.m_128365_("Barriers", list);

        ListTag wl = new ListTag();
        for (Map.Entry<Long, LinkedHashSet<String>> e : whitelists.entrySet()) {
            // Empty sets are not written. whitelist() recreates them on demand after load, so
            // reads are unaffected.
            if (e.getValue().isEmpty()) continue;            // skip empty networks
            CompoundTag t = new CompoundTag();
            t.m_128356_("Group", e.getKey());
            ListTag names = new ListTag();
            for (String n : e.getValue()) names.add(StringTag.m_129297_(n));
            t.m_128365_("Names", names);
            wl.add(t);
        }
        tag.m_128365_("Whitelists", wl);
        // Saved so ids stay unique across restarts.
        tag.m_128356_("NextGroup", nextGroup);
        return tag;
    }

    public static BarrierRegistry load(CompoundTag tag) {
        BarrierRegistry data = new BarrierRegistry();
        // The floor of 1 keeps 0 from ever being issued, even if the counter is absent or zero.
        data.nextGroup = Math.max(1, tag.m_128454_("NextGroup"));
        // 10 and 8 are the NBT type ids for compound and string.
        ListTag list = tag.m_128437_("Barriers", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Entry e = new Entry(t.m_128461_("Dim"), BlockPos.m_122022_(t.m_128454_("Pos")),
                    t.m_128451_("Fingers"), t.m_128471_("Active"), t.m_128454_("Group"));
            // The key is rebuilt from the stored dimension and packed position, so it matches what
            // key() produces at runtime.
            data.barriers.put(key(e.dim, e.pos), e);
        }
        ListTag wl = tag.m_128437_("Whitelists", 10);
        for (int i = 0; i < wl.size(); i++) {
            CompoundTag t = wl.m_128728_(i);
            LinkedHashSet<String> names = new LinkedHashSet<>();
            ListTag n = t.m_128437_("Names", 8);
            for (int j = 0; j < n.size(); j++) names.add(n.m_128778_(j));
            data.whitelists.put(t.m_128454_("Group"), names);
        }
        return data;
    }
}
