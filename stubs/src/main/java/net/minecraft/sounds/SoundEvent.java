// Stand-in for Minecraft 1.20.1's SoundEvent: only the members the mod and the stand-in host call.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); } // createVariableRangeEvent

    @Override
    public String toString() { return "SoundEvent[" + location + "]"; }
}
