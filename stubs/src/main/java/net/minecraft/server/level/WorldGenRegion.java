// Stand-in for Minecraft 1.20.1's WorldGenRegion: only the members the mod and the stand-in host call.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;

    public WorldGenRegion(ServerLevel level) { this.level = level; }

    @Override
    public ServerLevel m_6018_() { return level; }

    @Override
    public boolean m_5776_() { return false; }

    @Override
    public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }

    @Override
    public int m_141937_() { return level.m_141937_(); }

    @Override
    public int m_141928_() { return level.m_141928_(); }
}
