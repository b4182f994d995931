// Stand-in for Minecraft 1.20.1's NumberProvider: only the members the mod and the stand-in host call.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

@FunctionalInterface
public interface NumberProvider {
    float getFloat(RandomSource random);

    default int getInt(RandomSource random) { return Math.round(getFloat(random)); }
}
