package net.privomex.cursedsecrets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cursedfate.network.CursedfateModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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

    private static BlockState traitWater(int level) { return CSRegistry.TRAIT_WATER.get().m_49966_().m_61124_(LiquidBlock.f_54688_, level); }

    /** Logs in an operator and saves the region (0,62,0)-(2,64,2) (stone up to 63, air at 64) as "Fount". */
    private ServerPlayer withRegion() {
        start();
        ServerPlayer sp = login("Dev");
        RegionSelections.setPos1(sp.m_20148_(), new BlockPos(2, 64, 2));
        RegionSelections.setPos2(sp.m_20148_(), new BlockPos(0, 62, 0));
        run(sp, "/traitfountain save Fount");
        return sp;
    }

    private static int count(ServerPlayer sp, Item item) {
        int n = 0;
        for (int i = 0; i < sp.m_150109_().m_6643_(); i++) {
            ItemStack s = sp.m_150109_().m_8020_(i);
            if (s.m_150930_(item)) n += s.m_41613_();
        }
        return n;
    }

    /** Holds the stack and looks straight down from above (0, 64, 0). */
    private static ItemStack holdAbove(ServerPlayer sp, ItemStack stack) {
        sp.m_6034_(0.5, 65, 0.5);
        sp.m_146926_(90);
        sp.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    private static void use(ServerPlayer sp) {
        sp.f_8941_.m_6261_(sp, sp.m_284548_(), sp.m_21205_(), InteractionHand.MAIN_HAND);
    }

    private static void useOnTop(ServerPlayer sp, BlockPos pos) {
        sp.f_8941_.m_7179_(sp, sp.m_284548_(), sp.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0.5, 0), Direction.UP, pos, false));
    }

    @Test
    void t1_commandsAndTheirRefusals() {
        start();
        ServerPlayer dev = login("Dev");
        assertEquals("Set both corners with the wand first (left-click, then right-click).\n", run(dev, "/traitfountain save a"));
        RegionSelections.setPos1(dev.m_20148_(), new BlockPos(0, 0, 0));
        assertEquals("Set both corners with the wand first (left-click, then right-click).\n", run(dev, "/traitfountain save a"));
        assertTrue(run(dev, "/traitfountain wand").startsWith("Trait Fountain wand: left-click corner 1"));
        assertEquals(1, count(dev, CSRegistry.TRAIT_WAND.get()));

        RegionSelections.setPos2(dev.m_20148_(), new BlockPos(100, 39, 99));
        assertTrue(run(dev, "/traitfountain save Big").startsWith("Saved Trait Fountain 'Big' (0, 0, 0 to 100, 39, 99)."));
        assertEquals("That region is too large to self-heal (404000 blocks; max 400000). Shrink it.\n", run(dev, "/traitfountain snapshot big"));
        assertEquals(" - Big @ 0, 0, 0 to 100, 39, 99 [minecraft:overworld] §7(no snapshot)", run(dev, "/traitfountain list").split("\n")[1]);
        // Saving under the same name in another casing replaces the region: 100x40x100 is exactly the cap.
        RegionSelections.setPos1(dev.m_20148_(), new BlockPos(99, 0, 99));
        RegionSelections.setPos2(dev.m_20148_(), new BlockPos(0, 39, 0));
        run(dev, "/traitfountain save BIG");
        assertTrue(run(dev, "/traitfountain snapshot Big").startsWith("Snapshot captured for 'Big'."));
        assertEquals("Trait Fountains:\n - BIG @ 0, 0, 0 to 99, 39, 99 [minecraft:overworld] §a(self-healing)\n", run(dev, "/traitfountain list"));
        assertTrue(run(dev, "/traitfountain unlock big").startsWith("Self-heal paused for 'big'."));
        assertTrue(run(dev, "/traitfountain list").endsWith("§e(snapshot, unlocked)\n"));

        for (String sub : new String[] {"snapshot", "unlock", "remove"})
            assertEquals("No Trait Fountain named 'nope'.\n", run(dev, "/traitfountain " + sub + " nope"));
        assertEquals("Removed Trait Fountain 'Big'.\n", run(dev, "/traitfountain remove Big"));
        assertEquals("No Trait Fountains defined.\n", run(dev, "/traitfountain list"));

        // Below permission level 2 the command is refused and saves nothing.
        server.op(dev.m_36316_(), 1);
        String refused = run(dev, "/traitfountain save x");
        assertFalse(refused.isEmpty() || refused.startsWith("Saved"), refused);
        server.op(dev.m_36316_(), 2);
        assertEquals("No Trait Fountains defined.\n", run(dev, "/traitfountain list"));
    }
}
