/*
 * Drives the Trait Fountain through commands, direct player interactions and server ticks, then
 * checks block states, item counts, chat messages and saved player data. Most tests begin with
 * start() and login(), or with withRegion(), which also saves a region named Fount over
 * (0,62,0)-(2,64,2) for the protection and self-heal tests. Corner selections are held per player
 * in RegionSelections; the tests set them there directly or through the wand, and the save command
 * reads them. The helper methods place the player, aim and fire the item use paths, so the item
 * and block handlers under test run against the shown world positions.
 */
package net.privomex.cursedsecrets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cursedfate.network.CursedfateModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.ForgeRegistries;
import net.privomex.cursedsecrets.fluid.TraitFluids;
import net.privomex.cursedsecrets.trait.RegionSelections;
import net.privomex.kaisengrades.rolls.KaisenRollEngine;

import org.junit.jupiter.api.Test;

/** Jobs T1 to T7: the Trait Fountain (commands, wand, protection, self-heal, trait water and its bottle). */
class TraitFountainTest extends ModTest {

    private static final BlockState STONE = Blocks.f_50069_.m_49966_();
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();

    /**
     * Level 0 is the state every check compares against after a source should exist; other levels
     * (3, 5) set up flowing water.
     */
    private static BlockState traitWater(int level) { return CSRegistry.TRAIT_WATER.get().m_49966_().m_61124_(LiquidBlock.f_54688_, level); }

    /** Logs in an operator and saves the region (0,62,0)-(2,64,2) (stone up to 63, air at 64) as "Fount". */
    private ServerPlayer withRegion() {
        start();
        ServerPlayer sp = login("Dev");
        // Corners are given high corner first; t4's listing shows the region as 0, 62, 0 to 2, 64,
        // 2, so saving orders the corners itself.
        RegionSelections.setPos1(sp.m_20148_(), new BlockPos(2, 64, 2));
        RegionSelections.setPos2(sp.m_20148_(), new BlockPos(0, 62, 0));
        run(sp, "/traitfountain save Fount");
        return sp;
    }

    private static int count(ServerPlayer sp, Item item) {
        // Sums stack sizes over every inventory slot holding the item, so split stacks and the
        // stack held in the hand are all counted.
        int n = 0;
        for (int i = 0; i < sp.m_150109_().m_6643_(); i++) {
            ItemStack s = sp.m_150109_().m_8020_(i);
            if (s.m_150930_(item)) n += s.m_41613_();
        }
        return n;
    }

