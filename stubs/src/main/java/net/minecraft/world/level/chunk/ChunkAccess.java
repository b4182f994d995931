// Stand-in for Minecraft 1.20.1's ChunkAccess: only the members the mod and the stand-in host call.
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {
}
