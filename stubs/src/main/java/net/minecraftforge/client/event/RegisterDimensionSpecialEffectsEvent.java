// Stand-in for Forge 47's RegisterDimensionSpecialEffectsEvent: only the members the mod and the stand-in host call.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterDimensionSpecialEffectsEvent extends Event {
    // Puts the effects in DimensionSpecialEffects.EFFECTS under the id dimension types name.
    public void register(ResourceLocation effectsId, DimensionSpecialEffects effects) {
        DimensionSpecialEffects.EFFECTS.put(effectsId, effects);
    }
}
