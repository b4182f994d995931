// Stand-in for Minecraft 1.20.1's LevelAccessor: only the members the mod and the stand-in host call.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
    boolean m_5776_(); // isClientSide
}
