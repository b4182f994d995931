package net.privomex.cursedsecrets.scry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-persistent scrying sessions. Each row records where a window's anchor
 * block sits, the player being scried, and when the ritual started.
 * Persisting this lets windows survive a server restart.
 */
public class ScrySavedData extends SavedData {

    /**
     * This is the save name. Changing it leaves existing sessions unread.
     */
    private static final String NAME = "cursedsecrets_scrying";

    /** Which player a window is peering at, and since when. */
    public static final class Session {
        public final UUID targetId;
        public final String targetName;
        /** Server gameTime at which the ritual started. */
        public final long startTick;

        public Session(UUID targetId, String targetName, long startTick) {
            this.targetId = targetId;
            this.targetName = targetName;
            this.startTick = startTick;
        }
    }

    /** Packed anchor pos → its active session state. */
    public final Map<Long, Session> sessions = new HashMap<>();

    public static ScrySavedData get(ServerLevel level) {
        // Resolved through the given level, so each level keeps its own sessions under NAME.
        return level.m_8895_().m_164861_(ScrySavedData::load, ScrySavedData::new, NAME);
    }

    public void add(long pos, UUID targetId, String targetName, long startTick) {
        // Replaces any session already on that anchor.
        sessions.put(pos, new Session(targetId, targetName, startTick));
        m_77762_();
    }

    public void remove(long pos) {
        // Marks the data dirty only when a session was actually removed.
        if (sessions.remove(pos) != null) m_77762_();
    }

    public static ScrySavedData load(CompoundTag tag) {
        ScrySavedData data = new ScrySavedData();
        // Type 10 selects compound entries; a missing list loads as no sessions.
        ListTag list = tag.m_128437_("Sessions", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            // These keys must match the ones written in m_7176_: Pos, Id, Name and Start.
            data.sessions.put(t.m_128454_("Pos"),
                    new Session(t.m_128342_("Id"), t.m_128461_("Name"), t.m_128454_("Start")));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        sessions.forEach((pos, s) -> {
            CompoundTag t = new CompoundTag();
            t.m_128356_("Pos", pos);
            t.m_128362_("Id", s.targetId);
            t.m_128359_("Name", s.targetName);
            t.m_128356_("Start", s.startTick);
            list.add(t);
        });
        tag.m_128365_("Sessions", list);
        return tag;
    }
}
