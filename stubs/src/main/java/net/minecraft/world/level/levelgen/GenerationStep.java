// Stand-in for Minecraft 1.20.1's GenerationStep: only the members the mod and the stand-in host call.
package net.minecraft.world.level.levelgen;

public class GenerationStep {
    public enum Carving {
        AIR, LIQUID
    }
}
