/*
 * Drives the prison realm feature through the server that ModTest starts for each test: the
 * /prison commands, a cube set down as a trap, the timed seal, capture into a separate dimension,
 * holding and releasing captives, the back gate, locating cubes, the sky effects and what survives
 * a restart. Each test moves time forward with tick(n) and reads state back through PrisonData,
 * SealSequence and PrisonCube, and through the chat lines collected on each player. The helpers
 * use the server field set by start(), so each test calls start() before any of them. The timings
 * asserted here are a trap that takes prey on the 20th tick after it is placed, a capture 200
 * ticks after the seal begins, and a back gate that can be used 10 ticks after it is placed.
 */
package net.privomex.cursedsecrets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;

import cursedfate.CursedfateMod;
import cursedfate.entity.CursedfateMobEntity;
import cursedfate.network.CursedfateModVariables;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.privomex.cursedsecrets.prison.BackGateItem;
import net.privomex.cursedsecrets.prison.PlacedBackGateEntity;
import net.privomex.cursedsecrets.prison.PlacedRealmEntity;
import net.privomex.cursedsecrets.prison.PrisonCube;
import net.privomex.cursedsecrets.prison.capture.PrisonData;
import net.privomex.cursedsecrets.prison.capture.SealSequence;
import net.privomex.cursedsecrets.prison.client.PrisonRealmEffects;
import net.privomex.cursedsecrets.prison.dimension.PrisonDimensions;

import org.junit.jupiter.api.Test;

/** Jobs P1 to P13: the prison realm. */
class PrisonTest extends ModTest {
    /**
     * The box reaches a million blocks out horizontally and a thousand up and down, so entity
     * queries cover every position used here: the spawn area, the cell plots at x 256 and 768, and
     * an item dropped at y -80.
     */
    private static final AABB EVERYWHERE = new AABB(-1e6, -1e3, -1e6, 1e6, 1e3, 1e6);

    /** The host's right-click with the stack on the top of the ground block under (x, z). */
    private static void useOnGround(ServerPlayer p, ItemStack stack, int x, int z) {
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        // The ground is taken to be the block at y 63, and the hit is on its top face, so anything
        // placed appears at y 64 in the block's centre: (0, 3) gives the trap at (0.5, 64, 3.5) in
        // p2.
        BlockPos ground = new BlockPos(x, 63, z);
        p.f_8941_.m_7179_(p, p.m_284548_(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(ground), Direction.UP, ground, false));
    }

    /** The host's right-click in the air with the stack. */
    private static void useInAir(ServerPlayer p, ItemStack stack) {
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        p.f_8941_.m_6261_(p, p.m_284548_(), stack, InteractionHand.MAIN_HAND);
    }

    /**
     * Returns the first entity of the type in the box, or null when there is none, which several
     * tests assert. It is only used where at most one such entity is expected, because the order
     * among several is whatever the level query returns.
     */
    private static <T extends Entity> T only(ServerLevel level, Class<T> type) {
        List<T> all = level.m_45976_(type, EVERYWHERE);
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * The level is looked up on each call, so after restart() it comes from the new server and not
     * the stopped one.
     */
    private ServerLevel prison() { return server.m_129880_(PrisonDimensions.PRISON_LEVEL); }

    /**
     * This is also fetched fresh each time, so after a restart it reflects the reloaded saved
     * state, as p13 relies on.
     */
    private PrisonData data() { return PrisonData.get(server); }

    /** The player seals themself with /prison testme; the seal closes 200 ticks later. */
    private PrisonData.Record testme(ServerPlayer p) {
        run(p, "/prison testme");
        // Waiting 201 ticks covers the 200-tick seal plus the tick on which the capture is
        // applied. Without the extra tick the record lookup below would still find no captive.
        tick(201);
        return data().record(p.m_20148_());
    }

    private static boolean said(ServerPlayer p, String text) {
        // Matches the whole text of any message received since login, not only the latest, so an
        // earlier matching line is enough to pass.
        return p.messages.stream().anyMatch(m -> m.getString().equals(text));
    }

    private static int cubesOf(ServerPlayer p, UUID cell) {
        int n = 0;
        // Counts inventory slots, not items, whose stack is bound to the given cell. A slot whose
        // cell is null never matches, because cell.equals(null) is false.
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) if (cell.equals(PrisonCube.cellOf(p.m_150109_().m_8020_(i)))) n++;
        return n;
    }

