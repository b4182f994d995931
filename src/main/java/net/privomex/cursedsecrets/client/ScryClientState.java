/*
 * Caches one scrying feed per altar on the client, keyed by the altar's packed block position.
 * accept applies each server packet to the cache, and get and forEach read it, as
 * ScryWorldRenderer does each frame. A CLEARED packet drops the entry. An OFFLINE packet updates
 * only the name, the online flag and the timestamp. A LIVE packet overwrites the position and pose
 * fields.
 */
package net.privomex.cursedsecrets.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.privomex.cursedsecrets.net.S2CScryData;

public final class ScryClientState {

    /** One altar's feed. Mutated in place by {@link #accept}. */
    public static final class Feed {
        public volatile UUID targetId;
        public volatile String targetName = "";
        public volatile boolean online;
        public volatile double x, y, z;
        public volatile float yaw;
        public volatile String dimension = "";
        /**
         * Block state ids of the last snapshot, with ox, oy and oz as its minimum corner. These
         * stay null until a LIVE packet carries a snapshot.
         */
        public volatile int[] blocks;
        public volatile int ox, oy, oz;
        /**
         * Wall-clock time of the last OFFLINE or LIVE packet. The renderer hides feeds older than
         * 2500 ms.
         */
        public volatile long lastUpdateMs;
    }

    /** altarPos (packed BlockPos) -> feed. Accessed from the network and render threads. */
    private static final Map<Long, Feed> FEEDS = new ConcurrentHashMap<>();

    private ScryClientState() { }

    public static Feed get(long altarPos) {
        return FEEDS.get(altarPos);
    }

    public static void forEach(BiConsumer<Long, Feed> consumer) {
        FEEDS.forEach(consumer);
    }

    public static void accept(S2CScryData msg) {
        switch (msg.state) {
            // Removing an altar that has no entry has no effect.
            case CLEARED -> FEEDS.remove(msg.altarPos);
            case OFFLINE -> {
                // A feed first created here has no targetId or snapshot. An existing feed keeps
                // its last position, snapshot and targetId.
                Feed f = FEEDS.computeIfAbsent(msg.altarPos, k -> new Feed());
                f.targetName = msg.targetName;
                f.online = false;
                f.lastUpdateMs = System.currentTimeMillis();
            }
            case LIVE -> {
                Feed f = FEEDS.computeIfAbsent(msg.altarPos, k -> new Feed());
                f.targetId = msg.targetId;
                f.targetName = msg.targetName;
                f.online = true;
                f.x = msg.x; f.y = msg.y; f.z = msg.z; f.yaw = msg.yaw;
                f.dimension = msg.dimension;
                // Keep the last snapshot when the packet carries none.
                if (msg.blocks != null) {
                    f.blocks = msg.blocks;
                    f.ox = msg.ox; f.oy = msg.oy; f.oz = msg.oz;
                }
                f.lastUpdateMs = System.currentTimeMillis();
            }
        }
    }
}
