// Stand-in for Minecraft 1.20.1's ServerLevelAccessor: only the members the mod and the stand-in host call.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_(); // getLevel
}
