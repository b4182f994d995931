// Stand-in for Minecraft 1.20.1's DifficultyInstance: only the members the mod and the stand-in host call.
package net.minecraft.world;

public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance(float effectiveDifficulty) { this.effectiveDifficulty = effectiveDifficulty; }
}
