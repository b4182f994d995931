// Stand-in for Forge 47's AttachCapabilitiesEvent: only the members the mod and the stand-in host call.
package net.minecraftforge.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.Event;

public class AttachCapabilitiesEvent<T> extends Event {
    private final T object;
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();

    public AttachCapabilitiesEvent(Class<T> type, T object) {
        this.object = object;
    }

    public T getObject() { return object; }

    /**
     * A repeated key replaces the earlier provider in this stub, unlike Forge, which throws.
     */
    public void addCapability(ResourceLocation key, ICapabilityProvider provider) { caps.put(key, provider); }

    public Map<ResourceLocation, ICapabilityProvider> getCapabilities() { return caps; }
}
