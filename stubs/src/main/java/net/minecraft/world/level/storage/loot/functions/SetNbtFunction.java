// Stand-in for Minecraft 1.20.1's SetNbtFunction: only the members the mod and the stand-in host call.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class SetNbtFunction implements LootItemFunction {
    private final CompoundTag tag;

    public SetNbtFunction(CompoundTag tag) {
        this.tag = tag;
    }

    // Merges the tag's top-level keys into the stack's tag.
    @Override
    public ItemStack apply(ItemStack stack, RandomSource random) {
        CompoundTag out = stack.m_41784_();
        for (String key : tag.m_128431_()) out.m_128365_(key, tag.m_128423_(key).m_6426_());
        return stack;
    }

    public static LootItemFunction.Builder m_81187_(CompoundTag tag) { // setTag
        CompoundTag copy = tag.m_6426_();
        return () -> new SetNbtFunction(copy);
    }
}