    @Test
    void p1_prisonSubcommandsAndTheirRefusals() {
        start();
        ServerPlayer dev = login("Dev"), bob = login("Bob"), eve = login("Eve");
        // Eve is set to permission level 0 so that /prison is unknown to her, while Dev and Bob
        // keep level 4 from login().
        server.op(eve.m_36316_(), 0);
        assertTrue(run(eve, "/prison list").startsWith("Unknown or incomplete command"));
        // Eve is counted among the three receivers because she is only a target here; her own
        // later /prison give is refused.
        assertEquals("Gave Prison Realm to 3 player(s).\n", run(dev, "/prison give @a"));
        assertTrue(PrisonCube.isEmpty(eve.m_150109_().m_8020_(0)));
        assertEquals("Gave Back Gate to 1 player(s).\n", run(dev, "/prison givebackgate Bob"));
        assertTrue(BackGateItem.has(bob) && !BackGateItem.has(dev));
        assertEquals("No player was found\n", run(dev, "/prison give Nobody"));
        assertEquals("Prison Realm debug (seal mobs) is OFF.\n", run(dev, "/prison debug"));
        assertEquals("Prison Realm debug (seal mobs) enabled.\n", run(dev, "/prison debug true"));
        assertEquals("Prison Realm debug (seal mobs) is ON.\n", run(dev, "/prison debug"));
        assertTrue(run(dev, "/prison debug maybe").startsWith("Invalid bool"));
        // For a name that matches nobody, these four subcommands report "not sealed", whereas
        // release answers "Unknown player" below.
        for (String sub : List.of("locate", "tp", "recall", "visit"))
            assertEquals("Nobody is not sealed in any Prison Realm.\n", run(dev, "/prison " + sub + " Nobody"));
        assertEquals("Unknown player\n", run(dev, "/prison release Nobody"));

        assertTrue(run(bob, "/prison testme").startsWith("Sealing you in 10 seconds."));
        tick(201);
        PrisonData.Record rec = data().record(bob.m_20148_());
        // testme binds the empty cube in Bob's first slot, so the captive carries his own cube and
        // locate reports him inside the prison at the cell's position.
        assertEquals(rec.cellId, PrisonCube.cellOf(bob.m_150109_().m_8020_(0))); // his own empty cube is bound
        assertEquals("Sealed within the Prison Realm (1):\n  \u2022 Bob  (by Bob)\n", run(dev, "/prison list"));
        assertEquals("The Prison Realm holding Bob (sealed by Bob) is carried by Bob — cursedsecrets:prison at 256, 96, 0\n",
                run(dev, "/prison locate bob"));
        // tp puts Dev one block above the captive's spot, (256.5, 97, 0.5). visit then moves him 4
        // blocks along z, to z 4.5, with a yaw of 180.
        run(dev, "/prison tp Bob");
        assertSame(prison(), dev.m_9236_());
        assertEquals(new Vec3(256.5, 97, 0.5), dev.m_20182_());
        assertEquals("Inside the cell holding Bob.\n", run(dev, "/prison visit Bob"));
        assertEquals(new Vec3(256.5, 96, 4.5), dev.m_20182_());
        assertEquals(180f, dev.m_146908_());
        // After a recall, Dev holds a reissued cube and the record's generation rises from 1 to 2,
        // so the copy still in Bob's slot no longer counts as genuine.
        assertEquals("Recalled the Prison Realm holding Bob (was carried by Bob — cursedsecrets:prison at 256, 96, 0)."
                + " Any other copy is void.\n", run(dev, "/prison recall Bob"));
        assertEquals(1, cubesOf(dev, rec.cellId));
        assertEquals(2, rec.generation);
        assertFalse(PrisonCube.isGenuine(server, bob.m_150109_().m_8020_(0)));
        // Release sends Bob back to the overworld at the spot where he was sealed, (0.5, 64, 0.5),
        // the position kept in the record.
        assertEquals("Released 1 captive(s) from the Prison Realm.\n", run(dev, "/prison release Bob"));
        assertSame(server.m_129783_(), bob.m_9236_());
        assertEquals(new Vec3(0.5, 64, 0.5), bob.m_20182_());
        assertEquals("Released all 0 captive(s) from the Prison Realm.\n", run(dev, "/prison releaseall"));
        // Bob is sealed again and Eve's give is refused, so her first slot still holds a single
        // cube. The releaseall after the seal closes then counts one captive.
        run(bob, "/prison testme");
        run(eve, "/prison give Eve");
        assertEquals(1, eve.m_150109_().m_8020_(0).m_41613_()); // refused: Eve has no permission
        tick(201);
        assertEquals("Released all 1 captive(s) from the Prison Realm.\n", run(dev, "/prison releaseall"));
        assertFalse(data().isCaptive(bob.m_20148_()));
    }

