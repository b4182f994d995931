/*
 * Registers the Prison Realm's client-side dimension effects: when Forge fires the effects
 * registration event on the mod bus, a new PrisonRealmEffects is bound to the cursedsecrets:prison
 * key.
 */
package net.privomex.cursedsecrets.prison.client;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Mod-bus client wiring for the Prison Realm: its sky/fog effects. */
@Mod.EventBusSubscriber(modid = "cursedsecrets", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PrisonRealmClientEvents {

    /**
     * Holds only static event handlers, so it is never instantiated.
     */
    private PrisonRealmClientEvents() {}

    @SubscribeEvent
    public static void onRegisterEffects(RegisterDimensionSpecialEffectsEvent event) {
        event.register(new ResourceLocation("cursedsecrets", "prison"), new PrisonRealmEffects());
    }
}