    /** Holds the stack and looks straight down from above (0, 64, 0). */
    private static ItemStack holdAbove(ServerPlayer sp, ItemStack stack) {
        // Standing at y 65 with pitch 90, the player faces down onto the block at (0, 64, 0) and
        // the one beneath it.
        sp.m_6034_(0.5, 65, 0.5);
        sp.m_146926_(90);
        sp.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    private static void use(ServerPlayer sp) {
        // An item use with no block target, so the held item's own aim picks the block, as t5 and
        // t7 rely on.
        sp.f_8941_.m_6261_(sp, sp.m_284548_(), sp.m_21205_(), InteractionHand.MAIN_HAND);
    }

    private static void useOnTop(ServerPlayer sp, BlockPos pos) {
        // The hit lands on the upper face of pos, so a placed block goes one step above pos, which
        // is where the tests look for it.
        sp.f_8941_.m_7179_(sp, sp.m_284548_(), sp.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0.5, 0), Direction.UP, pos, false));
    }

    @Test
    void t1_commandsAndTheirRefusals() {
        start();
        ServerPlayer dev = login("Surveyor"); // corners are kept per player for the whole run

        // With no corners, and again with only corner 1, save gives the same refusal; both corners
        // are required.
        assertEquals("Set both corners with the wand first (left-click, then right-click).\n", run(dev, "/traitfountain save a"));
        RegionSelections.setPos1(dev.m_20148_(), new BlockPos(0, 0, 0));
        assertEquals("Set both corners with the wand first (left-click, then right-click).\n", run(dev, "/traitfountain save a"));
        assertTrue(run(dev, "/traitfountain wand").startsWith("Trait Fountain wand: left-click corner 1"));
        assertEquals(1, count(dev, CSRegistry.TRAIT_WAND.get()));

        // Corners (0,0,0) and (100,39,99) span 101 x 40 x 100 = 404000 blocks, over the 400000
        // cap, so the save succeeds but the snapshot of 'big' is refused; names match regardless
        // of case.
        RegionSelections.setPos2(dev.m_20148_(), new BlockPos(100, 39, 99));
        assertTrue(run(dev, "/traitfountain save Big").startsWith("Saved Trait Fountain 'Big' (0, 0, 0 to 100, 39, 99)."));
        assertEquals("That region is too large to self-heal (404000 blocks; max 400000). Shrink it.\n", run(dev, "/traitfountain snapshot big"));
        // Index 1 is the first entry after the header line; a region never snapshotted is marked
        // as having no snapshot.
        assertEquals(" - Big @ 0, 0, 0 to 100, 39, 99 [minecraft:overworld] §7(no snapshot)", run(dev, "/traitfountain list").split("\n")[1]);
        // Saving under the same name in another casing replaces the region: 100x40x100 is exactly the cap.
        RegionSelections.setPos1(dev.m_20148_(), new BlockPos(99, 0, 99));
        RegionSelections.setPos2(dev.m_20148_(), new BlockPos(0, 39, 0));
        run(dev, "/traitfountain save BIG");
        assertTrue(run(dev, "/traitfountain snapshot Big").startsWith("Snapshot captured for 'Big'."));
        // The list shows the name as last saved, BIG, while commands still reach it as Big or big.
        assertEquals("Trait Fountains:\n - BIG @ 0, 0, 0 to 99, 39, 99 [minecraft:overworld] §a(self-healing)\n", run(dev, "/traitfountain list"));
        // Unlock keeps the snapshot but pauses healing, so the list marker changes rather than the
        // region losing its snapshot.
        assertTrue(run(dev, "/traitfountain unlock big").startsWith("Self-heal paused for 'big'."));
        assertTrue(run(dev, "/traitfountain list").endsWith("§e(snapshot, unlocked)\n"));

        for (String sub : new String[] {"snapshot", "unlock", "remove"})
            assertEquals("No Trait Fountain named 'nope'.\n", run(dev, "/traitfountain " + sub + " nope"));
        assertEquals("Removed Trait Fountain 'Big'.\n", run(dev, "/traitfountain remove Big"));
        assertEquals("No Trait Fountains defined.\n", run(dev, "/traitfountain list"));

        // Below permission level 2 the command is refused and saves nothing.
        server.op(dev.m_36316_(), 1);
        // Only the outcome is fixed: the reply must be neither empty nor a save confirmation, and
        // the list after restoring level 2 proves nothing was saved.
        String refused = run(dev, "/traitfountain save x");
        assertFalse(refused.isEmpty() || refused.startsWith("Saved"), refused);
        server.op(dev.m_36316_(), 2);
        assertEquals("No Trait Fountains defined.\n", run(dev, "/traitfountain list"));
    }

    @Test
    void t2_wandLeftClickSetsCorner1WithoutMiningAndUseSetsCorner2() {
        start();
        ServerPlayer dev = login("Dev");
        ServerLevel level = dev.m_284548_();
        dev.m_150110_().f_35937_ = true; // creative: a left-click that is not cancelled breaks the block
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(CSRegistry.TRAIT_WAND.get()));
        BlockPos a = new BlockPos(3, 63, -4), b = new BlockPos(-5, 60, 7);
        // Even in creative, starting to break with the wand must leave the stone in place while
        // recording a as corner 1 and reporting it in chat.
        dev.f_8941_.startDestroy(a);
        assertSame(STONE, level.m_8055_(a));
        assertEquals(a, RegionSelections.getPos1(dev.m_20148_()));
        assertEquals("Corner 1 set: 3, 63, -4", dev.messages.get(dev.messages.size() - 1).getString());
        // Using the wand on b records b itself as corner 2, not the position above it.
        useOnTop(dev, b);
        assertEquals(b, RegionSelections.getPos2(dev.m_20148_()));
        assertEquals("Corner 2 set: -5, 60, 7", dev.messages.get(dev.messages.size() - 1).getString());

        // Below level 2 the click is still swallowed but sets no corner, and the use sets none either.
        ServerPlayer guest = login("Guest");
        server.op(guest.m_36316_(), 1);
        guest.m_150110_().f_35937_ = true;
        guest.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(CSRegistry.TRAIT_WAND.get()));
        // With permission level 1 both clicks happen, yet neither corner is stored and the block
        // still survives.
        guest.f_8941_.startDestroy(a);
        useOnTop(guest, b);
        assertSame(STONE, level.m_8055_(a));
        assertNull(RegionSelections.getPos1(guest.m_20148_()));
        assertNull(RegionSelections.getPos2(guest.m_20148_()));

        // Any other held item mines as usual.
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42590_));
        // The same click with another held item now removes the block, so only the wand prevents
        // breaking.
        dev.f_8941_.startDestroy(a);
        assertSame(AIR, level.m_8055_(a));
    }

    @Test
    void t3_regionBlocksResistBreakingPlacingAndExplosions() {
        ServerPlayer dev = withRegion();
        ServerLevel level = dev.m_284548_();
        BlockPos in = new BlockPos(1, 63, 1), out = new BlockPos(3, 63, 1);
        // The call returns false inside the region and the stone stays; x 3 lies one past the
        // region's x max of 2, so there it returns true.
        assertFalse(dev.f_8941_.m_9280_(in));
        assertSame(STONE, level.m_8055_(in));
        assertTrue(dev.f_8941_.m_9280_(out));

        // A block placed into the region is taken back and the item kept; beside it, it stays.
        ItemStack water = new ItemStack(CSRegistry.TRAIT_WATER_ITEM.get(), 2);
        dev.m_21008_(InteractionHand.MAIN_HAND, water);
        // Placing on top of (1,63,1) targets (1,64,1), still inside the region since it reaches y
        // 64, so the placement is undone and the stack stays at 2.
        useOnTop(dev, in);
        assertSame(AIR, level.m_8055_(in.m_7494_()));
        assertEquals(2, water.m_41613_());
        useOnTop(dev, new BlockPos(4, 63, 1));
        assertSame(traitWater(0), level.m_8055_(new BlockPos(4, 64, 1)));

        // A blast across the edge spares the region and takes the rest.
        level.m_254849_(null, 2.5, 63.5, 1.5, 1.5F, Level.ExplosionInteraction.TNT);
        // The blast centre sits on the x = 2 edge: (2,63,1) and (2,62,1) are inside and survive,
        // while (3,62,1) is outside and becomes air.
        assertSame(STONE, level.m_8055_(new BlockPos(2, 63, 1)));
        assertSame(STONE, level.m_8055_(new BlockPos(2, 62, 1)));
        assertSame(AIR, level.m_8055_(new BlockPos(3, 62, 1)));

        // Creative players are not held back.
        dev.m_150110_().f_35937_ = true;
        assertTrue(dev.f_8941_.m_9280_(in));
        assertSame(AIR, level.m_8055_(in));
    }

    @Test
    void t4_snapshotHealsWithin20TicksUntilUnlockedAndSurvivesRestart() {
        ServerPlayer dev = withRegion();
        BlockPos stone = new BlockPos(1, 63, 1), pool = new BlockPos(1, 64, 1);
        // The pool is placed before the snapshot so that it becomes part of what self-heal
        // restores.
        dev.m_284548_().m_46597_(pool, traitWater(0));
        run(dev, "/traitfountain snapshot fount");
        dev.m_150110_().f_35937_ = true;
        dev.f_8941_.m_9280_(stone);
        dev.m_284548_().m_46597_(pool, AIR);
        // Twenty ticks are enough for both the broken stone and the cleared pool to return.
        tick(20);
        assertSame(STONE, dev.m_284548_().m_8055_(stone));
        assertSame(traitWater(0), dev.m_284548_().m_8055_(pool));

        run(dev, "/traitfountain unlock fount");
        dev.f_8941_.m_9280_(stone);
        // While unlocked, nothing is restored even after 40 ticks.
        tick(40);
        assertSame(AIR, dev.m_284548_().m_8055_(stone));

        // This second snapshot records the stone position as air and the pool as trait water, so
        // after restart only the pool is put back.
        run(dev, "/traitfountain snapshot fount");
        dev.m_284548_().m_46597_(pool, AIR);
        restart();
        ServerPlayer back = login("Dev");
        // After restart the region, its snapshot and the locked state are all reloaded, since the
        // list shows it self-healing again.
        assertTrue(run(back, "/traitfountain list").contains(" - Fount @ 0, 62, 0 to 2, 64, 2 [minecraft:overworld] §a(self-healing)"));
        tick(20);
        assertSame(AIR, back.m_284548_().m_8055_(stone));
        assertSame(traitWater(0), back.m_284548_().m_8055_(pool));
    }

    @Test
    void t5_glassBottleFillsFromTraitWaterSourceOnly() {
        start();
        ServerPlayer dev = login("Dev");
        ServerLevel level = dev.m_284548_();
        // The trace looks through flowing trait water to the source beneath it.
        level.m_46597_(new BlockPos(0, 64, 0), traitWater(3));
        level.m_46597_(new BlockPos(0, 63, 0), traitWater(0));
        ItemStack bottles = holdAbove(dev, new ItemStack(Items.f_42590_, 3));
        // Flowing water at y 64 is passed over and the source at y 63 fills one bottle: 3 glass
        // bottles become 2 and one trait water bottle is added.
        use(dev);
        assertEquals(2, bottles.m_41613_());
        assertEquals(1, count(dev, CSRegistry.TRAIT_WATER_BOTTLE.get()));
        assertTrue(level.playedSounds.contains(SoundEvents.f_11770_));

        // Flowing trait water alone, or vanilla water, fills nothing here.
        for (BlockState below : new BlockState[] {STONE, Blocks.f_49990_.m_49966_()}) {
            level.m_46597_(new BlockPos(0, 63, 0), below);
            use(dev);
        }
        assertEquals(2, bottles.m_41613_());
        assertEquals(1, count(dev, CSRegistry.TRAIT_WATER_BOTTLE.get()));

        // Creative players keep their glass bottle.
        dev.m_150110_().f_35937_ = true;
        // With a source now at y 64, a creative use adds a trait water bottle while the glass
        // stack stays at 2.
        level.m_46597_(new BlockPos(0, 64, 0), traitWater(0));
        use(dev);
        assertEquals(2, bottles.m_41613_());
        assertEquals(2, count(dev, CSRegistry.TRAIT_WATER_BOTTLE.get()));
    }

    @Test
    void t6_drinkingRerollsTheTraitOnlyWithATechnique() {
        start();
        ServerPlayer dev = login("Dev");
        ItemStack bottles = new ItemStack(CSRegistry.TRAIT_WATER_BOTTLE.get(), 2);
        dev.m_21008_(InteractionHand.MAIN_HAND, bottles);
        use(dev);
        // Without a technique, 32 ticks pass with nothing consumed and the same stack still in
        // hand; only the chat message is given.
        tick(32);
        assertEquals(2, bottles.m_41613_());
        assertSame(bottles, dev.m_21205_());
        assertEquals("§7The water stirs, but you have no cursed technique to bind a trait to.",
                dev.messages.get(dev.messages.size() - 1).getString());

        dev.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null).Technique = "Limitless";
        use(dev);
        // Drinking completes on tick 32: after 31 ticks both bottles remain, one more tick
        // consumes one.
        tick(31);
        assertEquals(2, bottles.m_41613_());
        tick(1);
        assertEquals(1, bottles.m_41613_());
        assertEquals(1, count(dev, Items.f_42590_));
        // The reroll count kept in the player's persistent data rises by one per finished drink.
        assertEquals(1, dev.getPersistentData().m_128451_(KaisenRollEngine.TRAIT_REROLLS));
        // The last bottle turns into the glass bottle in the hand.
        use(dev);
        // Drinking the last bottle leaves a glass bottle in the hand, making 2 glass bottles in
        // the inventory and 2 rerolls.
        tick(32);
        assertSame(Items.f_42590_, dev.m_21205_().m_41720_());
        assertEquals(2, count(dev, Items.f_42590_));
        assertEquals(2, dev.getPersistentData().m_128451_(KaisenRollEngine.TRAIT_REROLLS));
    }

    @Test
    void t7_traitWaterItemMakesASourceOfTraitWaterAndPlacesItOnABlock() {
        start();
        ServerPlayer dev = login("Dev");
        ServerLevel level = dev.m_284548_();
        BlockPos pool = new BlockPos(0, 64, 0);
        level.m_46597_(pool, traitWater(5));
        ItemStack water = holdAbove(dev, new ItemStack(CSRegistry.TRAIT_WATER_ITEM.get(), 3));
        // Aimed at flowing trait water (level 5), the item turns it into a source, uses one of the
        // 3 items and plays the sound.
        use(dev);
        assertSame(traitWater(0), level.m_8055_(pool));
        assertEquals(2, water.m_41613_());
        assertTrue(level.playedSounds.contains(SoundEvents.f_11778_));
        // Aimed at other water it does nothing.
        level.m_46597_(pool, Blocks.f_49990_.m_49966_());
        // Vanilla water stays as it was and no item is used.
        use(dev);
        assertSame(Blocks.f_49990_.m_49966_(), level.m_8055_(pool));
        assertEquals(2, water.m_41613_());

        // Used on the top of a solid block, it places a trait water source above it and uses a
        // further item, leaving 1.
        useOnTop(dev, new BlockPos(5, 63, 5));
        assertSame(traitWater(0), level.m_8055_(new BlockPos(5, 64, 5)));
        assertEquals(1, water.m_41613_());
    }

    @Test
    void traitFluidsAreRegisteredAndJoinedToTheirBlock() {
        start();
        ForgeFlowingFluid source = (ForgeFlowingFluid) TraitFluids.SOURCE.get(), flowing = (ForgeFlowingFluid) TraitFluids.FLOWING.get();
        assertSame(source, ForgeRegistries.FLUIDS.getValue(new ResourceLocation(CursedSecrets.MODID, "trait_water")));
        assertSame(flowing, ForgeRegistries.FLUIDS.getValue(new ResourceLocation(CursedSecrets.MODID, "trait_water_flowing")));
        // The fluid type is looked up by key through the registry of registries, then by id, so it
        // must also be registered under trait_water there.
        assertSame(TraitFluids.TYPE.get(), ((net.minecraft.core.Registry<?>) BuiltInRegistries.f_257047_
                .m_7745_(ForgeRegistries.Keys.FLUID_TYPES.m_135782_())).m_7745_(new ResourceLocation(CursedSecrets.MODID, "trait_water")));
        assertSame(TraitFluids.TYPE.get(), source.getFluidType());
        assertSame(TraitFluids.TYPE.get(), flowing.getFluidType());
        // Source and flowing refer to each other and the block's fluid is the source, so block,
        // fluids and type form one linked set.
        assertSame(flowing, source.m_5613_());
        assertSame(source, flowing.m_5615_());
        assertSame(source, CSRegistry.TRAIT_WATER.get().getFluid());
        assertSame(CSRegistry.TRAIT_WATER.get().m_49966_(), source.m_76145_().m_76188_());
        IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(TraitFluids.TYPE.get());
        // The client tint carries a full top byte, and the flowing texture is the game's own water
        // flow texture.
        assertEquals(0xFF3B2E9C, ext.getTintColor());
        assertEquals(new ResourceLocation("minecraft", "block/water_flow"), ext.getFlowingTexture());
    }
}
