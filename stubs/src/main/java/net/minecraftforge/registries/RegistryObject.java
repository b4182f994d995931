// Stand-in for Forge 47's RegistryObject: only the members the mod and the stand-in host call.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A reference to an entry that a DeferredRegister fills; get() reads it from the registry. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceKey<? extends Registry<?>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) {
            Registry<?> registry = BuiltInRegistries.f_257047_.m_7745_(registryKey.m_135782_());
            if (registry != null && registry.m_7804_(id)) value = (T) registry.m_7745_(id);
            if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        }
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }
}
