// Stand-in for Minecraft 1.20.1's LootItem: only the members the mod and the stand-in host call.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

// One item entry of a pool: the item, its weight, and the functions applied to the stack it makes.
public class LootItem {
    private final Item item;
    private final int weight;
    private final List<LootItemFunction> functions;

    public LootItem(Item item, int weight, List<LootItemFunction> functions) {
        this.item = item;
        this.weight = weight;
        this.functions = List.copyOf(functions);
    }

    public Item item() { return item; }

    public int weight() { return weight; }

    public ItemStack create(RandomSource random) {
        ItemStack stack = new ItemStack(item);
        for (LootItemFunction f : functions) stack = f.apply(stack, random);
        return stack;
    }

    public static Builder m_79579_(Item item) { return new Builder(item); } // lootTableItem

    public static class Builder {
        private final Item item;
        private int weight = 1;
        private final List<LootItemFunction> functions = new ArrayList<>();

        Builder(Item item) {
            this.item = item;
        }

        public Builder m_79078_(LootItemFunction.Builder function) { // apply
            functions.add(function.m_7453_());
            return this;
        }

        public LootItem build() { return new LootItem(item, weight, functions); }
    }
}
