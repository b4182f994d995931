// Stand-in for Minecraft 1.20.1's LootItemCondition: only the members the mod and the stand-in host call.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.util.RandomSource;

@FunctionalInterface
public interface LootItemCondition {
    boolean test(RandomSource random);

    @FunctionalInterface
    interface Builder {
        LootItemCondition m_6409_(); // build
    }
}