    @Test
    void p2to5_trapArmsSealsAndCaptures() {
        start();
        ServerPlayer dev = login("Dev"), bob = login("Bob");
        ServerLevel overworld = server.m_129783_();
        useOnGround(dev, new ItemStack(CSRegistry.PRISON_REALM.get()), 0, 3);
        PlacedRealmEntity trap = only(overworld, PlacedRealmEntity.class);
        // The trap appears centred on the clicked block one level above the ground, and the stack
        // is used up from Dev's hand.
        assertEquals(new Vec3(0.5, 64, 3.5), trap.m_20182_());
        assertTrue(dev.m_21205_().m_41619_());
        // Bob stands at spawn, 3 blocks from the trap. After 19 ticks there is no seal yet, and it
        // begins on the 20th.
        tick(19);
        assertFalse(SealSequence.isSealing(bob.m_20148_()));
        tick(1);
        assertTrue(SealSequence.isSealing(bob.m_20148_()));
        assertTrue(bob.m_20147_());
        // During the seal the overworld holds 24 block displays. After the capture none are left
        // there and 23 appear in the prison level.
        assertEquals(24, overworld.m_45976_(Display.BlockDisplay.class, EVERYWHERE).size());
        // The capture happens on exactly the 200th tick after the seal began: at 199 Bob is still
        // free.
        tick(199);
        assertFalse(data().isCaptive(bob.m_20148_()));
        tick(1);
        PrisonData.Record rec = data().record(bob.m_20148_());
        assertEquals(dev.m_20148_(), rec.captor);
        assertSame(prison(), bob.m_9236_());
        // The first captive is placed at x 256.5 of the prison level. p13 shows the next cell at x
        // 768.5, 512 blocks further along x.
        assertEquals(new Vec3(256.5, 96, 0.5), bob.m_20182_());
        // Sample blocks of the built cell, checked at offsets from the captive's block (256, 96,
        // 0): (3, -1, 3), (3, 1, 0), (0, 4, 0) and (2, 3, 2).
        assertEquals(Blocks.f_50080_, prison().m_8055_(new BlockPos(259, 95, 3)).m_60734_());
        assertEquals(Blocks.f_50375_, prison().m_8055_(new BlockPos(259, 97, 0)).m_60734_());
        assertEquals(Blocks.f_50375_, prison().m_8055_(new BlockPos(256, 100, 0)).m_60734_());
        assertEquals(Blocks.f_49990_, prison().m_8055_(new BlockPos(258, 99, 2)).m_60734_());
        // The placed trap now carries the bound cube, holding both the cell id and the generation
        // from the record.
        assertEquals(rec.cellId, PrisonCube.cellOf(trap.getCube()));
        assertEquals(rec.generation, PrisonCube.generationOf(trap.getCube()));
        assertTrue(overworld.m_45976_(Display.BlockDisplay.class, EVERYWHERE).isEmpty());
        assertEquals(23, prison().m_45976_(Display.BlockDisplay.class, EVERYWHERE).size());
        assertFalse(bob.m_21023_(net.minecraft.world.effect.MobEffects.f_19597_));
        assertTrue(said(dev, "Bob is sealed within the Prison Realm."));

        // A captor who takes the trap up and leaves mid-seal finds the bound cube dropped where the seal closed.
        ServerPlayer carl = login("Carl");
        carl.m_6021_(40.5, 64, 0.5);
        // The second trap at (40, 2) is 2 blocks from Carl at (40.5, 0.5), and the first trap has
        // already been spent on Bob, so only Carl is sealed.
        useOnGround(dev, new ItemStack(CSRegistry.PRISON_REALM.get()), 40, 2);
        tick(20);
        assertTrue(SealSequence.isSealing(carl.m_20148_()));
        // The box around x 40 selects the second trap. Dev takes it up and logs out during the
        // seal, and the bound cube still ends up as the only item lying in the overworld.
        dev.m_36157_(overworld.m_45976_(PlacedRealmEntity.class, new AABB(35, 60, -5, 45, 70, 5)).get(0), InteractionHand.MAIN_HAND);
        server.m_6846_().logout(dev);
        tick(200);
        assertEquals(data().record(carl.m_20148_()).cellId, PrisonCube.cellOf(only(overworld, ItemEntity.class).m_32055_()));
    }

