// Stand-in for Forge 47's ForgeChunkManager: only the members the mod and the stand-in host call.
package net.minecraftforge.common.world;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Mods' forced-chunk tickets: per level, each chunk with the owners (mod id and block) holding it. */
public class ForgeChunkManager {
    private static final Map<String, LoadingValidationCallback> CALLBACKS = new HashMap<>();
    private static final Map<ServerLevel, Map<Long, Set<String>>> TICKETS = new WeakHashMap<>();

    public static void setForcedChunkLoadingCallback(String modId, LoadingValidationCallback callback) {
        CALLBACKS.put(modId, callback);
    }

    /** Adds or removes the ticket of (modId, owner) on the chunk; true if the ticket set changed. */
    public static synchronized boolean forceChunk(ServerLevel level, String modId, BlockPos owner, int chunkX, int chunkZ,
            boolean add, boolean ticking) {
        String ticket = modId + "|" + owner.m_121878_() + (ticking ? "|ticking" : ""); // asLong
        Map<Long, Set<String>> chunks = TICKETS.computeIfAbsent(level, l -> new HashMap<>());
        long chunk = chunkKey(chunkX, chunkZ);
        if (add) return chunks.computeIfAbsent(chunk, c -> new HashSet<>()).add(ticket);
        Set<String> owners = chunks.get(chunk);
        if (owners == null || !owners.remove(ticket)) return false;
        if (owners.isEmpty()) chunks.remove(chunk);
        return true;
    }

    /** True while any ticket holds the chunk forced in this level. */
    public static synchronized boolean isChunkForced(ServerLevel level, int chunkX, int chunkZ) {
        Map<Long, Set<String>> chunks = TICKETS.get(level);
        return chunks != null && chunks.containsKey(chunkKey(chunkX, chunkZ));
    }

    /** The forced chunks of a level, each as (chunkX & 0xFFFFFFFF) | (chunkZ << 32), as ChunkPos packs them. */

    private static long chunkKey(int x, int z) {
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }

    @FunctionalInterface
    public interface LoadingValidationCallback {
        void validateTickets(ServerLevel level, TicketHelper ticketHelper);
    }

    /** Given to a validation callback when saved tickets are loaded (the stand-in keeps none across runs). */
    public static class TicketHelper {
    }
}
