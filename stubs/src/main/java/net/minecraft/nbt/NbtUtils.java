// Stand-in for Minecraft 1.20.1's NbtUtils: only the members the mod and the stand-in host call.
package net.minecraft.nbt;

import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {}

    public static IntArrayTag m_129226_(UUID id) { // createUUID: four ints, most significant first
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }

    public static UUID m_129233_(Tag tag) { // loadUUID
        if (!(tag instanceof IntArrayTag a) || a.m_128648_().length != 4)
            throw new IllegalArgumentException("Expected UUID-Tag to be an int array of length 4, but found " + tag);
        int[] v = a.m_128648_();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    @Nullable
    public static GameProfile m_129228_(CompoundTag tag) { // readGameProfile
        String name = tag.m_128425_("Name", 8) ? tag.m_128461_("Name") : null;
        UUID id = tag.m_128403_("Id") ? tag.m_128342_("Id") : null;
        try {
            // This stub never reads the Properties compound, so profiles load without their
            // properties such as textures; Minecraft fills them in from it.
            return new GameProfile(id, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static CompoundTag m_129230_(CompoundTag tag, GameProfile profile) { // writeGameProfile
        if (profile.getName() != null && !profile.getName().isEmpty()) tag.m_128359_("Name", profile.getName());
        // Likewise no Properties compound is written, unlike Minecraft, which stores each profile
        // property.
        if (profile.getId() != null) tag.m_128362_("Id", profile.getId());
        return tag;
    }

    // writeBlockState: {Name: "<block id>", Properties: {<property>: "<value>", ...}}
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString());
        if (!state.m_61148_().isEmpty()) {
            CompoundTag props = new CompoundTag();
            state.m_61148_().forEach((p, v) -> props.m_128359_(p.m_61708_(), ((Property) p).m_6940_((Comparable) v)));
            tag.m_128365_("Properties", props);
        }
        return tag;
    }

    // readBlockState: the block from the given lookup (the block registry when null), air when unknown;
    // properties it does not have, or values it cannot take, are left at the default.
    public static BlockState m_247651_(@Nullable HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", 8)) return Blocks.f_50016_.m_49966_();
        ResourceLocation id = new ResourceLocation(tag.m_128461_("Name"));
        Block block = blocks != null
            ? blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, id)).map(Holder::m_203334_).orElse(null)
            : BuiltInRegistries.f_256975_.m_7745_(id);
        if (block == null) return Blocks.f_50016_.m_49966_();
        BlockState state = block.m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (Property<?> p : block.m_49965_().m_61092_())
            if (props.m_128425_(p.m_61708_(), 8)) state = withValue(state, p, props.m_128461_(p.m_61708_()));
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.m_6215_(value).map(v -> state.m_61124_(property, v)).orElse(state);
    }
}