    @Test
    void p3_trapTakesOnlyValidPreyAndMobsOnlyInDebug() {
        start();
        ServerPlayer dev = login("Dev"), carl = login("Carl"), sam = login("Sam");
        ServerLevel overworld = server.m_129783_();
        carl.m_150110_().f_35937_ = true;
        sam.setSpectator(true);
        // All three players stand 1 block from the trap placed at (0, 0), and the mob stands 2
        // blocks away, so each one is within reach; whether it counts as prey is what is tested.
        for (ServerPlayer p : List.of(dev, carl, sam)) p.m_6021_(0.5, 64, 1.5);
        CursedfateMobEntity mob = CursedfateMod.MOUTH_CURSE.get().m_20615_(overworld);
        mob.m_6021_(2.5, 64, 0.5);
        overworld.m_7967_(mob);
        // A bound cube cannot be placed again.
        ItemStack bound = new ItemStack(CSRegistry.PRISON_REALM.get());
        // A cell id and a captive name in the stack's tag are enough to make a cube count as
        // bound. Placing it is refused with a message naming the captive, and no trap entity
        // appears.
        bound.m_41784_().m_128362_("PrisonCell", UUID.randomUUID());
        bound.m_41784_().m_128359_("PrisonCaptiveName", "Zed");
        useOnGround(dev, bound, 0, 0);
        assertTrue(said(dev, "Zed is already inside. It cannot take another."));
        assertNull(only(overworld, PlacedRealmEntity.class));
        useOnGround(dev, new ItemStack(CSRegistry.PRISON_REALM.get()), 0, 0);
        // 60 ticks is well past the 20-tick arming.
        tick(60); // the placer, a creative player, a spectator and (out of debug) a mob are no prey
        assertTrue(List.of(dev, carl, sam, mob).stream().noneMatch(e -> SealSequence.isSealing(e.m_20148_())));
        run(dev, "/prison debug true");
        // Turning debug on makes the mob valid prey, and the still-armed trap begins sealing it on
        // the very next tick.
        tick(1);
        assertTrue(SealSequence.isSealing(mob.m_20148_()));
        tick(200);
        assertTrue(data().isCaptive(mob.m_20148_()));
        Entity held = prison().m_8791_(mob.m_20148_());
        // The mob is held at the same first-cell position as a player captive, since no other cell
        // is in use in this test.
        assertEquals(new Vec3(256.5, 96, 0.5), held.m_20182_());
        // A second trap is spent once it fires: a later player within 4 blocks is not taken.
        ServerPlayer bob = login("Bob");
        bob.m_6021_(20.5, 64, 20.5);
        useOnGround(dev, new ItemStack(CSRegistry.PRISON_REALM.get()), 20, 25);
        tick(25);
        assertFalse(SealSequence.isSealing(bob.m_20148_())); // 4.5 blocks off
        bob.m_6021_(20.5, 64, 22.5);
        // After Bob moves 2 blocks closer, the seal starts within one tick, so the range is
        // checked on every tick once the trap is armed.
        tick(1);
        assertTrue(SealSequence.isSealing(bob.m_20148_()));
    }

