package net.privomex.cursedsecrets.prison;

import java.util.UUID;

import javax.annotation.Nullable;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.prison.capture.PrisonData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.entity.EntityTypeTest;

/**
 * Identity of one Prison Realm: a bound cube carries its cell ID, the record's
 * generation and the captive's name.
 *
 * <p>A bound cube whose generation no longer matches its live record is treated as
 * forged.
 */
public final class PrisonCube {

    /**
     * Keys on the cube's item tag. bind writes all three together and unbind removes all three.
     */
    private static final String TAG_CELL = "PrisonCell";
    private static final String TAG_GEN = "PrisonGeneration";
    private static final String TAG_NAME = "PrisonCaptiveName";

    private PrisonCube() {
    }

    public static boolean isCube(ItemStack stack) {
        return stack.m_150930_(CSRegistry.PRISON_REALM.get());
    }

    /** The cell a cube currently binds, or {@code null} for a virgin cube. */
    @Nullable
    public static UUID cellOf(ItemStack stack) {
        // Stacks that are not cubes never report a cell, even if they carry these tags.
        if (!isCube(stack)) return null;
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128403_(TAG_CELL) ? tag.m_128342_(TAG_CELL) : null;
    }

    public static int generationOf(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // An untagged stack, or one with no generation key, reads as generation 0.
        return tag == null ? 0 : tag.m_128451_(TAG_GEN);
    }

    /** A virgin (unbound) Prison Realm. */
    public static boolean isEmpty(ItemStack stack) {
        return isCube(stack) && cellOf(stack) == null;
    }

    /** Stamps {@code rec}'s identity onto {@code stack} (binds the cube). */
    public static void bind(ItemStack stack, PrisonData.Record rec) {
        // Creates the tag if absent and overwrites any earlier binding.
        CompoundTag tag = stack.m_41784_();
        tag.m_128362_(TAG_CELL, rec.cellId);
        tag.m_128405_(TAG_GEN, rec.generation);
        tag.m_128359_(TAG_NAME, rec.captiveName);
    }

    /** Strips the binding, leaving a virgin cube. */
    public static void unbind(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return;
        tag.m_128473_(TAG_CELL);
        tag.m_128473_(TAG_GEN);
        tag.m_128473_(TAG_NAME);
        // A tag left empty is removed, so an unbound cube carries no leftover empty tag.
        if (tag.m_128456_()) stack.m_41751_(null);
    }

    /** A fresh cube carrying {@code rec}'s identity. */
    public static ItemStack issue(PrisonData.Record rec) {
        ItemStack stack = new ItemStack(CSRegistry.PRISON_REALM.get());
        bind(stack, rec);
        return stack;
    }

    /** True if this cube is still valid prison currency: a virgin cube, or one whose
     *  generation matches the live record. */
    public static boolean isGenuine(MinecraftServer server, ItemStack stack) {
        UUID cell = cellOf(stack);
        if (cell == null) return true;
        PrisonData.Record rec = PrisonData.get(server).cell(cell);
        // A cube from an older generation of the same cell, or from a cell with no live record, is
        // forged.
        return rec != null && rec.generation == generationOf(stack);
    }

    /**
     * Removes every Prison Realm bound to {@code cellId}: from online players'
     * inventories and ender chests, dropped item entities, and placed realms in all
     * levels.
     */
    public static void destroyEverywhere(MinecraftServer server, UUID cellId) {
        // Only online players are searched here.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            Inventory inv = player.m_150109_();
            for (int i = 0; i < inv.m_6643_(); i++) {
                // Slots are matched by cell alone, whatever the generation, so stale copies are
                // cleared too.
                if (cellId.equals(cellOf(inv.m_8020_(i)))) inv.m_6836_(i, ItemStack.f_41583_);
            }
            PlayerEnderChestContainer ender = player.m_36327_();
            for (int i = 0; i < ender.m_6643_(); i++) {
                if (cellId.equals(cellOf(ender.m_8020_(i)))) ender.m_6836_(i, ItemStack.f_41583_);
            }
        }
        for (ServerLevel level : server.m_129785_()) {
            // Each level is asked for every loaded item entity holding a matching cube, wherever it
            // is; a box lookup walks section columns and cannot take an unbounded box.
            for (ItemEntity item : level.m_143280_(EntityTypeTest.m_156916_(ItemEntity.class),
                    e -> cellId.equals(cellOf(e.m_32055_())))) {
                item.m_146870_();
            }
            for (PlacedRealmEntity realm : level.m_143280_(EntityTypeTest.m_156916_(PlacedRealmEntity.class),
                    e -> cellId.equals(cellOf(e.getCube())))) {
                realm.m_146870_();
            }
        }
    }

    /** The record a genuine cube stands for, or {@code null} for virgin/forged. */
    @Nullable
    public static PrisonData.Record recordOf(MinecraftServer server, ItemStack stack) {
        UUID cell = cellOf(stack);
        if (cell == null) return null;
        PrisonData.Record rec = PrisonData.get(server).cell(cell);
        // Same test as isGenuine, except a virgin cube gives null here, not true.
        return rec != null && rec.generation == generationOf(stack) ? rec : null;
    }
}
