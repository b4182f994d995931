// Stand-in for Minecraft 1.20.1's MobEffect: only the members the mod and the stand-in host call.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    @Override
    public String toString() { return "MobEffect{" + BuiltInRegistries.f_256974_.m_7981_(this) + "}"; }
}
