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

    /**
     * Every DeferredRegister has to be attached here, during mod construction. A register left
     * unattached never creates its entries, and TRAIT_WATER's block needs TraitFluids' registers
     * attached as well.
     */
    public CursedSecrets() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        TraitFluids.FLUID_TYPES.register(modBus);
        TraitFluids.FLUIDS.register(modBus);
        CSRegistry.BLOCKS.register(modBus);
        CSRegistry.ITEMS.register(modBus);
        CSRegistry.BLOCK_ENTITIES.register(modBus);
        CSRegistry.MENUS.register(modBus);
        CSRegistry.ENTITIES.register(modBus);
        CSRegistry.SOUNDS.register(modBus);
        modBus.addListener(CSRegistry::addCreative);
        modBus.addListener(this::commonSetup);
        CSNetwork.register();
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Registers a no-op validation callback for forced chunk tickets; saved
        // tickets are left untouched.
        ForgeChunkManager.setForcedChunkLoadingCallback(MODID,
                (level, ticketHelper) -> {});
    }
}
