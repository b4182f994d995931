// Stand-in for Forge 47's RegisterEvent: only the members the mod and the stand-in host call.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/** Posted on each mod bus once per registry: the time to add entries to that registry. */
public class RegisterEvent extends Event {
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registry.m_123023_();
    }

    /** Registers the supplied value if key names this event's registry; does nothing otherwise. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (!key.m_135782_().equals(getRegistryKey().m_135782_())) return;
        Registry.m_122965_((Registry<T>) registry, name, valueSupplier.get());
    }
}
