// Stand-in for Minecraft 1.20.1's ServerChunkCache: only the members the mod and the stand-in host call.
package net.minecraft.server.level;

public class ServerChunkCache {
    public final ChunkMap f_8325_; // chunkMap

    public ServerChunkCache(ServerLevel level) {
        this.f_8325_ = new ChunkMap(level);
    }
}
