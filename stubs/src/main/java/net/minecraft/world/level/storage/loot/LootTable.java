// Stand-in for Minecraft 1.20.1's LootTable: only the members the mod and the stand-in host call.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    // An empty table; pools come from addPool (as LootTableLoadEvent handlers do).
    public LootTable() { }

    private LootTable(List<LootPool> pools) {
        this.pools.addAll(pools);
    }

    public List<LootPool> pools() { return pools; }

    /**
     * This stub has no frozen or duplicate-pool check, unlike Forge, which throws on either.
     */
    public void addPool(LootPool pool) { pools.add(pool); } // Forge

    // Rolls every pool once.
    public List<ItemStack> getRandomItems(RandomSource random) {
        // Stacks over the item's max size are not split here, unlike Minecraft.
        List<ItemStack> out = new ArrayList<>();
        for (LootPool pool : pools) pool.addRandomItems(out, random);
        return out;
    }

    // Reads data/<namespace>/loot_tables/<path>.json from the class path; a missing file gives an empty table.
    // Understood: pools with rolls, item entries with weight and set_count, random_chance conditions.
    public static LootTable load(ResourceLocation id) {
        // Only class-path resources are read; Minecraft loads loot tables from data packs.
        String path = "data/" + id.m_135827_() + "/loot_tables/" + id.m_135815_() + ".json";
        InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path);
        if (in == null) return new LootTable(List.of());
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            List<LootPool> pools = new ArrayList<>();
            if (root.has("pools")) {
                for (JsonElement p : root.getAsJsonArray("pools")) pools.add(pool(p.getAsJsonObject()));
            }
            return new LootTable(pools);
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't parse loot table " + id, e);
        }
    }

    private static LootPool pool(JsonObject json) {
        List<LootItem> entries = new ArrayList<>();
        if (json.has("entries")) {
            for (JsonElement e : json.getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                // Entry types other than item, and functions other than set_count, are skipped;
                // Minecraft parses them all.
                if (!entry.has("name") || !type(entry, "type").equals("minecraft:item")) continue;
                Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(entry.get("name").getAsString()));
                if (item == null || item == Items.f_41852_) continue;
                List<LootItemFunction> functions = new ArrayList<>();
                if (entry.has("functions")) {
                    for (JsonElement f : entry.getAsJsonArray("functions")) {
                        JsonObject fn = f.getAsJsonObject();
                        if (type(fn, "function").equals("minecraft:set_count") && fn.has("count")) {
                            NumberProvider count = number(fn.get("count"));
                            functions.add((stack, random) -> {
                                stack.m_41764_(count.getInt(random));
                                return stack;
                            });
                        }
                    }
                }
                entries.add(new LootItem(item, entry.has("weight") ? entry.get("weight").getAsInt() : 1, functions));
            }
        }
        List<LootItemCondition> conditions = new ArrayList<>();
        if (json.has("conditions")) {
            for (JsonElement c : json.getAsJsonArray("conditions")) {
                JsonObject cond = c.getAsJsonObject();
                if (type(cond, "condition").equals("minecraft:random_chance")) {
                    conditions.add(new LootItemRandomChanceCondition(cond.get("chance").getAsFloat()));
                }
            }
        }
        // The bonus_rolls key is not read.
        NumberProvider rolls = json.has("rolls") ? number(json.get("rolls")) : ConstantValue.m_165692_(1.0F);
        return new LootPool(entries, conditions, rolls);
    }

    private static String type(JsonObject json, String key) {
        String t = json.has(key) ? json.get(key).getAsString() : "";
        return t.contains(":") ? t : "minecraft:" + t;
    }

    private static NumberProvider number(JsonElement json) {
        if (json.isJsonPrimitive()) return ConstantValue.m_165692_(json.getAsFloat());
        JsonObject o = json.getAsJsonObject();
        if (o.has("min") && o.has("max")) {
            float min = o.get("min").getAsFloat(), max = o.get("max").getAsFloat();
            // Only plain numbers and min/max objects are understood, so a binomial provider ends
            // as a constant.
            return random -> min + random.m_188501_() * (max - min);
        }
        return ConstantValue.m_165692_(o.has("value") ? o.get("value").getAsFloat() : 1.0F);
    }
}
