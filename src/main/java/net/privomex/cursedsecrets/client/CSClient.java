package net.privomex.cursedsecrets.client;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.fluid.TraitFluids;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Every handler in this class runs on the mod event bus and only on the client.
 *
 * Listens on the mod bus and only on the physical client, so screen and renderer classes are never
 * loaded on a dedicated server.
 *
 * Uses the MOD bus because setup, renderer and colour registration events are fired there.
 * ClientFog uses the default bus for tick and render events.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CSClient {
    private CSClient() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Setup events can run in parallel; enqueueWork moves these writes to the main thread
        // after setup.
        // Setup runs off the main thread; the queued work runs on it, which these registrations
        // need.
        // Deferred to the main thread, since client setup can run in parallel with other mods.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(CSRegistry.BARRIER_MENU.get(),
                    (menu, inventory, title) -> new BarrierScreen(menu, inventory, title));
            // The source and flowing forms get the same layer, so a pool and its flow render
            // alike.
            // The source and flowing fluid blocks are registered separately; each needs its own
            // layer entry.
            // the trait fluids render translucent
            ItemBlockRenderTypes.setRenderLayer(TraitFluids.SOURCE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(TraitFluids.FLOWING.get(), RenderType.m_110466_());
        });
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(CSRegistry.BARRIER_CORPSE_BE.get(), BarrierCorpseRenderer::new);
        event.registerEntityRenderer(CSRegistry.DREAD.get(), DreadRenderer::new);
        event.registerEntityRenderer(CSRegistry.DREAD_DECOY.get(), DreadDecoyRenderer::new);
        event.registerEntityRenderer(CSRegistry.DREAD_PUPPET.get(), DreadPuppetRenderer::new);
        event.registerEntityRenderer(CSRegistry.PLACED_REALM.get(), PlacedRealmRenderer::new);
        event.registerEntityRenderer(CSRegistry.PLACED_BACK_GATE.get(), PlacedBackGateRenderer::new);
    }

    @SubscribeEvent
    public static void onItemColors(RegisterColorHandlersEvent.Item event) {
        // Only tint index 0 is coloured 0x3B2E9C. Any other layer returns -1, which leaves that
        // layer untinted.
        // Only tint layer 0 is coloured; every other layer stays untinted.
        // only the trait water bottle is coloured; layer 0 is tinted, other layers are left untinted.
        event.register((stack, tint) -> tint == 0 ? 0x3B2E9C : -1,
                CSRegistry.TRAIT_WATER_BOTTLE.get());
    }
}
