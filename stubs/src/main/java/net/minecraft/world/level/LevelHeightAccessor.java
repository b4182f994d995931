// Stand-in for Minecraft 1.20.1's LevelHeightAccessor: only the members the mod and the stand-in host call.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141937_(); // getMinBuildHeight

    int m_141928_(); // getHeight

    default int m_151558_() { return m_141937_() + m_141928_(); } // getMaxBuildHeight
}
