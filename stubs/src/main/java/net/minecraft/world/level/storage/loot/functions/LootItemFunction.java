// Stand-in for Minecraft 1.20.1's LootItemFunction: only the members the mod and the stand-in host call.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface LootItemFunction {
    ItemStack apply(ItemStack stack, RandomSource random);

    @FunctionalInterface
    interface Builder {
        LootItemFunction m_7453_(); // build
    }
}
