// Stand-in for Minecraft 1.20.1's LevelReader: only the members the mod and the stand-in host call.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelReader extends LevelHeightAccessor {
    BlockState m_8055_(BlockPos pos); // getBlockState
}
