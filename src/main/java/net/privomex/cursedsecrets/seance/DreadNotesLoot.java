/*
 * Builds a written book that holds one ritual page and adds it to the listed chest loot tables.
 * When a loot table loads, onLootTableLoad looks up the table's name in CHANCES. On a match, it
 * appends a pool gated by that chance. The pool and notes() both take their NBT from notesTag, so
 * chest drops and directly created copies carry the same title, author and page.
 */
package net.privomex.cursedsecrets.seance;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetNbtFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * "Notes on the Dread": a written book holding the ritual instructions.
 * Added to a few chest loot tables with a small drop chance.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets")
public final class DreadNotesLoot {

    /**
     * Holds only static members, so it is never instantiated.
     */
    private DreadNotesLoot() {}

    // Loot-table drop chance per chest table.
    private static final Map<ResourceLocation, Float> CHANCES = Map.of(
        new ResourceLocation("minecraft", "chests/ancient_city"),        0.06f,
        new ResourceLocation("minecraft", "chests/woodland_mansion"),    0.05f,
        new ResourceLocation("minecraft", "chests/stronghold_library"),  0.05f,
        new ResourceLocation("minecraft", "chests/desert_pyramid"),      0.03f,
        new ResourceLocation("minecraft", "chests/jungle_temple"),       0.03f,
        new ResourceLocation("minecraft", "chests/abandoned_mineshaft"), 0.02f,
        new ResourceLocation("minecraft", "chests/simple_dungeon"),      0.02f,
        new ResourceLocation("minecraft", "chests/bastion_treasure"),    0.04f
    );

    /**
     * Builds a fresh tag on every call, so callers never share one instance.
     */
    private static CompoundTag notesTag() {
        CompoundTag tag = new CompoundTag();
        // Literal (non-translated) title and author.
        tag.m_128359_("title", "Notes on the Dread");
        tag.m_128359_("author", "Anonymous");

        // Pages are JSON text components per vanilla's book format.
        ListTag pages = new ListTag();
        // All the ritual text goes on a single page, so the list holds exactly one entry.
        pages.add(StringTag.m_129297_(page(
            "Ritual Instruction:\n"
            + "20 fingers of Sukuna\n"
            + "3 heads\n"
            + "1 Nether Star\n"
            + "1 Mummified Head\n"
            + "Lay all components on the floor.\n\n"
            + "Then offer up 3 different lives.\n\n"
            + "Beware what follows. This is a curse like no other.")));
        tag.m_128365_("pages", pages);
        return tag;
    }

    /** The Notes book as a {@link ItemStack}. */
    public static ItemStack notes() {
        // Uses the same item as the loot pool entry, with the tag from notesTag attached.
        ItemStack book = new ItemStack(Items.f_42615_);
        book.m_41751_(notesTag());
        return book;
    }

    /** Serializes plain text as a JSON text component for a book page. */
    private static String page(String text) {
        return Component.Serializer.m_130703_(Component.m_237113_(text));
    }

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        // Any table whose name is not a key in CHANCES, including every non-chest table, is left
        // untouched.
        Float chance = CHANCES.get(event.getName());
        if (chance == null) return;

        // The pool is gated by LootItemRandomChanceCondition with the table's chance: 0.06 for
        // ancient city chests gives the book in about 6 of 100 such chests.
        LootPool pool = LootPool.m_79043_()
            .m_165133_(ConstantValue.m_165692_(1.0F))
            .m_79080_(LootItemRandomChanceCondition.m_81927_(chance))
            .m_79076_(LootItem.m_79579_(Items.f_42615_)
                    .m_79078_(SetNbtFunction.m_81187_(notesTag())))
            .m_79082_();
        // Adds the pool beside the table's existing pools, so the normal loot is still generated.
        event.getTable().addPool(pool);
    }
}
