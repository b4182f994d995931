// Stand-in for Minecraft 1.20.1's MobEffectCategory: only the members the mod and the stand-in host call.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
