/*
 * Runs jobs B1 to B14 on the Barrier Corpse against a fresh server per test, logging in Dev as the
 * local player so the client screen, client level and fog state can be checked beside the
 * server-side registry. Most tests place corpses with corpse(), open the menu by right-clicking,
 * then press buttons by label and read back what the screen drew. The numbers checked tie medium
 * count to barrier size: one medium gives radius 40, two give 80 with reach 114, and twenty give
 * 800 with reach 900.
 */
package net.privomex.cursedsecrets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;

import cursedfate.CursedfateMod;
import cursedfate.network.CursedfateModVariables;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.network.NetworkHooks;
import net.privomex.cursedsecrets.barrier.BarrierRegistry;
import net.privomex.cursedsecrets.block.BarrierCorpseBlockEntity;
import net.privomex.cursedsecrets.client.BarrierCorpseRenderer;
import net.privomex.cursedsecrets.client.BarrierScreen;
import net.privomex.cursedsecrets.menu.BarrierMenu;
import net.privomex.cursedsecrets.net.C2SBarrierAction;
import net.privomex.cursedsecrets.net.CSNetwork;
import net.privomex.cursedsecrets.net.S2CFogState;

import org.junit.jupiter.api.Test;

/** Jobs B1 to B14: the Barrier Corpse. */
class BarrierTest extends ModTest {
    /**
     * A and B lie five blocks apart on the same row, close enough for the connect, whitelist and
     * network tests to treat them as neighbours.
     */
    private static final BlockPos A = new BlockPos(2, 64, 0), B = new BlockPos(-3, 64, 0);
    private final Minecraft mc = Minecraft.m_91087_();
    private ServerLevel level;
    private ServerPlayer dev;

    /** A fresh server with the local player Dev at (0.5, 64, 0.5). */
    private void setup() {
        // start() must run first, because level and the Dev login both come from the server it
        // sets up.
        start();
        level = server.m_129783_();
        dev = login("Dev");
    }

    private BarrierRegistry registry() { return BarrierRegistry.get(server); }

    /** A corpse set by the level's setBlock, holding that many mediums. */
    private BarrierCorpseBlockEntity corpse(BlockPos pos, int mediums) {
        // Flag 3 both notifies neighbours and sends the change to clients, so clientView sees the
        // corpse too.
        level.m_7731_(pos, CSRegistry.BARRIER_CORPSE.get().m_49966_(), 3);
        BarrierCorpseBlockEntity be = (BarrierCorpseBlockEntity) level.m_7702_(pos);
        // With zero mediums the insert is skipped rather than given an empty stack, and the corpse
        // stays dormant.
        if (mediums > 0) be.getFingers().insertItem(0, new ItemStack(CSRegistry.BARRIER_MEDIUM.get(), mediums), false);
        return be;
    }

