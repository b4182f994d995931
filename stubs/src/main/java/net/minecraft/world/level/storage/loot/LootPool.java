// Stand-in for Minecraft 1.20.1's LootPool: only the members the mod and the stand-in host call.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final List<LootItem> entries;
    private final List<LootItemCondition> conditions;
    private final NumberProvider rolls;

    LootPool(List<LootItem> entries, List<LootItemCondition> conditions, NumberProvider rolls) {
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.rolls = rolls;
    }

    public List<LootItem> entries() { return entries; }

    // If every condition passes, rolls times picks one entry by weight and adds its stack.
    public void addRandomItems(List<ItemStack> out, RandomSource random) {
        // Conditions here test only the random source; Minecraft's conditions take a LootContext.
        for (LootItemCondition c : conditions) if (!c.test(random)) return;
        int total = entries.stream().mapToInt(LootItem::weight).sum();
        if (total <= 0) return;
        // Bonus rolls are not added; Minecraft adds bonus rolls scaled by luck.
        for (int n = rolls.getInt(random); n > 0; n--) {
            int pick = random.m_188503_(total);
            for (LootItem e : entries) {
                pick -= e.weight();
                if (pick < 0) {
                    ItemStack stack = e.create(random);
                    if (!stack.m_41619_()) out.add(stack);
                    break;
                }
            }
        }
    }

    public static Builder m_79043_() { return new Builder(); } // lootPool

    public static class Builder {
        private final List<LootItem> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);

        public Builder m_165133_(NumberProvider rolls) { // setRolls
            this.rolls = rolls;
            return this;
        }

        public Builder m_79076_(LootItem.Builder entry) { // add
            entries.add(entry.build());
            return this;
        }

        public Builder m_79080_(LootItemCondition.Builder condition) { // when
            conditions.add(condition.m_6409_());
            return this;
        }

        public LootPool m_79082_() { return new LootPool(entries, conditions, rolls); } // build
    }
}
