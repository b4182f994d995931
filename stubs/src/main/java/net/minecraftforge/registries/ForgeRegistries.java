// Stand-in for Forge 47's ForgeRegistries: only the members the mod and the stand-in host call.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;

/** Forge's views of the built-in registries, plus Forge's own fluid type registry. */
public class ForgeRegistries {
    /**
     * In Forge these constants are registries kept by Forge's registry manager; here each is only
     * a view over the vanilla registry, built by wrap.
     */
    public static final IForgeRegistry<Block> BLOCKS = wrap(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Fluid> FLUIDS = wrap(BuiltInRegistries.f_257020_);
    public static final IForgeRegistry<Item> ITEMS = wrap(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = wrap(BuiltInRegistries.f_256974_);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = wrap(BuiltInRegistries.f_256894_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = wrap(BuiltInRegistries.f_256780_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = wrap(BuiltInRegistries.f_257049_);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = wrap(BuiltInRegistries.f_256818_);

    static {
        // Forge's fluid types live in a registry of their own, listed with the others.
        Registry<FluidType> fluidTypes = new Registry<>(Keys.FLUID_TYPES, null);
        Registry.m_122965_(BuiltInRegistries.f_257047_, Keys.FLUID_TYPES.m_135782_(), fluidTypes);
    }

    /**
     * Forge's Keys holds a key for each Forge registry, such as blocks and items; this stub has
     * only the fluid type key.
     */
    public static final class Keys {
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES =
                ResourceKey.m_135788_(new ResourceLocation("forge", "fluid_type")); // createRegistryKey
    }

    @SuppressWarnings("unchecked")
    private static <V> IForgeRegistry<V> wrap(Registry<V> registry) {
        ResourceKey<Registry<V>> key = (ResourceKey<Registry<V>>) registry.m_123023_();
        return new IForgeRegistry<>() {
            @Override
            public ResourceKey<Registry<V>> getRegistryKey() {
                return key;
            }

            @Override
            public V getValue(ResourceLocation id) {
                return registry.m_7745_(id);
            }

            @Override
            public ResourceLocation getKey(V value) {
                return registry.m_7981_(value);
            }

            @Override
            public boolean containsKey(ResourceLocation id) {
                return registry.m_7804_(id);
            }

            @Override
            public Set<ResourceLocation> getKeys() {
                return registry.m_6566_();
            }

            @Override
            public Collection<V> getValues() {
                Collection<V> values = new ArrayList<>();
                registry.forEach(values::add);
                return Collections.unmodifiableCollection(values);
            }

            @Override
            public Iterator<V> iterator() {
                return registry.iterator();
            }
        };
    }
}