    @Test
    void p4_sealAbortsWhenTheTargetDiesChangesLevelLogsOutOrUnloads() {
        start();
        ServerPlayer dev = login("Dev"), bob = login("Bob"), carl = login("Carl"), eve = login("Eve");
        ServerLevel overworld = server.m_129783_();
        // Each player stands 2 blocks from his own trap, and the traps are 40 blocks apart, so
        // each trap takes exactly one player.
        bob.m_6021_(0.5, 64, 0.5);
        carl.m_6021_(40.5, 64, 0.5);
        eve.m_6021_(80.5, 64, 0.5);
        useOnGround(dev, new ItemStack(CSRegistry.PRISON_REALM.get()), 0, 2);
        useOnGround(dev, new ItemStack(CSRegistry.PRISON_REALM.get()), 40, 2);
        useOnGround(dev, new ItemStack(CSRegistry.PRISON_REALM.get()), 80, 2);
        tick(50);
        assertTrue(SealSequence.isSealing(bob.m_20148_()) && SealSequence.isSealing(carl.m_20148_()) && SealSequence.isSealing(eve.m_20148_()));
        // Three ways of ending a seal are set up in the same tick: Bob's health goes to 0, Carl
        // changes level and Eve logs out. One tick is enough to end all three seals.
        bob.m_21153_(0);
        carl.m_8999_(prison(), 0.5, 96, 0.5, 0, 0);
        server.m_6846_().logout(eve);
        tick(1);
        assertFalse(SealSequence.isSealing(bob.m_20148_()) || SealSequence.isSealing(carl.m_20148_()) || SealSequence.isSealing(eve.m_20148_()));
        assertFalse(carl.m_20147_() || carl.m_21023_(net.minecraft.world.effect.MobEffects.f_19597_));
        assertTrue(overworld.m_45976_(Display.BlockDisplay.class, EVERYWHERE).isEmpty());
        // After the full 200 ticks no records exist, so an aborted seal never completes into a
        // capture later.
        tick(200);
        assertTrue(data().all().isEmpty());
        eve = login("Eve");
        // Eve logs back in as a new player object, and nothing from the aborted seal remains on
        // her: the asserted hit lowers her health, and she is not a captive.
        assertTrue(!eve.m_20147_() && eve.m_6469_(eve.m_269291_().m_269264_(), 5.0F) && eve.m_21223_() < eve.m_21233_());
        assertFalse(data().isCaptive(eve.m_20148_()));

        // A mob target whose chunk unloads: the seal ends as the mob leaves the level, before the chunk is saved.
        run(dev, "/prison debug true");
        CursedfateMobEntity mob = CursedfateMod.MOUTH_CURSE.get().m_20615_(overworld);
        mob.m_6021_(120.5, 64, 0.5);
        overworld.m_7967_(mob);
        useOnGround(dev, new ItemStack(CSRegistry.PRISON_REALM.get()), 120, 2);
        tick(20);
        assertTrue(SealSequence.isSealing(mob.m_20148_()));
        // The leave event is posted directly, standing for the chunk unload. The seal ends inside
        // that call, with no tick in between, and the displays are removed with it.
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(mob, overworld));
        assertFalse(SealSequence.isSealing(mob.m_20148_()) || mob.m_20147_());
        assertTrue(overworld.m_45976_(Display.BlockDisplay.class, EVERYWHERE).isEmpty());
    }

    @Test
    void p6_captivesAreHeldAndCannotChatRunCommandsOrTeleport() {
        start();
        ServerPlayer dev = login("Dev"), bob = login("Bob");
        testme(bob);
        // Moving the captive 2 blocks within the cell is undone on the next tick, and he is put
        // back on the cell's spot.
        bob.m_6021_(258.5, 97, 2.5);
        tick(1);
        assertEquals(new Vec3(256.5, 96, 0.5), bob.m_20182_());
        // Sending the captive to another level is also undone within one tick.
        bob.m_8999_(server.m_129783_(), 0.5, 64, 0.5, 0, 0);
        tick(1);
        assertSame(prison(), bob.m_9236_());
        assertTrue(bob.m_20147_() && bob.m_21023_(net.minecraft.world.effect.MobEffects.f_19608_));
        assertTrue(PrisonData.isSealedByTag(bob));

        // The captive's chat is answered with a private line and never reaches other players, yet
        // he still receives what others say.
        bob.f_8906_.chat("help");
        assertTrue(said(bob, "There is no one to hear you."));
        assertFalse(said(dev, "<Bob> help"));
        dev.f_8906_.chat("hello");
        assertTrue(said(bob, "<Dev> hello"));
        // Commands are refused with the same line even though Bob has permission level 4, so the
        // refusal does not depend on permission.
        assertEquals("There is no one to hear you.\n", run(bob, "/prison list"));
        // /tp of a captive leaves him where he is, while teleporting Dev to Bob lands him on the
        // cell's spot without making him a captive.
        run(dev, "/tp Bob Dev");
        assertSame(prison(), bob.m_9236_());
        assertEquals(new Vec3(256.5, 96, 0.5), bob.m_20182_());
        run(dev, "/tp Dev Bob");
        assertEquals(new Vec3(256.5, 96, 0.5), dev.m_20182_());
        assertFalse(dev.m_20147_());
    }

    @Test
    void p7_counterfeitCubesArePurgedAndVoidCubesSurface() {
        start();
        ServerPlayer dev = login("Dev"), bob = login("Bob");
        ServerLevel overworld = server.m_129783_();
        PrisonData.Record rec = testme(bob);
        // The copy is taken before the recall, so it keeps generation 1 and becomes void once the
        // recall raises the generation to 2.
        ItemStack old = bob.m_150109_().m_8020_(0).m_41777_();
        run(dev, "/prison recall Bob"); // Bob's cube is void now; Dev holds the genuine one
        server.m_6846_().logout(bob);
        dev.m_150109_().m_6836_(5, old.m_41777_());
        ItemEntity dud = new ItemEntity(overworld, 3, 64, 3, old);
        overworld.m_7967_(dud);
        // One cube drops at y 64 and one at y -80, below the world. PrisonCube.issue makes a cube
        // for the record's current generation, so the second one is genuine.
        ItemEntity fallen = new ItemEntity(overworld, 3, -80, 3, PrisonCube.issue(rec));
        overworld.m_7967_(fallen);
        assertTrue(fallen.m_20147_()); // cubes on the ground are never hurt
        // Within 20 ticks the stale copy in slot 5 is removed with a message. Both dropped cubes
        // leave the ground: the genuine one goes back to Dev, giving two bound cubes, and the void
        // one is gone.
        tick(20);
        assertTrue(dev.m_150109_().m_8020_(5).m_41619_());
        assertTrue(said(dev, "The Prison Realm slips out of your hands."));
        assertTrue(dud.m_213877_() && fallen.m_213877_());
        assertEquals(2, cubesOf(dev, rec.cellId)); // the recalled cube and the one from below the world
        assertTrue(said(dev, "Something cold is in your hands. It did not want to be thrown away."));
        ItemEntity thrown = dev.m_36176_(PrisonCube.issue(rec), true);
        // 12001 ticks is twice the 6000 ticks after which a dropped item normally despawns, so the
        // genuine cube is kept on the ground past that limit.
        tick(12001);
        assertFalse(thrown.m_213877_(), "a genuine cube on the ground never despawns");
    }

    @Test
    void p8_takingUpAPlacedTrapGivesItsCubeBackAfterARestart() {
        start();
        ServerPlayer dev = login("Dev"), bob = login("Bob");
        ServerLevel overworld = server.m_129783_();
        useOnGround(dev, new ItemStack(CSRegistry.PRISON_REALM.get()), 30, 30);
        // Taking up an unused trap returns its empty cube to the first slot and removes the
        // entity.
        dev.m_36157_(only(overworld, PlacedRealmEntity.class), InteractionHand.MAIN_HAND);
        assertTrue(PrisonCube.isEmpty(dev.m_150109_().m_8020_(0)));
        assertNull(only(overworld, PlacedRealmEntity.class));
        // The same cube is set down again 3 blocks from Bob at spawn. 220 ticks covers the 20
        // ticks of arming and the 200 ticks of the seal.
        useOnGround(dev, dev.m_150109_().m_8020_(0), 0, 3);
        tick(220);
        PrisonData.Record rec = data().record(bob.m_20148_());
        restart(); // the trap holding Bob's cube is saved with the level
        // The old player objects belong to the stopped server, so Dev logs in again and the trap
        // is read back from the saved level.
        dev = login("Dev");
        PlacedRealmEntity trap = only(server.m_129783_(), PlacedRealmEntity.class);
        dev.m_36157_(trap, InteractionHand.MAIN_HAND);
        assertTrue(trap.m_213877_());
        assertEquals(rec.cellId, PrisonCube.cellOf(dev.m_150109_().m_8020_(0)));
        assertTrue(said(dev, "You take up the Prison Realm."));
    }

    @Test
    void p9_theBoundCubeReleasesItsCaptiveOfflineCaptivesOnLoginAndUnloadedMobsOnLoad() {
        start();
        ServerPlayer dev = login("Dev"), bob = login("Bob");
        // Using an empty cube in the air only prints a hint and starts nothing.
        useInAir(dev, new ItemStack(CSRegistry.PRISON_REALM.get()));
        assertTrue(said(dev, "The cube is empty. Set it down, and wait."));
        bob.m_6021_(4.5, 64, 7.5);
        useOnGround(dev, new ItemStack(CSRegistry.PRISON_REALM.get()), 4, 5);
        tick(220);
        PlacedRealmEntity trap = only(server.m_129783_(), PlacedRealmEntity.class);
        dev.m_36157_(trap, InteractionHand.MAIN_HAND);
        ItemStack cube = dev.m_150109_().m_8020_(0);
        // Using the bound cube frees the captive and unbinds the stack. Bob returns to where he
        // stood when sealed, (4.5, 64, 7.5), and the cell's displays are cleared.
        useInAir(dev, cube);
        assertFalse(data().isCaptive(bob.m_20148_()));
        assertNull(PrisonCube.cellOf(cube));
        assertSame(server.m_129783_(), bob.m_9236_());
        assertEquals(new Vec3(4.5, 64, 7.5), bob.m_20182_());
        assertFalse(bob.m_20147_() || PrisonData.isSealedByTag(bob));
        assertTrue(said(dev, "Bob was released from the Prison Realm."));
        assertTrue(prison().m_45976_(Display.BlockDisplay.class, EVERYWHERE).isEmpty());

        // A captive cannot open their own cube; a voided copy opens nothing; an offline one is freed at their next login.
        testme(bob);
        ItemStack own = bob.m_150109_().m_8020_(0);
        // A captive using his own cube gets a refusal and stays sealed.
        useInAir(bob, own);
        assertTrue(said(bob, "You are inside it. It does not open from within."));
        assertTrue(data().isCaptive(bob.m_20148_()));
        dev.m_36327_().m_6836_(0, own.m_41777_()); // a copy in Dev's ender chest, which the sweep does not purge
        run(dev, "/prison recall Bob"); // Dev holds the genuine cube now: the copy is void
        useInAir(dev, dev.m_36327_().m_8020_(0));
        assertTrue(data().isCaptive(bob.m_20148_()), "the stale copy releases no one");
        server.m_6846_().logout(bob);
        // The recall put the genuine cube in slot 1, next to the unbound cube in slot 0. Using it
        // while Bob is offline frees him in the data, and his position is restored at his next
        // login, even after a restart.
        useInAir(dev, dev.m_150109_().m_8020_(1)); // the recalled cube
        assertFalse(data().isCaptive(bob.m_20148_()));
        restart();
        ServerPlayer back = login("Bob");
        assertSame(server.m_129783_(), back.m_9236_());
        assertEquals(new Vec3(4.5, 64, 7.5), back.m_20182_());
        assertFalse(PrisonData.isSealedByTag(back));

        // A mob freed while its cell is unloaded goes back once the cell loads again.
        run(back, "/prison debug true");
        CursedfateMobEntity mob = CursedfateMod.MOUTH_CURSE.get().m_20615_(server.m_129783_());
        mob.m_6021_(30.5, 64, 30.5);
        server.m_129783_().m_7967_(mob);
        useOnGround(back, new ItemStack(CSRegistry.PRISON_REALM.get()), 30, 32);
        tick(221);
        Entity held = prison().m_8791_(mob.m_20148_());
        // Taking the entity out of the level stands for its chunk unloading, so releaseall runs
        // while the mob is absent.
        prison().removeEntity(held); // its chunk unloads
        run(back, "/prison releaseall");
        prison().m_7967_(held); // and loads again
        // Once the mob is added back, it is moved to the overworld within 20 ticks, at the spot
        // where it was sealed.
        tick(20);
        Entity freed = server.m_129783_().m_8791_(mob.m_20148_());
        assertEquals(new Vec3(30.5, 64, 30.5), freed.m_20182_());
        assertFalse(freed.m_20147_());
    }

    @Test
    void p10_backGateIsPlacedPickedUpAndForcedOpen() {
        start();
        ServerPlayer dev = login("Dev"), bob = login("Bob"), carl = login("Carl");
        ServerLevel overworld = server.m_129783_();
        useOnGround(carl, new ItemStack(CSRegistry.BACK_GATE.get()), 10, 10);
        PlacedBackGateEntity gate = only(overworld, PlacedBackGateEntity.class);
        assertEquals(new Vec3(10.5, 64, 10.5), gate.m_20182_());
        // Taking the gate up right after it is placed fails; after 10 ticks, with an empty hand,
        // it works.
        carl.m_36157_(gate, InteractionHand.MAIN_HAND); // not armed yet
        assertFalse(gate.m_213877_());
        tick(10);
        carl.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(CursedfateMod.INVERTED_SPEAROF_HEAVEN.get()));
        carl.m_36157_(gate, InteractionHand.MAIN_HAND);
        // Forcing the gate with the spear while nobody is sealed only prints a message and leaves
        // the gate in place.
        assertTrue(said(carl, "The gate opens onto nothing. No one is sealed."));
        carl.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        carl.m_36157_(gate, InteractionHand.MAIN_HAND);
        assertTrue(gate.m_213877_() && BackGateItem.has(carl));

        PrisonData.Record rec = testme(bob);
        run(dev, "/prison recall Bob");
        // Dev holds the recalled cube, so he is the front gate. Forcing the back gate puts Bob at
        // Dev's position raised by 0.5, (-20.5, 64.5, 7.5), and removes the cube from both
        // inventories and the gate from the level.
        dev.m_6021_(-20.5, 64, 7.5);
        useOnGround(carl, new ItemStack(CSRegistry.BACK_GATE.get()), 10, 10);
        tick(10);
        carl.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(CursedfateMod.INVERTED_SPEAROF_HEAVEN.get()));
        carl.m_36157_(only(overworld, PlacedBackGateEntity.class), InteractionHand.MAIN_HAND);
        assertFalse(data().isCaptive(bob.m_20148_()));
        assertSame(overworld, bob.m_9236_());
        assertEquals(new Vec3(-20.5, 64.5, 7.5), bob.m_20182_()); // thrown out where the front gate is
        assertEquals(0, cubesOf(dev, rec.cellId) + cubesOf(bob, rec.cellId));
        assertNull(only(overworld, PlacedBackGateEntity.class));
        assertTrue(said(dev, "The Inverted Spear of Heaven forces the Back Gate — Bob is thrown out of the front gate"
                + " (carried by Dev), and both gates are destroyed!"));

        // Jacob's Ladder: a caster within 16 blocks forces the gate on its own tick.
        testme(bob);
        // With the cube removed from Bob's slot, no front gate exists, so the forced release uses
        // the back gate's own position plus 0.5 in y.
        bob.m_150109_().m_8016_(0); // the cube is lost: no front gate to find
        useOnGround(carl, new ItemStack(CSRegistry.BACK_GATE.get()), 10, 10);
        // The technique string and the flow value set on Carl are what let him force the gate
        // without using it.
        carl.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).resolve().get().Technique = "TechniqueExtinguishment";
        carl.getPersistentData().m_128347_("AngelAbility6Flow", 1);
        // The gate is forced on the 10th tick after placement, the same 10-tick delay seen above.
        tick(9);
        assertTrue(data().isCaptive(bob.m_20148_()));
        tick(1);
        assertFalse(data().isCaptive(bob.m_20148_()));
        assertEquals(new Vec3(10.5, 64.5, 10.5), bob.m_20182_()); // no front gate found: out at the back gate
    }

    @Test
    void p11_trackerFindsTheCubeWhereverItIs() {
        start();
        ServerPlayer dev = login("Dev"), bob = login("Bob");
        ServerLevel overworld = server.m_129783_();
        testme(bob);
        ItemStack cube = bob.m_150109_().m_8016_(0);
        String head = "The Prison Realm holding Bob (sealed by Bob) is ";
        dev.m_36327_().m_6836_(3, cube);
        // A cube in an ender chest is reported at its owner's position.
        assertEquals(head + "in Dev's ender chest — minecraft:overworld at 0, 64, 0\n", run(dev, "/prison locate Bob"));
        dev.m_36327_().m_6836_(3, ItemStack.f_41583_);
        overworld.m_7967_(new ItemEntity(overworld, 7.5, 64, -3.5, cube));
        // Positions are reported as the block under the entity, each coordinate rounded down: the
        // item at (7.5, -3.5) is given as 7, -4.
        assertEquals(head + "lying on the ground — minecraft:overworld at 7, 64, -4\n", run(dev, "/prison locate Bob"));
        only(overworld, ItemEntity.class).m_146870_();
        overworld.m_46597_(new BlockPos(20, 64, 20), Blocks.f_50087_.m_49966_());
        ((ChestBlockEntity) overworld.m_7702_(new BlockPos(20, 64, 20))).m_6836_(5, cube);
        // A cube in a chest is reported with the chest block's display name and the block
        // position.
        assertEquals(head + "stored in a " + Blocks.f_50087_.m_49954_().getString() + " — minecraft:overworld at 20, 64, 20\n",
                run(dev, "/prison locate Bob"));
        // Replacing the chest block loses the stored cube, after which locate finds nothing.
        overworld.m_46597_(new BlockPos(20, 64, 20), Blocks.f_50016_.m_49966_());
        assertTrue(run(dev, "/prison locate Bob").contains("cannot be found right now"));
        ServerPlayer carl = login("Carl");
        carl.m_6021_(-5.5, 64, 9.5);
        carl.m_150109_().m_6836_(7, cube);
        server.m_6846_().logout(carl);
        // An offline holder is still found, at their saved position rounded down, (-5.5, 9.5)
        // giving -6, 9.
        assertEquals(head + "held by Carl (offline) — minecraft:overworld at -6, 64, 9\n", run(dev, "/prison locate Bob"));
        // tp to a cube held by an offline player places Dev one block above that player's saved
        // position.
        assertEquals("Taken to the Prison Realm — held by Carl (offline) — minecraft:overworld at -6, 64, 9\n",
                run(dev, "/prison tp Bob"));
        assertEquals(new Vec3(-5.5, 65, 9.5), dev.m_20182_());
    }

    @Test
    void p12_prisonSkyAndBothPlacedRenderers() {
        start();
        ServerPlayer dev = login("Dev");
        DimensionSpecialEffects fx = DimensionSpecialEffects.EFFECTS.get(new ResourceLocation("cursedsecrets", "prison"));
        assertTrue(fx instanceof PrisonRealmEffects);
        // The fog colour is checked for a single input, (1, 1, 1), which gives the fixed value
        // (0.04, 0.05, 0.1).
        assertEquals(new Vec3(0.04, 0.05, 0.1), fx.m_5927_(new Vec3(1, 1, 1), 1f));
        assertTrue(fx.m_5781_(100, -100) && Float.isNaN(fx.cloudHeight()));
        assertEquals(DimensionSpecialEffects.SkyType.NONE, fx.skyType());
        useOnGround(dev, new ItemStack(CSRegistry.PRISON_REALM.get()), 0, 5);
        useOnGround(dev, new ItemStack(CSRegistry.BACK_GATE.get()), 0, 8);
        PlacedRealmEntity trap = only(server.m_129783_(), PlacedRealmEntity.class);
        PlacedBackGateEntity gate = only(server.m_129783_(), PlacedBackGateEntity.class);
        var mc = Minecraft.m_91087_();
        List<ItemStack> drawn = mc.m_91291_().rendered;
        int before = drawn.size();
        PoseStack pose = new PoseStack();
        mc.m_91290_().render(CSRegistry.PLACED_REALM.get(), trap, 0.5f, pose, new MultiBufferSource.BufferSource(), 0xF000F0);
        mc.m_91290_().render(CSRegistry.PLACED_BACK_GATE.get(), gate, 0.5f, pose, new MultiBufferSource.BufferSource(), 0xF000F0);
        // Each renderer adds exactly one stack to the recorded list: the trap draws its own cube
        // stack, the same instance, and the gate draws a Back Gate item.
        assertEquals(before + 2, drawn.size());
        assertSame(trap.getCube(), drawn.get(before));
        assertSame(CSRegistry.BACK_GATE.get(), drawn.get(before + 1).m_41720_());
    }

    @Test
    void p13_captivesPlotsAndDebugSurviveARestart() {
        start();
        ServerPlayer dev = login("Dev"), bob = login("Bob");
        run(dev, "/prison debug true");
        PrisonData.Record rec = testme(bob);
        restart();
        // The debug flag and the captive's record, including his name and the spot he was sealed
        // at, are reloaded from the saved data.
        assertTrue(data().isDebug());
        PrisonData.Record back = data().record(bob.m_20148_());
        assertEquals(rec.cellId, back.cellId);
        assertEquals("Bob", back.captiveName);
        assertEquals(new Vec3(0.5, 64, 0.5), new Vec3(back.rx, back.ry, back.rz));
        ServerPlayer again = login("Bob");
        // At login after the restart, Bob is back in the prison, with the same marked state and
        // the same refusal of commands.
        assertSame(prison(), again.m_9236_());
        assertTrue(again.m_20147_());
        assertEquals("There is no one to hear you.\n", run(again, "/prison list"));
        ServerPlayer carl = login("Carl");
        testme(carl);
        assertEquals(new Vec3(768.5, 96, 0.5), carl.m_20182_()); // the next plot, not plot 0 again
    }
}
