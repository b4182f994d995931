// Stand-in for Minecraft 1.20.1's Biome: only the members the mod and the stand-in host call.
package net.minecraft.world.level.biome;

public class Biome {
}
