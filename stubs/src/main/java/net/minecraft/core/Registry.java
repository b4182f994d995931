// Stand-in for Minecraft 1.20.1's Registry: only the members the mod and the stand-in host call.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A map-backed registry: ids to values in registration order, and values back to ids. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    /** defaultId, when set, names the entry get() answers for an unknown id (as for air). */
    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) { // register
        return registry.add(id, value);
    }

    /**
     * This stub never freezes, so values may be added at any time, whereas the game's registries
     * throw once they are frozen after bootstrap.
     */
    private synchronized <E extends T> E add(ResourceLocation id, E value) {
        T old = byId.get(id);
        if (old == value) return value;
        if (old != null) throw new IllegalStateException("Duplicate id " + id + " in " + key.m_135782_());
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value already registered as " + byValue.get(value) + " in " + key.m_135782_());
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> m_123023_() { // key
        return key;
    }

    @Nullable
    public T m_7745_(@Nullable ResourceLocation id) { // get
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    /**
     * A value never registered gives null here even when defaultId is set; the game's defaulted
     * registries answer the default id instead.
     */
    @Nullable
    public ResourceLocation m_7981_(T value) { // getKey
        return byValue.get(value);
    }

    public boolean m_7804_(ResourceLocation id) { // containsKey
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> m_6566_() { // keySet
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Holder<T> m_263177_(T value) { // wrapAsHolder
        return new Holder.Reference<>(value);
    }

    public HolderLookup.RegistryLookup<T> m_255303_() { // asLookup
        return k -> {
            T value = byId.get(k.m_135782_());
            return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(value));
        };
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }
}
