package net.privomex.cursedsecrets;

import com.mojang.logging.LogUtils;

import net.privomex.cursedsecrets.fluid.TraitFluids;
import net.privomex.cursedsecrets.net.CSNetwork;
import net.privomex.cursedsecrets.prison.command.PrisonRealmCommand;
import net.privomex.cursedsecrets.prison.dimension.PrisonDimensions;
import net.privomex.cursedsecrets.prison.dimension.VoidChunkGenerator;
import net.privomex.cursedsecrets.prison.event.PrisonRealmEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Main mod class: registers content, networking, events and commands.
 */
@Mod(CursedSecrets.MODID)
public class CursedSecrets {

    /**
     * Namespace for every DeferredRegister and sound location here. Changing it changes every
     * registered id, so existing worlds would lose their content.
     */
    public static final String MODID = "cursedsecrets";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Every DeferredRegister has to be attached here, during mod construction. A register left
     * unattached never creates its entries, and TRAIT_WATER's block needs TraitFluids' registers
     * attached as well.
     */
    public CursedSecrets() {
        // The DeferredRegisters and listeners below must attach to the mod event bus during
        // construction, before registry events fire.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        // registries
        // Every deferred register has to be attached here, before the bus fires registration. A
        // register left out never registers its entries.
        TraitFluids.FLUID_TYPES.register(bus);
        TraitFluids.FLUIDS.register(bus);
        CSRegistry.BLOCKS.register(bus);
        CSRegistry.ITEMS.register(bus);
        CSRegistry.BLOCK_ENTITIES.register(bus);
        CSRegistry.MENUS.register(bus);
        CSRegistry.ENTITIES.register(bus);
        CSRegistry.SOUNDS.register(bus);

        // BuildCreativeModeTabContentsEvent is posted on the mod bus, so addCreative has to be
        // added here and not on MinecraftForge.EVENT_BUS.
        bus.addListener(CSRegistry::addCreative);
        bus.addListener(this::commonSetup);

        CSNetwork.register();

        // runtime events and commands on the Forge bus
        MinecraftForge.EVENT_BUS.register(PrisonRealmEvents.class);
        // Registering a class rather than an instance means only its static @SubscribeEvent
        // methods receive events.
        MinecraftForge.EVENT_BUS.register(PrisonRealmCommand.class);
    }

    /**
     * The empty callback removes nothing, so every forced-chunk ticket saved for this mod is kept
     * when a world loads. Common setup runs off the main thread alongside other mods, so the
     * registry write is queued through enqueueWork to run on the main thread.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        // forced chunk tickets are not validated by this mod
        // Registers a no-op validation callback for forced chunk tickets; saved
        // tickets are left untouched.
        // Register a no-op ticket validation callback so this mod may force chunks.
        ForgeChunkManager.setForcedChunkLoadingCallback(MODID, (level, helper) -> {
        });
        // register the void chunk generator codec
        event.enqueueWork(() -> Registry.m_122965_(
                BuiltInRegistries.f_256914_,
                PrisonDimensions.VOID_GEN_ID,
                VoidChunkGenerator.CODEC));
    }
}
