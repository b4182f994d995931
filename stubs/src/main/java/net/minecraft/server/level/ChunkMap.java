// Stand-in for Minecraft 1.20.1's ChunkMap: only the members the mod and the stand-in host call.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;

/** The level's players by the chunks they have in view: a square of the server's view distance around their own chunk. */
public class ChunkMap {
    /** The server's default view-distance, in chunks. */
    private static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    public List<ServerPlayer> m_183262_(ChunkPos pos, boolean onlyOnEdge) { // getPlayers
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            ChunkPos at = p.m_146902_();
            int d = Math.max(Math.abs(at.f_45578_ - pos.f_45578_), Math.abs(at.f_45579_ - pos.f_45579_));
            if (onlyOnEdge ? d == VIEW_DISTANCE : d <= VIEW_DISTANCE) out.add(p);
        }
        return out;
    }
}
