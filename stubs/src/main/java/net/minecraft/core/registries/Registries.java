// Stand-in for Minecraft 1.20.1's Registries: only the members the mod and the stand-in host call.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.material.Fluid;

/** The keys of the registries. */
public class Registries {
    /**
     * Minecraft's Registries has no such key and names the root only by a ResourceLocation, so
     * this field exists only in the stub.
     */
    public static final ResourceKey<Registry<Registry<?>>> ROOT = key("root"); // the registry of registries
    public static final ResourceKey<Registry<SoundEvent>> f_256840_ = key("sound_event"); // SOUND_EVENT
    public static final ResourceKey<Registry<Fluid>> f_256808_ = key("fluid"); // FLUID
    public static final ResourceKey<Registry<MobEffect>> f_256929_ = key("mob_effect"); // MOB_EFFECT
    public static final ResourceKey<Registry<Block>> f_256747_ = key("block"); // BLOCK
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = key("entity_type"); // ENTITY_TYPE
    public static final ResourceKey<Registry<Item>> f_256913_ = key("item"); // ITEM
    public static final ResourceKey<Registry<ParticleType<?>>> f_256890_ = key("particle_type"); // PARTICLE_TYPE
    public static final ResourceKey<Registry<BlockEntityType<?>>> f_256922_ = key("block_entity_type"); // BLOCK_ENTITY_TYPE
    public static final ResourceKey<Registry<MenuType<?>>> f_256798_ = key("menu"); // MENU
    public static final ResourceKey<Registry<Codec<? extends ChunkGenerator>>> f_256783_ = key("worldgen/chunk_generator"); // CHUNK_GENERATOR
    public static final ResourceKey<Registry<Level>> f_256858_ = key("dimension"); // DIMENSION

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.m_135788_(new ResourceLocation("minecraft", name)); // createRegistryKey
    }
}