    private InteractionResult rightClick(ServerPlayer p, BlockPos pos) {
        // The hit is the centre of the block on its top face, so each right-click goes through the
        // game mode's item-on-block path as a real click would.
        return p.f_8941_.m_7179_(p, level, p.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    private BarrierScreen screen() { return (BarrierScreen) mc.f_91080_; }

    private AbstractWidget widget(String label) {
        // Widgets are matched by their exact message text, so a label must include any formatting
        // or arrow characters; no match throws.
        return mc.f_91080_.m_6702_().stream().filter(w -> w.m_6035_().getString().equals(label)).findFirst().orElseThrow();
    }

    private void click(String label) {
        AbstractWidget w = widget(label);
        // Clicks one pixel inside the widget's top-left corner with button 0, which lands inside
        // any widget at least two pixels wide.
        mc.f_91080_.m_6375_(w.m_252754_() + 1, w.m_252907_() + 1, 0);
    }

    private List<String> drawn() {
        GuiGraphics g = new GuiGraphics();
        // Renders with mouse at (0, 0) and partial tick 0, then returns every string the graphics
        // object recorded in that pass.
        screen().m_88315_(g, 0, 0, 0);
        return g.strings;
    }

    /**
     * Reads the newest message; it throws if the player has received none.
     */
    private String lastMessage(ServerPlayer p) { return p.messages.get(p.messages.size() - 1).getString(); }

    private ServerPlayer at(ServerPlayer p, double x, double z) {
        // Puts the player at the centre of block column (x, z) at height 64, so at(p, 60, 0) gives
        // x = 60.5.
        p.m_6021_(x + 0.5, 64, z + 0.5);
        return p;
    }

    private static CursedfateModVariables.PlayerVariables vars(ServerPlayer p) {
        // Throws if the player lacks the cursedfate variables capability instead of returning
        // null.
        return p.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).resolve().orElseThrow();
    }

    /**
     * Reads the client level, so it reflects only data that has been synced, which is why several
     * tests tick once before checking it.
     */
    private BarrierCorpseBlockEntity clientView(BlockPos pos) { return (BarrierCorpseBlockEntity) mc.f_91073_.m_7702_(pos); }

    @Test
    void b1_ringOnMummyMakesCorpseFacingTheSameWayAndIsUsedUpUnlessCreative() {
        setup();
        var mummy = CursedfateMod.CURSED_MUMMY.get().m_49966_();
        level.m_7731_(A, mummy.m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.EAST), 3);
        level.m_7731_(B, mummy, 3);
        // Two rings are held so the count drop from 2 to 1 shows one ring was used and the second
        // B click is not refused for lack of rings.
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(CursedfateMod.RING_OF_PROMISES.get(), 2));
        assertEquals(InteractionResult.SUCCESS, rightClick(dev, A));
        assertSame(CSRegistry.BARRIER_CORPSE.get(), level.m_8055_(A).m_60734_());
        assertEquals(Direction.EAST, level.m_8055_(A).m_61143_(HorizontalDirectionalBlock.f_54117_));
        assertInstanceOf(BarrierCorpseBlockEntity.class, level.m_7702_(A));
        assertEquals(1, dev.m_21205_().m_41613_());
        // In creative the ring count stays at 1 after B is converted.
        dev.m_150110_().f_35937_ = true;
        rightClick(dev, B);
        assertSame(CSRegistry.BARRIER_CORPSE.get(), level.m_8055_(B).m_60734_());
        assertEquals(1, dev.m_21205_().m_41613_());
    }

    @Test
    void b2_rightClickOpensMenuAndScreenWithItsPages() {
        setup();
        corpse(A, 0);
        // CONSUME on the server side is what the corpse returns when it opens its menu.
        assertEquals(InteractionResult.CONSUME, rightClick(dev, A));
        assertInstanceOf(BarrierMenu.class, dev.f_36096_);
        BarrierMenu menu = screen().m_6262_();
        assertEquals(A, menu.getPos());
        assertSame(level.m_7702_(A), menu.getBe());
        assertTrue(drawn().containsAll(List.of("\u00a77Dormant", "\u00a78Add a Barrier Medium to power it")));
        click("Whitelist \u25b8");
        assertTrue(drawn().contains("\u00a76Whitelist"));
        click("\u25c2 Back");
        click("Network \u25b8");
        assertTrue(drawn().contains("\u00a76Network"));
        // Another player's client is sent the open-screen packet with the position as extra data.
        ServerPlayer other = at(login("Other"), 1, 1);
        // Other is a second logged-in player, so its screen is not opened locally; the test
        // instead checks the open-container packet sent to it.
        rightClick(other, A);
        assertTrue(other.f_8906_.sent.stream().anyMatch(o -> o instanceof NetworkHooks.OpenContainer oc
                && oc.extraData().m_130135_().equals(A)));
    }

    @Test
    void b3_slotTakesOnlyMediumsTwentyAtMostAndSizesTheBarrier() {
        setup();
        corpse(A, 0);
        dev.m_150109_().m_6836_(0, new ItemStack(CSRegistry.BARRIER_MEDIUM.get(), 64));
        dev.m_150109_().m_6836_(1, new ItemStack(CursedfateMod.RING_OF_PROMISES.get()));
        rightClick(dev, A);
        // Hotbar slot 0 holds 64 mediums; only 20 move into the corpse, leaving 44, because the
        // slot caps at 20.
        dev.f_36096_.m_7648_(dev, 28); // shift-click hotbar slot 0
        dev.f_36096_.m_7648_(dev, 29); // the ring is refused
        assertEquals(20, dev.f_36096_.m_38853_(0).m_7993_().m_41613_());
        assertEquals(44, dev.m_150109_().m_8020_(0).m_41613_());
        assertEquals(1, dev.m_150109_().m_8020_(1).m_41613_());
        BarrierRegistry.Entry e = registry().networkEntries(level, A).get(0);
        // Twenty mediums give radius 800 and reach 900, so the fog band drawn as "Fog 100" is 900
        // - 800.
        assertEquals(800, e.radius());
        assertEquals(900, e.reach());
        assertTrue(drawn().containsAll(List.of("20/20", "\u00a77Radius \u00a7f800\u00a77   Fog \u00a7f100")));
    }

    @Test
    void b3_mediumsShiftClickedOntoTheSlotsStackReachTheRegistry() {
        setup();
        corpse(A, 0);
        rightClick(dev, A);
        dev.m_150109_().m_6836_(0, new ItemStack(CSRegistry.BARRIER_MEDIUM.get(), 3));
        // The second shift-click adds 10 to the 3 already in the slot, so the registry must report
        // 13, showing each change reaches the registry and not only the first.
        dev.f_36096_.m_7648_(dev, 28);
        dev.m_150109_().m_6836_(0, new ItemStack(CSRegistry.BARRIER_MEDIUM.get(), 10));
        dev.f_36096_.m_7648_(dev, 28); // merged onto the three already there
        assertEquals(13, registry().networkEntries(level, A).get(0).fingers);
    }

    @Test
    void b4_toggleIsRefusedOnOverlapElseSwitchesWithForcedChunk() {
        setup();
        BarrierCorpseBlockEntity a = corpse(A, 1), far = corpse(new BlockPos(100, 64, 0), 1);
        // Sent while Dev has no Barrier menu open, so the server must ignore it and A stays off.
        CSNetwork.toServer(new C2SBarrierAction(A, C2SBarrierAction.Type.TOGGLE, "")); // no Barrier menu open
        assertFalse(a.isActive());
        // far sits 98 blocks from A, and with far active the toggle on A must be refused as an
        // overlap.
        far.setActive(true);
        rightClick(dev, A);
        click("Toggle Barrier");
        assertFalse(a.isActive());
        assertTrue(lastMessage(dev).contains("would overlap another active barrier"));
        far.setActive(false);
        click("Toggle Barrier");
        assertTrue(a.isActive() && registry().isActive(level, A));
        // A at x = 2 lies in chunk 0 (2 >> 4 = 0), so turning it on forces chunk (0, 0) and
        // turning it off releases it.
        assertTrue(ForgeChunkManager.isChunkForced(level, 0, 0));
        assertTrue(drawn().contains("\u00a7aActive"));
        click("Toggle Barrier");
        assertFalse(a.isActive() || registry().isActive(level, A));
        assertFalse(ForgeChunkManager.isChunkForced(level, 0, 0));
    }

    @Test
    void b5_whitelistBoxAddsTrimmedLowerCasedNameMirroredToClientAndRowRemovesIt() {
        setup();
        corpse(A, 0);
        rightClick(dev, A);
        click("Whitelist \u25b8");
        // Typed as " Alice " one character at a time; the stored entry must come out trimmed and
        // lower-cased as "alice".
        for (char c : " Alice ".toCharArray()) screen().m_5534_(c, 0);
        screen().m_7933_(257, 0, 0); // Enter
        // One tick lets the change sync down to the client block entity.
        tick(1);
        assertTrue(registry().isWhitelisted(level, A, "alice"));
        assertEquals(Set.of("alice"), clientView(A).getWhitelist());
        assertTrue(drawn().contains("alice"));
        AbstractWidget back = widget("\u25c2 Back"); // at (left + 10, top + 24); the row's cross at (left + 200, top + 66)
        // The row's cross sits 190 right and 42 down from Back's corner at (left + 10, top + 24),
        // so adding 1 to each gives offsets 191 and 43.
        screen().m_6375_(back.m_252754_() + 191, back.m_252907_() + 43, 0);
        tick(1);
        assertFalse(registry().isWhitelisted(level, A, "alice"));
        assertTrue(clientView(A).getWhitelist().isEmpty());
        assertTrue(drawn().contains("\u00a78no one added yet"));
    }

    @Test
    void b6_connectArmsThenRightClickCompletesOnlyWhenBothOffAndDisconnectSplits() {
        setup();
        BarrierCorpseBlockEntity b = corpse(B, 1);
        corpse(A, 1);
        // bob is on B only; after connecting, A must also report bob, so joining merges
        // whitelists, and after disconnecting A still keeps him.
        b.addToWhitelist("bob");
        rightClick(dev, A);
        click("Network \u25b8");
        click("Connect");
        // Pressing Connect closes the screen; the next right-click on B finishes the link instead
        // of opening B's menu.
        assertNull(mc.f_91080_);
        rightClick(dev, B);
        assertNull(mc.f_91080_);
        assertEquals(registry().groupOf(level, A), registry().groupOf(level, B));
        assertTrue(registry().isWhitelisted(level, A, "bob"));
        rightClick(dev, A);
        click("Network \u25b8");
        click("Disconnect");
        assertNotEquals(registry().groupOf(level, A), registry().groupOf(level, B));
        assertTrue(registry().isWhitelisted(level, A, "bob"));
        click("Disconnect");
        assertTrue(lastMessage(dev).contains("isn't connected"));
        // With B active the pending connect must fail on B's click, and the two corpses stay in
        // separate groups.
        b.setActive(true);
        click("Connect");
        rightClick(dev, B);
        assertTrue(lastMessage(dev).contains("Both barriers must be turned off"));
        assertNotEquals(registry().groupOf(level, A), registry().groupOf(level, B));
    }

    @Test
    void b7_networkPageDrawsTheSyncedMembers() {
        setup();
        BarrierCorpseBlockEntity a = corpse(A, 0);
        corpse(B, 2);
        rightClick(dev, A);
        click("Network \u25b8");
        assertTrue(drawn().contains("\u00a78Solo, not connected"));
        registry().connect(level, A, B);
        a.sync();
        // One tick after sync, the client view holds both members of the network.
        tick(1);
        List<BarrierCorpseBlockEntity.NetNode> nodes = clientView(A).getNetwork();
        assertEquals(2, nodes.size());
        BarrierCorpseBlockEntity.NetNode nb = nodes.stream().filter(n -> n.pos.equals(B)).findFirst().orElseThrow();
        // B with two mediums shows radius 80 and reach 114.
        assertEquals(80, nb.radius);
        assertEquals(114, nb.reach);
        assertTrue(drawn().containsAll(List.of("\u00a772 corpses, 0 active", "\u00a78gold = this corpse")));
        click("\u25c2 Back");
        click("Toggle Barrier");
        tick(1);
        click("Network \u25b8");
        assertTrue(drawn().contains("\u00a772 corpses, 1 active"));
        dev.m_150109_().m_6836_(0, new ItemStack(CSRegistry.BARRIER_MEDIUM.get(), 3));
        // A goes from 0 to 3 mediums, so its radius in the synced network becomes 3 x 40 = 120.
        dev.f_36096_.m_7648_(dev, 28); // shift-click the three mediums in
        tick(1);
        assertEquals(120, clientView(A).getNetwork().stream().filter(n -> n.pos.equals(A)).findFirst().orElseThrow().radius);
    }

    @Test
    void b8_activeFogDrainsPushesRelocatesIntrudersAndSparesTheExempt() {
        // Dev is moved 500 blocks out so the local player stays clear of the barrier; each other
        // player is placed to hit one case.
        setup(); // one medium: disk 40, fog to 70, moved out past 49
        BarrierCorpseBlockEntity a = corpse(new BlockPos(0, 64, 0), 1);
        a.setActive(true);
        at(dev, 500, 0);
        // Drained sits at x = 60.5 in the fog band between 40 and 70; Deep at z = 45.5 is past the
        // disk edge; Friend is whitelisted, Monk has the Heavenly Restriction technique, and
        // Resident starts inside at (10.5, 10.5).
        ServerPlayer drained = at(login("Drained"), 60, 0), deep = at(login("Deep"), 0, 45),
                friend = at(login("Friend"), -45, 0), monk = at(login("Monk"), 0, -45), resident = at(login("Resident"), 10, 10);
        a.addToWhitelist("friend");
        vars(monk).Technique = "Heavenly Restriction";
        for (ServerPlayer p : List.of(drained, deep, friend, monk, resident)) vars(p).CursedEnegry = 100;
        tick(3);
        // Three ticks take cursed energy from 100 to 98 for players in the fog band.
        assertEquals(98, vars(drained).CursedEnegry);
        assertTrue(drained.f_8906_.sent.stream().anyMatch(o -> o instanceof S2CFogState));
        assertEquals(98, vars(deep).CursedEnegry);
        // Deep is drained as well and moved out to z of at least 50 at the same height 64.
        assertTrue(deep.m_20189_() >= 50, "relocated out: " + deep.m_20182_());
        assertEquals(64, deep.m_20186_());
        // Resident is moved within the disk before the next ticks and must be neither drained nor
        // moved back.
        resident.m_6021_(10.5, 64, 20.5);
        tick(3);
        for (ServerPlayer p : List.of(friend, monk, resident)) assertEquals(100, vars(p).CursedEnegry, p.m_36316_().getName());
        assertEquals(-44.5, friend.m_20185_(), 0.01);
        assertEquals(-44.5, monk.m_20189_(), 0.01);
        assertEquals(20.5, resident.m_20189_(), 0.01);
        assertFalse(level.sentParticles.isEmpty());
    }

    @Test
    void b9_fogStateReachesClientFogWhichThickensAndGreysTheFogThenFades() {
        setup();
        BarrierCorpseBlockEntity a = corpse(new BlockPos(0, 64, 0), 1);
        a.setActive(true);
        at(dev, 62, 0);
        tick(30);
        // Dev at x = 62.5 is in the fog band, and after 30 ticks terrain fog must close in: the
        // far plane drops below 120 from 192 with the near plane ahead of it.
        float[] fog = FogRenderer.setupFog(FogRenderer.FogMode.FOG_TERRAIN, 192);
        assertTrue(fog[1] < 120 && fog[0] < fog[1], "far plane " + fog[1]);
        // Only terrain fog changes; sky fog keeps its far plane of 192.
        assertEquals(192, FogRenderer.setupFog(FogRenderer.FogMode.FOG_SKY, 192)[1]);
        float[] colour = FogRenderer.setupColor(0, 0, 1);
        // A pure blue input (0, 0, 1) must come back with red above 0.2 and blue below 0.9, which
        // shows the colour was shifted towards grey.
        assertTrue(colour[0] > 0.2 && colour[2] < 0.9);
        assertTrue(mc.f_91073_.playedSounds.contains(SoundEvents.f_12090_));
        at(dev, 500, 0);
        // After leaving, 80 ticks are enough for the fog to fade back to the full 192.
        tick(80);
        assertEquals(192, FogRenderer.setupFog(FogRenderer.FogMode.FOG_TERRAIN, 192)[1]);
    }

    private void throwPearl(ServerPlayer p, double x, double z) {
        ThrownEnderpearl pearl = new ThrownEnderpearl(level, p);
        // The pearl's velocity is a tenth of the vector from its spawn point to the block centre
        // under the target, one below standing height, and 12 ticks are given for it to land.
        pearl.m_20256_(new Vec3(x + 0.5, 63.5, z + 0.5).m_82546_(pearl.m_20182_()).m_82490_(0.1));
        level.m_7967_(pearl);
        tick(12);
    }

    @Test
    void b10_pearlIntoActiveDiskIsRefusedUnlessWhitelistedOrFromInside() {
        setup();
        BarrierCorpseBlockEntity a = corpse(new BlockPos(0, 64, 0), 1);
        a.setActive(true);
        a.addToWhitelist("friend");
        ServerPlayer thrower = at(login("Thrower"), 100, 0), friend = at(login("Friend"), 0, 100);
        // Thrower at x = 100.5 aims at x = 10, inside the 40 disk, so the pearl is refused and
        // Thrower stays at 100.5.
        throwPearl(thrower, 10, 0);
        assertEquals(100.5, thrower.m_20185_(), 0.01);
        assertTrue(lastMessage(thrower).contains("repels your pearl"));
        throwPearl(friend, 0, 10);
        assertTrue(friend.m_20189_() < 40);
        throwPearl(thrower, 120, 0); // outside every disk
        assertTrue(thrower.m_20185_() > 110);
        // Thrower starts at x = 30.5, inside the disk, so a throw to x = 5 is allowed and moves
        // Thrower in below 25.
        at(thrower, 30, 0);
        throwPearl(thrower, 5, 0);
        assertTrue(thrower.m_20185_() < 25);
    }

    @Test
    void b11_namedCursedFateMobsCannotJoinInsideAnActiveDisk() {
        setup();
        BarrierCorpseBlockEntity a = corpse(new BlockPos(0, 64, 0), 1);
        Entity before = CursedfateMod.MOUTH_CURSE.get().m_20615_(level);
        before.m_6034_(10, 64, 10);
        // A mob added before the barrier is active must be accepted at a point inside the disk.
        assertTrue(level.m_7967_(before));
        a.setActive(true);
        Entity inside = CursedfateMod.MOUTH_CURSE.get().m_20615_(level), outside = CursedfateMod.RUGBY_CURSE.get().m_20615_(level);
        inside.m_6034_(10, 64, 10);
        outside.m_6034_(50, 64, 0);
        // After activation the same kind of mob at the same point is refused and never enters the
        // level's entity list, while one at x = 50, outside radius 40, and an item entity inside
        // are accepted.
        assertFalse(level.m_7967_(inside));
        assertFalse(level.entities().contains(inside));
        assertTrue(level.m_7967_(outside));
        assertTrue(level.m_7967_(new ItemEntity(level, 10, 64, 10, new ItemStack(CSRegistry.BARRIER_MEDIUM.get()))));
    }

    @Test
    void b12_breakingUnregistersReleasesChunkAndDropsMediumsAndCorpse() {
        setup();
        BarrierCorpseBlockEntity a = corpse(A, 5);
        a.setActive(true);
        assertTrue(ForgeChunkManager.isChunkForced(level, 0, 0));
        // Breaking through the game mode must leave air, return group 0 for A, release chunk (0,
        // 0), and drop exactly two stacks: the 5 mediums and the corpse item.
        assertTrue(dev.f_8941_.m_9280_(A));
        assertTrue(level.m_8055_(A).m_60795_());
        assertEquals(0, registry().groupOf(level, A));
        assertFalse(ForgeChunkManager.isChunkForced(level, 0, 0));
        List<ItemStack> drops = level.entities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).m_32055_()).toList();
        assertEquals(2, drops.size());
        assertTrue(drops.stream().anyMatch(s -> s.m_41720_() == CSRegistry.BARRIER_MEDIUM.get() && s.m_41613_() == 5));
        assertTrue(drops.stream().anyMatch(s -> s.m_41720_() == CSRegistry.BARRIER_CORPSE_ITEM.get()));
    }

    @Test
    void b13_registryAndBlockEntityComeBackAfterRestart() {
        setup();
        BarrierCorpseBlockEntity a = corpse(A, 3);
        corpse(B, 0);
        registry().connect(level, A, B);
        a.addToWhitelist("alice");
        a.setActive(true);
        long group = registry().groupOf(level, A);
        // level must be fetched again after restart because the old reference belongs to the
        // stopped server.
        restart();
        level = server.m_129783_();
        assertTrue(level.m_7702_(A) instanceof BarrierCorpseBlockEntity be && be.isActive() && be.getFingerCount() == 3);
        assertTrue(registry().isActive(level, A) && registry().isWhitelisted(level, B, "alice"));
        // The connect group id must be the same number after restart, not only the same
        // membership.
        assertEquals(group, registry().groupOf(level, B));
        assertTrue(ForgeChunkManager.isChunkForced(level, 0, 0));
        // Dev logs in after the restart so the client receives the restored whitelist and
        // two-member network.
        login("Dev");
        assertEquals(Set.of("alice"), clientView(A).getWhitelist());
        assertEquals(2, clientView(A).getNetwork().size());
        level.sentParticles.clear();
        // The cleared particle list must fill again within 4 ticks, which shows the active barrier
        // resumes its effects after the restart.
        tick(4);
        assertFalse(level.sentParticles.isEmpty());
    }

    @Test
    void b14_rendererIsBuiltFromTheProviderAndRendersTheCorpse() {
        setup();
        BarrierCorpseBlockEntity a = corpse(A, 0);
        var type = CSRegistry.BARRIER_CORPSE_BE.get();
        assertInstanceOf(BarrierCorpseRenderer.class, mc.blockEntityRenderDispatcher().rendererFor(type));
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // 0xF000F0 is the packed light passed to the render call; a single requested buffer is
        // expected from the corpse render.
        mc.blockEntityRenderDispatcher().render(type, a, 0.0F, new PoseStack(), buffers, 0xF000F0);
        assertEquals(1, buffers.requested.size());
        // With the animated block-entity shape the corpse is drawn only by its renderer and has no
        // block model around it.
        assertEquals(RenderShape.ENTITYBLOCK_ANIMATED, a.m_58900_().m_60799_(), "no block model around it");
        assertEquals("cursedsecrets:textures/block/barrier_corpse.png",
                ((BarrierCorpseRenderer) mc.blockEntityRenderDispatcher().rendererFor(type)).getGeoModel().getTextureResource(a).toString());
    }
}
