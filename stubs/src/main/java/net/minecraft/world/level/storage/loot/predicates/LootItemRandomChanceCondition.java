// Stand-in for Minecraft 1.20.1's LootItemRandomChanceCondition: only the members the mod and the stand-in host call.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.util.RandomSource;

public class LootItemRandomChanceCondition implements LootItemCondition {
    private final float probability;

    public LootItemRandomChanceCondition(float probability) {
        this.probability = probability;
    }

    @Override
    public boolean test(RandomSource random) { return random.m_188501_() < probability; }

    public static LootItemCondition.Builder m_81927_(float probability) { // randomChance
        return () -> new LootItemRandomChanceCondition(probability);
    }
}
