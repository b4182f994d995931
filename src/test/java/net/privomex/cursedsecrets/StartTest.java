/*
 * Checks that the mod's startup work lands where the game and the test harness look for it:
 * registry entries, the 'main' network channel, the prison level, commands, creative tab contents,
 * client screens, render layers, renderers, item tint and entity attributes. c1 and c4 call
 * start() and then reach the server, while c2 and c3 call only ModLoader.load() and read the tab,
 * render and colour tables. Every check uses exact ids or exact reply strings, so renaming a
 * registry path or a command message means changing it here too.
 */
package net.privomex.cursedsecrets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.privomex.cursedsecrets.boss.DreadEntity;
import net.privomex.cursedsecrets.fluid.TraitFluids;
import net.privomex.cursedsecrets.net.C2SBarrierAction;
import net.privomex.cursedsecrets.net.S2CDreadVeil;
import net.privomex.cursedsecrets.net.S2CFogState;
import net.privomex.cursedsecrets.net.S2CScryData;
import net.privomex.cursedsecrets.prison.dimension.PrisonDimensions;

import org.junit.jupiter.api.Test;

/** Jobs C1 to C4: loading, creative tabs, client setup and entity attributes. */
class StartTest extends ModTest {

    /**
     * Builds an id in the mod's namespace; every lookup below goes through it, so the checks
     * follow any change to MODID together.
     */
    private static ResourceLocation id(String path) { return new ResourceLocation(CursedSecrets.MODID, path); }

    @Test
    void c1_loadFillsRegistersChannelAndCommands() {
        start();
        // Each assertion passes the path as its message, so a failure names the entry that is
        // absent.
        for (String b : List.of("barrier_corpse", "trait_water")) assertTrue(ForgeRegistries.BLOCKS.containsKey(id(b)), b);
        for (String i : List.of("barrier_corpse", "barrier_medium", "trait_water", "trait_water_bottle", "trait_wand",
                "seance_totem", "dread_pendant", "prison_realm", "back_gate")) assertTrue(ForgeRegistries.ITEMS.containsKey(id(i)), i);
        for (String e : List.of("dread", "dread_decoy", "dread_puppet", "placed_back_gate", "placed_realm"))
            assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(id(e)), e);
        for (String s : List.of("dread_roar", "dread_scream", "dread_growl", "dread_huntbegin"))
            assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(id(s)), s);
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(id("barrier_corpse")));
        assertTrue(ForgeRegistries.MENU_TYPES.containsKey(id("barrier")));
        assertNotNull(TraitFluids.SOURCE.get());
        assertNotNull(BuiltInRegistries.f_256914_.m_7745_(PrisonDimensions.VOID_GEN_ID));
        // Compared as a List, so the four packet classes must be registered on the channel in
        // exactly this order, not merely be present.
        assertEquals(List.of(C2SBarrierAction.class, S2CFogState.class, S2CScryData.class, S2CDreadVeil.class),
                NetworkRegistry.findChannel(id("main")).getMessageTypes());
        // The prison level is built from the project's dimension files through the registered void generator.
        assertNotNull(server.m_129880_(PrisonDimensions.PRISON_LEVEL));
        ServerPlayer dev = login("Dev");
        // On a freshly started world both stores are empty, so these exact one-line replies, each
        // ending in a newline, are what run() must return.
        assertEquals("No Trait Fountains defined.\n", run(dev, "/traitfountain list"));
        assertEquals("The Prison Realm is empty.\n", run(dev, "/prison list"));
        // Only checks that the notes command answers with more than one character; its text is not
        // pinned.
        assertTrue(run(dev, "/dread notes").length() > 1);
    }

    @Test
    void c2_creativeTabsHoldTheItemsInOrder() {
        // No server or player is started here; loading the mod is enough to read the tab contents.
        ModLoader.load();
        // Each tab's stacks are mapped to their items and compared as ordered lists, so the items
        // must be added in this order and the tab may hold nothing else.
        assertEquals(List.of(CSRegistry.BARRIER_CORPSE_ITEM.get(), CSRegistry.TRAIT_WATER_ITEM.get()),
                ModLoader.getCreativeTabContents(CreativeModeTabs.f_256791_).stream().map(ItemStack::m_41720_).toList());
        assertEquals(List.of(CSRegistry.BARRIER_MEDIUM.get(), CSRegistry.TRAIT_WATER_BOTTLE.get()),
                ModLoader.getCreativeTabContents(CreativeModeTabs.f_256968_).stream().map(ItemStack::m_41720_).toList());
        assertEquals(List.of(CSRegistry.TRAIT_WAND.get(), CSRegistry.SEANCE_TOTEM.get(), CSRegistry.DREAD_PENDANT.get()),
                ModLoader.getCreativeTabContents(CreativeModeTabs.f_256869_).stream().map(ItemStack::m_41720_).toList());
    }

    @Test
    void c3_clientSetupRegistersScreenLayersRenderersAndTint() {
        ModLoader.load();
        assertNotNull(MenuScreens.factory(CSRegistry.BARRIER_MENU.get()));
        // Source and flowing trait water are each checked, since either one can be given its own
        // render layer.
        assertEquals(RenderType.m_110466_(), ItemBlockRenderTypes.layerOf(TraitFluids.SOURCE.get()));
        assertEquals(RenderType.m_110466_(), ItemBlockRenderTypes.layerOf(TraitFluids.FLOWING.get()));
        assertNotNull(EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_PROVIDERS.get(CSRegistry.BARRIER_CORPSE_BE.get()));
        // One entity renderer provider is required per listed type; any type without one fails the
        // assertNotNull.
        for (var type : List.of(CSRegistry.DREAD, CSRegistry.DREAD_DECOY, CSRegistry.DREAD_PUPPET, CSRegistry.PLACED_REALM,
                CSRegistry.PLACED_BACK_GATE)) assertNotNull(EntityRenderersEvent.RegisterRenderers.ENTITY_PROVIDERS.get(type.get()));
        var tint = RegisterColorHandlersEvent.Item.COLORS.get(CSRegistry.TRAIT_WATER_BOTTLE.get());
        ItemStack bottle = new ItemStack(CSRegistry.TRAIT_WATER_BOTTLE.get());
        // Tint index 0 gets this colour, which equals the fluid tint checked in TraitFountainTest
        // without its top byte; index 1 gets -1.
        assertEquals(0x3B2E9C, tint.m_92671_(bottle, 0));
        assertEquals(-1, tint.m_92671_(bottle, 1));
    }

    @Test
    void c4_dreadDecoyAndPuppetGetTheirAttributes() {
        start();
        // All three types must have default attributes registered, not only DREAD.
        for (var type : List.of(CSRegistry.DREAD, CSRegistry.DREAD_DECOY, CSRegistry.DREAD_PUPPET))
            assertTrue(DefaultAttributes.m_22301_(type.get()));
        // The entity comes from the registered DREAD type, so the 1000 health and the attribute
        // value of 20 below come from that type's registered attributes; changing those defaults
        // means changing these numbers.
        DreadEntity dread = CSRegistry.DREAD.get().m_20615_(server.m_129783_());
        assertEquals(1000.0F, dread.m_21233_());
        assertEquals(20.0, dread.m_21133_(Attributes.f_22281_));
    }
}
