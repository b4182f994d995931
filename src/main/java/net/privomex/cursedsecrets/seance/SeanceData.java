/*
 * Persists, per world, which vessel is channeling which soul, keyed by the vessel's UUID. get
 * fetches the instance from the server's data storage under KEY, passing load for saved data and
 * the constructor for a fresh instance. Saving writes each Active as a compound with the vessel
 * UUID added under "Vessel", and load reads that list back into the map.
 */
package net.privomex.cursedsecrets.seance;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** World-persistent record of each living vessel and the soul it's channeling. */
public class SeanceData extends SavedData {

    private static final String KEY = "cursedsecrets_seance";

    /**
     * One possession record. save and load use the same tag keys, so a new field has to be added
     * to both.
     */
    public static class Active {
        public UUID targetUuid;        // the soul being channeled
        public String targetName = "";
        public String ownName = "";    // the vessel's real name (to restore)
        public boolean heavenlyRestriction;
        /** The vessel's own variables, stored with the possession. */
        public CompoundTag ownVars = new CompoundTag();

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Target", targetUuid);
            t.m_128359_("TargetName", targetName);
            t.m_128359_("OwnName", ownName);
            t.m_128379_("HR", heavenlyRestriction);
            t.m_128365_("OwnVars", ownVars);
            return t;
        }

        static Active load(CompoundTag t) {
            Active a = new Active();
            a.targetUuid = t.m_128342_("Target");
            a.targetName = t.m_128461_("TargetName");
            a.ownName = t.m_128461_("OwnName");
            a.heavenlyRestriction = t.m_128471_("HR");
            a.ownVars = t.m_128469_("OwnVars");
            return a;
        }
    }

    /**
     * Callers change this map directly. Because it is keyed by the vessel's UUID, a vessel has at
     * most one record.
     */
    public final Map<UUID, Active> active = new HashMap<>();

    public static SeanceData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(SeanceData::load, SeanceData::new, KEY);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Active> e : active.entrySet()) {
            CompoundTag t = e.getValue().save();
            t.m_128362_("Vessel", e.getKey());
            list.add(t);
        }
        tag.m_128365_("Active", list);
        return tag;
    }

    public static SeanceData load(CompoundTag tag) {
        SeanceData data = new SeanceData();
        ListTag list = tag.m_128437_("Active", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            // If the list repeats a Vessel UUID, the record read last wins.
            data.active.put(t.m_128342_("Vessel"), Active.load(t));
        }
        return data;
    }
}
