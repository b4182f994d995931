// Stand-in for Minecraft 1.20.1's LevelChunk: only the members the mod and the stand-in host call.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /**
     * This gives a fresh copy on each call; Minecraft returns the chunk's own live map.
     */
    public Map<BlockPos, BlockEntity> m_62954_() { // getBlockEntities
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        level.blockEntities().forEach((p, be) -> {
            if (p.m_123341_() >> 4 == pos.f_45578_ && p.m_123343_() >> 4 == pos.f_45579_) out.put(p, be);
        });
        return out;
    }
}
