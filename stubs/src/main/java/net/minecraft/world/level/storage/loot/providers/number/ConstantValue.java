// Stand-in for Minecraft 1.20.1's ConstantValue: only the members the mod and the stand-in host call.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

public final class ConstantValue implements NumberProvider {
    private final float value;

    public ConstantValue(float value) {
        this.value = value;
    }

    public static ConstantValue m_165692_(float value) { return new ConstantValue(value); } // exactly

    @Override
    public float getFloat(RandomSource random) { return value; }
}
