// Stand-in for Minecraft 1.20.1's BuiltInRegistries: only the members the mod and the stand-in host call.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.material.Fluid;

/** The game's registries, each also listed in f_257047_ (REGISTRY) under its key's id. */
public class BuiltInRegistries {
    public static final Registry<Registry<?>> f_257047_ = new Registry<>(Registries.ROOT, null); // REGISTRY
    public static final Registry<SoundEvent> f_256894_ = add(Registries.f_256840_, null); // SOUND_EVENT
    public static final Registry<Fluid> f_257020_ = add(Registries.f_256808_, "empty"); // FLUID
    public static final Registry<MobEffect> f_256974_ = add(Registries.f_256929_, null); // MOB_EFFECT
    public static final Registry<Attribute> f_256951_ = add(ResourceKey.m_135788_(new ResourceLocation("minecraft", "attribute")), null); // ATTRIBUTE
    public static final Registry<Block> f_256975_ = add(Registries.f_256747_, "air"); // BLOCK
    /**
     * This stub gives the entity type registry no default, so an unknown id gets null, while the
     * game defaults it to pig.
     */
    public static final Registry<EntityType<?>> f_256780_ = add(Registries.f_256939_, null); // ENTITY_TYPE
    public static final Registry<Item> f_257033_ = add(Registries.f_256913_, "air"); // ITEM
    public static final Registry<ParticleType<?>> f_257034_ = add(Registries.f_256890_, null); // PARTICLE_TYPE
    public static final Registry<BlockEntityType<?>> f_257049_ = add(Registries.f_256922_, null); // BLOCK_ENTITY_TYPE
    public static final Registry<MenuType<?>> f_256818_ = add(Registries.f_256798_, null); // MENU
    public static final Registry<Codec<? extends ChunkGenerator>> f_256914_ = add(Registries.f_256783_, null); // CHUNK_GENERATOR

    private static <T> Registry<T> add(ResourceKey<Registry<T>> key, String defaultPath) {
        Registry<T> registry = new Registry<>(key, defaultPath == null ? null : new ResourceLocation("minecraft", defaultPath));
        Registry.m_122965_(f_257047_, key.m_135782_(), registry);
        return registry;
    }
}
