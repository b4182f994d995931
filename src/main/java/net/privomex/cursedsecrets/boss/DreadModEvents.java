/*
 * Registers attribute sets for the three boss-related entity types when Forge fires its
 * attribute-creation event on the mod bus. Each registered type is paired with the built result of
 * its class's own attribute builder.
 */
package net.privomex.cursedsecrets.boss;

import net.privomex.cursedsecrets.CSRegistry;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "cursedsecrets", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class DreadModEvents {
    private DreadModEvents() {}

    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        // Each builder is finished here, so later changes to createAttributes take effect only
        // through this call.
        event.put(CSRegistry.DREAD.get(), DreadEntity.createAttributes().m_22265_());
        event.put(CSRegistry.DREAD_DECOY.get(), DreadDecoyEntity.createAttributes().m_22265_());
        event.put(CSRegistry.DREAD_PUPPET.get(), DreadPuppetEntity.createAttributes().m_22265_());
    }
}
