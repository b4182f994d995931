package net.privomex.cursedsecrets.client;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.fluid.TraitFluids;
import net.privomex.cursedsecrets.menu.BarrierMenu;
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
 * Uses the MOD bus because setup, renderer and colour registration events are fired there.
 * ClientFog uses the default bus for tick and render events.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CSClient {
    private CSClient() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Deferred to the main thread, since client setup can run in parallel with other mods.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(CSRegistry.BARRIER_MENU.get(),
                (MenuScreens.ScreenConstructor<BarrierMenu, BarrierScreen>) BarrierScreen::new);

            // the trait fluids render translucent
            ItemBlockRenderTypes.setRenderLayer(TraitFluids.SOURCE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(TraitFluids.FLOWING.get(), RenderType.m_110466_());
        });
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(CSRegistry.BARRIER_CORPSE_BE.get(), BarrierCorpseRenderer::new);
    }

    @SubscribeEvent
    public static void onItemColors(RegisterColorHandlersEvent.Item event) {
        // only the trait water bottle is coloured; layer 0 is tinted, other layers are left untinted.
        event.register((stack, layer) -> layer == 0 ? 0x3B2E9C : 0xFFFFFFFF, CSRegistry.TRAIT_WATER_BOTTLE.get());
    }
}
