package net.privomex.cursedsecrets;

import net.privomex.cursedsecrets.fluid.TraitFluids;
import net.privomex.cursedsecrets.net.CSNetwork;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(CursedSecrets.MODID)
public class CursedSecrets {
    public static final String MODID = "cursedsecrets";

    public CursedSecrets() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Every deferred register has to be attached here, before the bus fires registration. A
        // register left out never registers its entries.
        TraitFluids.FLUID_TYPES.register(bus);
        TraitFluids.FLUIDS.register(bus);
        CSRegistry.BLOCKS.register(bus);
        CSRegistry.ITEMS.register(bus);
        CSRegistry.BLOCK_ENTITIES.register(bus);
        CSRegistry.MENUS.register(bus);
        bus.addListener(CSRegistry::addCreative);
        bus.addListener(this::commonSetup);
        CSNetwork.register();
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Register a no-op ticket validation callback so this mod may force chunks.
        ForgeChunkManager.setForcedChunkLoadingCallback(MODID, (level, ticketHelper) -> {});
    }
}
