/*
 * Adds a chance of a Séance Totem to eight vanilla chest loot tables. When any loot table loads,
 * the handler looks up its id in a fixed map, and tables not in the map are left untouched. A
 * matching table gets one extra pool whose only entry is the totem, gated by a random-chance
 * condition set to that table's value. The table's existing pools stay as they are.
 */
package net.privomex.cursedsecrets.seance;

import java.util.Map;

import net.privomex.cursedsecrets.CSRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Chance to find a Séance Totem in certain vanilla chests: on {@link LootTableLoadEvent} an extra pool
 * is added to the matching tables rather than replacing them.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets")
public final class SeanceLoot {

    /** chest loot-table id -> chance of the extra pool dropping a totem. */
    private static final Map<ResourceLocation, Float> CHANCES = Map.of(
            new ResourceLocation("minecraft", "chests/ancient_city"), 0.12f,
            new ResourceLocation("minecraft", "chests/woodland_mansion"), 0.10f,
            new ResourceLocation("minecraft", "chests/desert_pyramid"), 0.08f,
            new ResourceLocation("minecraft", "chests/jungle_temple"), 0.08f,
            new ResourceLocation("minecraft", "chests/stronghold_library"), 0.08f,
            new ResourceLocation("minecraft", "chests/simple_dungeon"), 0.05f,
            new ResourceLocation("minecraft", "chests/abandoned_mineshaft"), 0.04f,
            new ResourceLocation("minecraft", "chests/end_city_treasure"), 0.08f
    );

    private SeanceLoot() {}

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        Float chance = CHANCES.get(event.getName());
        if (chance == null) return;
        // The pool gets a constant 1.0 and the chance condition. With ancient_city's 0.12, the
        // condition lets the totem through about 12 times in 100, on top of whatever the table
        // already yields.
        event.getTable().addPool(LootPool.m_79043_()
                .m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79080_(LootItemRandomChanceCondition.m_81927_(chance))
                .m_79076_(LootItem.m_79579_(CSRegistry.SEANCE_TOTEM.get()))
                .m_79082_());
    }
}
