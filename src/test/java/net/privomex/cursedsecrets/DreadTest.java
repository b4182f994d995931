/*
 * Drives the Dread boss system through a running test server and checks it tick by tick. Each test
 * starts the server, logs players in and opens hauntings with the /dread commands or the ground
 * rite. It then advances ticks and inspects chat messages, sent packets, health, entity lists and
 * the stored haunting fields. The helpers share one level: haunting() requires exactly one stored
 * haunting, body() binds new Dread bodies to it, and fresh() resets to a single haunting at a
 * chosen phase and pressure, then seeds the level random so the tick that follows makes repeatable
 * choices. Later tests read the mixin config and class bytes, vanilla chest loot tables and the
 * client renderers.
 */
package net.privomex.cursedsecrets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import cursedfate.CursedfateMod;
import cursedfate.network.CursedfateModVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.privomex.cursedsecrets.boss.DreadDecoyEntity;
import net.privomex.cursedsecrets.boss.DreadEntity;
import net.privomex.cursedsecrets.boss.DreadPuppetEntity;
import net.privomex.cursedsecrets.boss.DreadTerritoryData;
import net.privomex.cursedsecrets.client.DreadVeilClient;
import net.privomex.cursedsecrets.item.DreadPendantItem;
import net.privomex.cursedsecrets.net.CSNetwork;
import net.privomex.cursedsecrets.net.S2CDreadVeil;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Jobs D1 to D11: the Dread. */
class DreadTest extends ModTest {

    /**
     * The helpers below reach the world through this call, so hauntings, spawned bodies, dropped
     * items and the level random are shared among them within one test.
     */
    private ServerLevel level() { return server.m_129783_(); }

    private DreadTerritoryData.Haunting haunting() {
        // Reads the hauntings stored for this level and fails the test unless exactly one exists.
        // A test that would create a second must clear first, as fresh() does with /dread clear.
        Collection<DreadTerritoryData.Haunting> all = DreadTerritoryData.get(level()).hauntings.values();
        assertEquals(1, all.size());
        return all.iterator().next();
    }

    /**
     * Reverse lookup from the single haunting to its key, so it carries the same precondition of
     * exactly one haunting.
     */
    private UUID hauntingId() { return DreadTerritoryData.get(level()).idOf(haunting()); }

    /** The player, standing at x/z, drops the stack: it falls from their hands to the ground. */
    private ItemEntity drop(ServerPlayer p, Item item, int count, double x, double z) {
        // The player is moved to height 64 at x/z before the throw, so the stack lands where the
        // test chose. The returned entity lets a test read how many items the rite or the haunting
        // left in it.
        p.m_6021_(x, 64, z);
        return p.m_36176_(new ItemStack(item, count), true);
    }

    /**
     * A 1000-point hit from a source built from the player's own damage sources. That is far above
     * the 20 health of a fresh player, so each call is a death the haunting can count.
     */
    private void kill(ServerPlayer p) { p.m_6469_(p.m_269291_().m_269264_(), 1000.0F); }

    /**
     * Yields null when the player lacks the capability. Every caller reads a field straight away,
     * so such a player would fail the test with a NullPointerException.
     */
    private CursedfateModVariables.PlayerVariables vars(Player p) {
        return p.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    private <T extends Entity> List<T> all(Class<T> type) {
        // The box starts as the single block at the origin and grows by 200 on every side,
        // spanning about -200..201 on each axis. Entities further out are not returned.
        return level().m_45976_(type, new net.minecraft.world.phys.AABB(BlockPos.f_121853_).m_82400_(200));
    }

    /**
     * Tests call this just before the tick whose random choices they assert on. Any random draw
     * between the seed and that tick, such as one made by a command, would shift the outcome.
     */
    private void seed(long s) { level().f_46441_.m_188584_(s); }

    private boolean said(ServerPlayer p, String text) {
        // Matches a substring of any message the player has received so far, old ones included.
        // Where only new output matters, the tests clear the list or use since().
        return p.messages.stream().anyMatch(m -> m.getString().contains(text));
    }

    private String since(ServerPlayer p, int from) {
        // Joins the messages from index from to the end, each followed by a newline. With five
        // messages and from = 3 it returns the fourth and fifth, which lets a loop see just what
        // one tick produced.
        StringBuilder out = new StringBuilder();
        for (int i = from; i < p.messages.size(); i++) out.append(p.messages.get(i).getString()).append('\n');
        return out.toString();
    }

    /** The sound packets sent to the player at this pitch. */
    private List<ClientboundSoundPacket> sounds(ServerPlayer p, float pitch) {
        // Pitch is compared with exact float equality, so each sound family is told apart by its
        // pitch alone. The tests use 0.7 for footsteps and 0.6 for the creep.
        return p.f_8906_.sent.stream().filter(o -> o instanceof ClientboundSoundPacket s && s.pitch == pitch)
                .map(o -> (ClientboundSoundPacket) o).toList();
    }

    private void lookAt(ServerPlayer p, double x, double y, double z) {
        // Offsets run from the player's eye height to the target point. Through atan2(-dx, dz), a
        // target due +z gives yaw 0 and one due +x gives -90 degrees, the same yaws the login
        // positions use. A target above the eye gives a negative pitch.
        double dx = x - p.m_20185_(), dy = y - p.m_20188_(), dz = z - p.m_20189_();
        p.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        p.m_146926_((float) Math.toDegrees(Math.atan2(-dy, Math.hypot(dx, dz))));
    }

    private void toughen(ServerPlayer p, float health) {
        // The maximum is raised before the current health is set, so the new value is not held at
        // the old maximum of 20.
        p.m_21051_(Attributes.f_22276_).m_22100_(health);
        p.m_21153_(health);
        vars(p).CursedEnegryMax = 1.0E6; // a full reserve: no compulsion
        vars(p).CursedEnegry = 1.0E6;
    }

    /** A body hunting the victim that does not walk, so whatever reaches the prey is one of its moves. */
    private DreadEntity hunter(ServerPlayer victim, double x) {
        // The body stands at z = 0.5 with its movement speed zeroed. Its hunt window opens now and
        // lasts 900 ticks, longer than any hunt test here waits.
        DreadEntity d = body(x, 0.5);
        d.m_21051_(Attributes.f_22279_).m_22100_(0.0);
        d.beginHuntWindow(level(), victim, level().m_46467_(), 900L);
        return d;
    }

    /** A fresh haunting in this phase at this pressure, its first tick on a seeded level random. */
    private void fresh(ServerPlayer p, int phase, int pressure, long seed) {
        // Order matters. Clearing first keeps haunting() at exactly one entry, and pressure is
        // written after the phase command. The seed is set last, so no command draws from the
        // level random before the single tick under test.
        run(p, "/dread clear");
        run(p, "/dread summon 64");
        run(p, "/dread phase " + phase);
        haunting().pressure = pressure;
        seed(seed);
        tick(1);
    }

    /** A body bound to the haunting, standing at x/z on the ground, added to the level. */
    private DreadEntity body(double x, double z) {
        // The body is bound before it is added to the level, so it is never in the world without
        // its haunting. It stands at height 64 with yaw and pitch 0.
        DreadEntity d = CSRegistry.DREAD.get().m_20615_(level());
        d.m_7678_(x, 64, z, 0, 0);
        d.bindHaunting(hauntingId(), haunting());
        level().m_7967_(d);
        return d;
    }

    /**
     * Five stacks go down within a block of 3.5, 3.5: the head, 16 + 5 = 21 fingers, and two more
     * stacks of 1 and 3. After 40 ticks the rite has taken 20 fingers and everything else, leaving
     * one item entity that holds 1 finger. Deaths are then counted per player, so A dying twice
     * counts once. Only C's death, the third distinct one, founds the haunting at block 3, 64, 3
     * with radius 300 and the victims in death order.
     */
    @Test
    void d1_riteOpensFromGroundItemsAndThreeDeathsFoundAHaunting() {
        start();
        ServerPlayer a = login("A"), b = login("B"), c = login("C");
        drop(a, CursedfateMod.MUMMIFIED_HEAD.get(), 1, 3.5, 3.5);
        drop(a, CursedfateMod.SUKUNAS_FINGER.get(), 16, 4.5, 3.5);
        ItemEntity fingers = drop(a, CursedfateMod.SUKUNAS_FINGER.get(), 5, 3.5, 4.5);
        drop(a, Items.f_42686_, 1, 2.5, 3.5);
        drop(a, Items.f_42680_, 3, 3.5, 2.5);
        tick(40);
        assertTrue(said(a, "The rite is open"));
        assertEquals(1, fingers.m_32055_().m_41613_(), "20 fingers taken, the surplus stays");
        assertEquals(1, all(ItemEntity.class).size());
        kill(a);
        assertTrue(said(a, "It has 1. It wants three."));
        server.m_6846_().m_11236_(a, false);
        kill(a); // the same soul counts once
        assertTrue(DreadTerritoryData.get(level()).hauntings.isEmpty());
        kill(b);
        kill(c);
        DreadTerritoryData.Haunting h = haunting();
        assertEquals(new BlockPos(3, 64, 3), BlockPos.m_122022_(h.center));
        assertEquals(300, h.radius);
        assertEquals(List.of("A", "B", "C"), h.victims.stream().map(v -> v.name).toList());
        assertTrue(said(c, "The land is no longer yours."));
    }

    /**
     * The same rite with 19 fingers, one short of the 20 the first test shows it consumes. After
     * 80 ticks there is no message, the head is still there, and a death afterwards founds
     * nothing.
     */
    @Test
    void d1_riteWantsEveryItem() {
        start();
        ServerPlayer a = login("A");
        ItemEntity head = drop(a, CursedfateMod.MUMMIFIED_HEAD.get(), 1, 3.5, 3.5);
        drop(a, CursedfateMod.SUKUNAS_FINGER.get(), 19, 4.5, 3.5);
        drop(a, Items.f_42686_, 1, 2.5, 3.5);
        drop(a, Items.f_42680_, 3, 3.5, 2.5);
        tick(80);
        assertFalse(said(a, "The rite is open"));
        assertTrue(head.m_6084_());
        kill(a);
        assertTrue(DreadTerritoryData.get(level()).hauntings.isEmpty());
    }

    /**
     * Walks the dev commands. Summon takes a radius, and phase changes clear a pending lull while
     * peakPhase remembers the highest phase reached. An out-of-range phase leaves the phase alone,
     * notes hands over the book, and clear removes hauntings together with loose puppets.
     */
    @Test
    void d2_dreadCommands() {
        start();
        ServerPlayer dev = login("Dev");
        assertTrue(run(dev, "/dread summon 40").contains("A haunting claims 40 blocks around 0, 64, 0."));
        DreadTerritoryData.Haunting h = haunting();
        assertEquals(40, h.radius);
        // A pending lull is planted so the next phase command can be seen to reset it to 0.
        h.quietUntil = 5000L;
        assertTrue(run(dev, "/dread phase 3").contains("set to phase 3"));
        assertEquals(3, h.phase);
        assertEquals(0L, h.quietUntil);
        run(dev, "/dread phase 1");
        assertEquals(1, h.phase);
        assertEquals(3, h.peakPhase);
        // Phase 4 is refused, so the phase stays at 1.
        run(dev, "/dread phase 4");
        assertEquals(1, h.phase);
        run(dev, "/dread notes");
        ItemStack book = dev.m_150109_().m_8020_(0);
        assertEquals(Items.f_42615_, book.m_41720_());
        assertEquals("Notes on the Dread", book.m_41783_().m_128461_("title"));
        // The puppet is spawned with no haunting bound to it, yet clear still removes it while
        // reporting only the one haunting.
        DreadPuppetEntity puppet = CSRegistry.DREAD_PUPPET.get().m_20615_(level());
        level().m_7967_(puppet);
        assertTrue(run(dev, "/dread clear").contains("Removed 1 haunting(s)"));
        assertTrue(DreadTerritoryData.get(level()).hauntings.isEmpty());
        assertTrue(puppet.m_213877_());
        // This player joins straight through the player list rather than the login() helper. The
        // assertion expects the command to be refused for want of permission level 2.
        ServerPlayer guest = server.m_6846_().login(new GameProfile(UUID.randomUUID(), "Guest"));
        run(guest, "/dread summon");
        assertTrue(DreadTerritoryData.get(level()).hauntings.isEmpty(), "needs permission 2");
    }
    /**
     * After one tick at phase 3 on seed 3, a body in the combat phase targets the player from at
     * least 31 blocks away. A sound packet has gone out, and provokeUntil lies in the future.
     */
    @Test
    void d3_phaseThreeHuntsTheVictimAndWhispers() {
        start();
        ServerPlayer dev = login("Dev");
        run(dev, "/dread summon 64");
        run(dev, "/dread phase 3");
        seed(3L);
        tick(1);
        DreadEntity hunter = all(DreadEntity.class).stream().filter(d -> d.getPhase() == DreadEntity.PHASE_COMBAT)
                .findFirst().orElseThrow();
        assertEquals(dev, hunter.m_5448_());
        assertTrue(hunter.m_20270_(dev) >= 31.0F, "hidden 32..45 blocks out");
        assertTrue(dev.f_8906_.sent.stream().anyMatch(o -> o instanceof net.minecraft.network.protocol.game.ClientboundSoundPacket));
        assertTrue(haunting().provokeUntil > level().m_46467_());
    }

    /**
     * Tests the pressure threshold for escalation: 219 keeps phase 2, and 220 moves it to 3 on the
     * next tick. A quietUntil 100 ticks ahead forces phase 1 regardless. With the only player
     * moved to x = 200.5, outside the 64 radius, even pressure 300 leaves phase 2 unchanged.
     */
    @Test
    void d3_escalationPressureAndTheLull() {
        start();
        ServerPlayer dev = login("Dev");
        dev.m_7678_(0.5, 64, 0.5, 0, 0);
        run(dev, "/dread summon 64");
        tick(1);
        DreadTerritoryData.Haunting h = haunting();
        assertEquals(1, h.phase);
        run(dev, "/dread phase 2");
        h.pressure = 219;
        tick(1);
        assertEquals(2, h.phase, "pressure under 220 holds phase 2");
        h.pressure = 220;
        tick(1);
        assertEquals(3, h.phase);
        h.quietUntil = level().m_46467_() + 100;
        tick(1);
        assertEquals(1, h.phase, "a lull pins the phase to 1");
        dev.m_7678_(200.5, 64, 0.5, 0, 0);
        run(dev, "/dread phase 2");
        h.pressure = 300;
        tick(1);
        assertEquals(2, h.phase, "without a victim inside it does not escalate");
    }

    /**
     * Bodies from the opening tick on seed 5 are removed first. Of two fingers dropped at the
     * player's feet the haunting takes one, which provokes a hunt: peakPhase reads 3 while the
     * phase stays 1. With the hunter removed, 40 ticks later the haunting reports it is sated, and
     * the remaining finger is left alone.
     */
    @Test
    void d3_aFingerAtTheFeetProvokesAHuntUnlessSated() {
        start();
        ServerPlayer dev = login("Dev");
        run(dev, "/dread summon 64");
        seed(5L);
        tick(1);
        all(DreadEntity.class).forEach(Entity::m_146870_); // no omen statue in the way
        tick(1);
        ItemEntity finger = drop(dev, CursedfateMod.SUKUNAS_FINGER.get(), 2, 0.5, 1.5);
        tick(20);
        assertEquals(1, finger.m_32055_().m_41613_());
        assertTrue(said(dev, "It heard that."));
        assertEquals(3, haunting().peakPhase);
        assertEquals(1, haunting().phase);
        DreadEntity hunter = all(DreadEntity.class).get(0);
        assertEquals(DreadEntity.PHASE_COMBAT, hunter.getPhase());
        hunter.m_146870_();
        tick(40);
        assertTrue(said(dev, "It is sated."));
        assertEquals(1, finger.m_32055_().m_41613_());
    }

    /**
     * A player at CursedEnegry 10 of 100 sits alone in a phase 2 haunting at pressure 40 on seed
     * 1. The whisper comes on the first tick, and the player is dead within 100 more. The death
     * counts as a devouring: the radius grows from 64 to 74, the phase drops to 1, and the lull
     * runs more than 8000 ticks past now.
     */
    @Test
    void d3_compulsionDrivesTheLoneVictimToDeathAndItFeeds() {
        start();
        ServerPlayer dev = login("Dev");
        vars(dev).CursedEnegryMax = 100;
        vars(dev).CursedEnegry = 10;
        run(dev, "/dread summon 64");
        run(dev, "/dread phase 2");
        haunting().pressure = 40;
        seed(1L);
        tick(1);
        assertTrue(said(dev, "...lay it down..."));
        tick(100);
        assertFalse(dev.m_6084_());
        DreadTerritoryData.Haunting h = haunting();
        assertEquals(List.of("Dev"), h.victims.stream().map(v -> v.name).toList());
        assertEquals(74, h.radius);
        assertEquals(1, h.phase);
        assertTrue(h.quietUntil > level().m_46467_() + 20 * 400);
    }
    /**
     * The floor is a 31 x 31 layer of torches at y 64 (961 blocks), with doors on the inner 21 x
     * 21 at y 65. Seeds 3 and 4 each pick one omen, read through the block counts. The first run
     * leaves 960 torches and no open door. The second still leaves 960 torches and exactly 1 open
     * door, so each omen touches a single block.
     */
    @Test
    void d3_omensFootstepsDoorTorchAndTheCluster() {
        start();
        ServerPlayer dev = login("Dev");
        dev.m_7678_(0.5, 64, 0.5, 0, 0);
        for (int x = -15; x <= 15; x++) for (int z = -15; z <= 15; z++) {
            level().m_7731_(new BlockPos(x, 64, z), Blocks.f_50081_.m_49966_(), 3);
            if (Math.abs(x) <= 10 && Math.abs(z) <= 10) level().m_7731_(new BlockPos(x, 65, z), Blocks.f_50154_.m_49966_(), 3);
        }
        for (int i = 0; i < 2; i++) {
            fresh(dev, 1, 0, 3L + i); // the first omen: a torch, then a door
            int torches = 0, open = 0;
            for (int x = -15; x <= 15; x++) for (int z = -15; z <= 15; z++) {
                if (level().m_8055_(new BlockPos(x, 64, z)).m_60713_(Blocks.f_50081_)) torches++;
                var door = level().m_8055_(new BlockPos(x, 65, z));
                if (door.m_60713_(Blocks.f_50154_) && door.m_61143_(BlockStateProperties.f_61446_)) open++;
            }
            assertEquals("960 " + i, torches + " " + open, "only the first one found");
        }
        assertTrue(all(ItemEntity.class).isEmpty(), "the torch breaks without a drop");
        // Seed 2 gives footsteps. In 39 ticks, five pitch 0.7 sounds land 3.5..5 blocks from the
        // player, each 0.7..1.0 radians further round than the one before.
        fresh(dev, 1, 0, 2L); // footsteps
        tick(39);
        List<ClientboundSoundPacket> steps = sounds(dev, 0.7F);
        assertEquals(5, steps.size());
        for (int i = 0; i < steps.size(); i++) {
            ClientboundSoundPacket s = steps.get(i);
            double r = Math.hypot(s.x - 0.5, s.z - 0.5);
            assertTrue(r >= 3.5 && r <= 5.0, "around the victim " + r);
            if (i == 0) continue;
            ClientboundSoundPacket p = steps.get(i - 1);
            // Adding 4 pi before the remainder keeps the angle difference non-negative. For a step
            // from 3.0 to -2.9 radians, (-5.9 + 12.566) % 6.283 = 0.383.
            double turn = (Math.atan2(s.z - 0.5, s.x - 0.5) - Math.atan2(p.z - 0.5, p.x - 0.5) + 4 * Math.PI) % (2 * Math.PI);
            assertTrue(turn >= 0.7 && turn <= 1.0, "circling " + turn);
        }
        // Seed 0 gives a cluster of four decoys mimicking the player, each at least 9 above eye
        // height and 10..24.2 blocks out horizontally. All four stay through 100 unwatched ticks.
        // Once the player faces the first, they are all still there after 26 ticks and all gone
        // after the 27th.
        fresh(dev, 1, 0, 0L); // the cluster
        List<DreadDecoyEntity> cluster = all(DreadDecoyEntity.class);
        assertEquals(4, cluster.size());
        for (DreadDecoyEntity d : cluster) {
            double r = Math.hypot(d.m_20185_() - 0.5, d.m_20189_() - 0.5);
            assertTrue(d.m_20068_() && d.m_20186_() >= dev.m_20188_() + 9.0 && r > 10.0 && r < 24.2, "high up, off to a side");
            assertEquals("Dev", d.m_7770_().getString());
        }
        tick(100);
        assertTrue(cluster.stream().noneMatch(Entity::m_213877_), "holds while nobody looks");
        lookAt(dev, cluster.get(0).m_20185_(), cluster.get(0).m_20188_(), cluster.get(0).m_20189_());
        tick(26);
        assertTrue(cluster.stream().noneMatch(Entity::m_213877_));
        tick(1);
        assertTrue(cluster.stream().allMatch(Entity::m_213877_), "gone shortly after it was seen");
    }

    /**
     * The player faces +z at phase 2, pressure 30 and seed 4, and pitch 0.6 sounds come from
     * behind. Each later sound has a larger z that is still below the player's 0.5, and a volume
     * no lower than the last, ending in the whisper and an effect. On a rerun with the same seed,
     * turning toward the first sound after 30 ticks raises pressure by at least 8 within one tick
     * and stops the sequence for 300 ticks.
     */
    @Test
    void d3_theCreepReachesTheVictimsBackUnlessSpotted() {
        start();
        ServerPlayer dev = login("Dev");
        toughen(dev, 20.0F);
        dev.m_7678_(0.5, 64, 0.5, 0, 0); // looking toward +z
        fresh(dev, 2, 30, 4L);
        tick(200);
        List<ClientboundSoundPacket> creep = sounds(dev, 0.6F);
        assertTrue(creep.size() >= 4);
        for (int i = 1; i < creep.size(); i++) {
            assertTrue(creep.get(i).z > creep.get(i - 1).z && creep.get(i).z < 0.5 && creep.get(i).volume >= creep.get(i - 1).volume,
                    "it closes in from behind, louder");
        }
        assertTrue(said(dev, "...right behind you..."));
        assertTrue(dev.m_21023_(net.minecraft.world.effect.MobEffects.f_216964_));
        // Old packets and messages are cleared so that sounds() and said() only see the rerun.
        dev.f_8906_.sent.clear();
        dev.messages.clear();
        fresh(dev, 2, 30, 4L);
        tick(30);
        ClientboundSoundPacket first = sounds(dev, 0.6F).get(0);
        // The player aims half a block below the sound's recorded height.
        lookAt(dev, first.x, first.y - 0.5, first.z);
        int pressure = haunting().pressure;
        tick(1);
        assertTrue(haunting().pressure >= pressure + 8, "spotted");
        tick(300);
        assertEquals(1, sounds(dev, 0.6F).size(), "it stopped");
        assertFalse(said(dev, "...right behind you..."));
    }

    /**
     * Two passes run on seed 0 at phase 2 and pressure 20, each spawning a lure decoy that mimics
     * the player 10..18 blocks ahead toward +z. In the first pass nobody approaches it: it stays
     * for 900 ticks and is removed on the 901st. The second pass records a devoured victim and
     * moves the player a block from the lure. One tick later the lure is gone, two puppets within
     * 5 blocks target the player, and pressure has risen by at least 10.
     */
    @Test
    void d3_aLureFadesUnnoticedAndShattersIntoPuppetsWhenReached() {
        start();
        ServerPlayer dev = login("Dev");
        toughen(dev, 20.0F);
        dev.m_7678_(0.5, 64, 0.5, 0, 0);
        for (int reached = 0; reached < 2; reached++) {
            fresh(dev, 2, 20, 0L);
            // The lure is told apart from any cluster decoys by failing the same check that the
            // cluster test requires every cluster decoy to pass.
            DreadDecoyEntity lure = all(DreadDecoyEntity.class).stream().filter(d -> !d.m_20068_()).findFirst().orElseThrow();
            assertEquals("Dev", lure.m_7770_().getString());
            double r = lure.m_20270_(dev);
            assertTrue(r >= 10.0 && r <= 18.0 && lure.m_20189_() > 0.5, "in sight, 10..18 blocks ahead: " + r);
            if (reached == 0) {
                tick(900);
                assertFalse(lure.m_213877_());
                tick(1);
                assertTrue(lure.m_213877_(), "unnoticed, it goes after 900 ticks");
                continue;
            }
            haunting().devour(UUID.randomUUID(), "Ghost", 20.0F);
            int pressure = haunting().pressure;
            dev.m_6021_(lure.m_20185_() + 1.0, 64, lure.m_20189_());
            tick(1);
            assertTrue(lure.m_213877_());
            assertEquals(2, all(DreadPuppetEntity.class).stream().filter(p -> p.m_5448_() == dev && p.m_20270_(dev) < 5.0).count(),
                    "two puppets rise around the one who reached it");
            assertTrue(haunting().pressure >= pressure + 10);
        }
    }

    /**
     * A, toughened to 400, spends 21600 ticks (1080 s) in a forced lull while B, at 1000, waits
     * outside the radius. B then joins A at phase 2 with pressure 0 on seed 1. Every tick both are
     * reset to full health, so a single tick's loss can be matched exactly: 23 x 1.72 = 39.56 on A
     * when A turns on themselves, 5 x 1.72 = 8.6 on B for the friend hit, and 22 x 1.72 = 37.84 on
     * B for a strike.
     */
    @Test
    void d3_madnessTurnsTheLongExposedOnThemselvesTheirFriendsOrSavage() {
        start();
        ServerPlayer a = login("A"), b = login("B");
        toughen(a, 400.0F);
        toughen(b, 1000.0F);
        a.m_7678_(0.5, 64, 0.5, 0, 0);
        b.m_7678_(200.5, 64, 0.5, 0, 0); // outside while A's exposure grows
        run(a, "/dread summon 64");
        haunting().quietUntil = Long.MAX_VALUE; // a lull: phase 1, no madness yet
        tick(20 * 1080);
        b.m_7678_(3.5, 64, 0.5, 0, 0);
        run(a, "/dread phase 2");
        haunting().pressure = 0;
        seed(1L);
        int self = 0, friend = 0, savage = 0, strikes = 0, freed = 0, first = -1;
        // The loop stops early only once self, friend and freed are all nonzero, with a cap of
        // 20000 ticks. Savage episodes and strikes are counted along the way.
        for (int t = 0; t < 20000 && (self == 0 || friend == 0 || freed == 0); t++) {
            a.m_21153_(400.0F);
            b.m_21153_(1000.0F);
            a.f_19802_ = b.f_19802_ = 0; // each tick is measured from full health, past any hurt cooldown
            b.m_6021_(3.5, 64, 0.5); // B stays at A's side
            float ha = a.m_21223_(), hb = b.m_21223_();
            int ma = a.messages.size(), mb = b.messages.size();
            tick(1);
            String na = since(a, ma), nb = since(b, mb);
            if (na.contains("...it was not me...")) { self++; assertEquals(23.0F * 1.72F, ha - a.m_21223_(), 1.0E-3F); }
            if (nb.contains("...A?...")) { friend++; assertEquals(5.0F * 1.72F, hb - b.m_21223_(), 1.0E-3F); }
            if (nb.contains("A is coming for you.")) savage++;
            if (Math.abs(hb - b.m_21223_() - 22.0F * 1.72F) < 1.0E-3F) strikes++;
            if (na.contains("...it lets you go...")) freed++;
            if (first < 0 && self + friend + savage > 0) first = t;
        }
        assertFalse(said(b, "...it was not me...") || said(b, "Your body is not yours."), "B has not been inside long enough");
        assertTrue(first >= 400 && first < 2000, "the first episode comes 400..1199 ticks out (later if a body is out): " + first);
        assertTrue(self > 0 && friend > 0 && savage >= freed && strikes > 0 && freed > 0,
                self + " " + friend + " " + savage + " " + strikes + " " + freed);
    }

    /**
     * At y 200, with no ground near, phase 3 runs at pressure 200 on seed 1 until the phase drops.
     * The loop records phaseTicks and pressure before each tick, so afterwards they hold the
     * values from just before the tick that left the peak. The checks are: at least 8400 ticks of
     * peak, a lull ending 8400..21600 ticks from now, and pressure at least 115 below the recorded
     * value. Another 1300 ticks leave the phase at 1.
     */
    @Test
    void d3_aLongPeakWithdrawsIntoALull() {
        start();
        ServerPlayer dev = login("Dev");
        toughen(dev, 20.0F);
        dev.m_7678_(0.5, 200, 0.5, 0, 0); // no ground in reach: no hunt body comes
        run(dev, "/dread summon 64");
        run(dev, "/dread phase 3");
        DreadTerritoryData.Haunting h = haunting();
        h.pressure = 200;
        seed(1L);
        long peak = 0;
        int pressure = 0;
        for (int t = 0; t < 30000 && h.phase == 3; t++) {
            peak = h.phaseTicks;
            pressure = h.pressure;
            tick(1);
        }
        assertEquals(1, h.phase);
        assertTrue(peak >= 8400, "not before 8400 ticks of peak: " + peak);
        long now = level().m_46467_();
        assertTrue(h.quietUntil >= now + 20 * 420 && h.quietUntil <= now + 20 * 1080, "quiet 420..1079 s");
        assertTrue(h.pressure <= pressure - 115, "pressure falls by 120");
        tick(1300);
        assertEquals(1, h.phase, "it stays quiet");
    }

    /**
     * B, at CursedEnegry 200 of 500, summons radius 50. After 20 ticks a veil packet has reached B
     * and CursedEnegry stands at 155, down 45. Raised to 400 inside, it ends the next 20 ticks at
     * 110, which is 155 - 45. With the pendant in B's inventory, the next 20 ticks leave it at 110
     * and send exactly one veil packet.
     */
    @Test
    void d4_territoryVeilsAndDrainsAndFencesSpawns() {
        start();
        login("Dev");
        ServerPlayer b = login("B");
        vars(b).CursedEnegryMax = 500;
        vars(b).CursedEnegry = 200;
        run(b, "/dread summon 50");
        tick(20);
        assertTrue(b.f_8906_.sent.stream().anyMatch(o -> o instanceof S2CDreadVeil));
        assertEquals(155.0, vars(b).CursedEnegry);
        vars(b).CursedEnegry = 400; // gained inside: drained back to the ceiling, then on
        tick(20);
        assertEquals(110.0, vars(b).CursedEnegry);
        b.m_150109_().m_36054_(new ItemStack(CSRegistry.DREAD_PENDANT.get()));
        b.f_8906_.sent.clear();
        tick(20);
        assertEquals(110.0, vars(b).CursedEnegry, "the pendant wards its bearer");
        assertEquals(1, b.f_8906_.sent.stream().filter(o -> o instanceof S2CDreadVeil).count(), "the veil lifts");
        DreadPuppetEntity mob = CSRegistry.DREAD_PUPPET.get().m_20615_(level());
        // Spawn fencing is tried for every spawn type at x 10, z 10, inside the radius of 50, and
        // at x 60, z 10, outside it. Inside, exactly the four listed types are cancelled; outside,
        // none are.
        for (MobSpawnType type : MobSpawnType.values()) {
            MobSpawnEvent.FinalizeSpawn in = new MobSpawnEvent.FinalizeSpawn(mob, level(), 10, 10, type);
            MinecraftForge.EVENT_BUS.post(in);
            assertEquals(List.of(MobSpawnType.NATURAL, MobSpawnType.CHUNK_GENERATION, MobSpawnType.PATROL,
                    MobSpawnType.STRUCTURE).contains(type), in.isSpawnCancelled(), type.name());
            MobSpawnEvent.FinalizeSpawn out = new MobSpawnEvent.FinalizeSpawn(mob, level(), 60, 10, type);
            MinecraftForge.EVENT_BUS.post(out);
            assertFalse(out.isSpawnCancelled());
        }
    }

    /**
     * A body's swing at a 20-health player takes 9 points, leaving 11, and a heal while wounded
     * does nothing. After the body is removed, a 4-point heal 161 ticks later brings health to 15.
     * Then, after 2400 ticks inside during a lull, a fresh body's swing at full health removes 9
     * plus 0.18 of its attack attribute.
     */
    @Test
    void d4_blowCapHealLockAndTheDangerHit() {
        start();
        ServerPlayer dev = login("Dev");
        run(dev, "/dread summon 50");
        DreadEntity d = body(2.5, 0.5);
        assertTrue(d.m_7327_(dev)); // a 20-point swing, capped at 45% of 20
        assertEquals(11.0F, dev.m_21223_());
        dev.m_5634_(4.0F);
        assertEquals(11.0F, dev.m_21223_(), "wounded: no healing");
        d.m_146870_();
        tick(161);
        dev.m_5634_(4.0F);
        assertEquals(15.0F, dev.m_21223_());
        // Two minutes inside (danger x1.18): a landed swing adds a second hit of 0.18 x its attack.
        haunting().quietUntil = Long.MAX_VALUE;
        tick(20 * 120);
        dev.m_21153_(20.0F);
        DreadEntity e = body(2.5, 0.5);
        assertTrue(e.m_7327_(dev));
        assertEquals(20.0F - 9.0F - 0.18F * (float) e.m_21133_(Attributes.f_22281_), dev.m_21223_(), 1.0E-4F);
    }
    /**
     * Reads the private bossBar field by reflection. If the field is renamed, every test using
     * this helper throws instead of asserting.
     */
    private static Collection<?> bossBarViewers(DreadEntity d) throws ReflectiveOperationException {
        Field f = DreadEntity.class.getDeclaredField("bossBar");
        f.setAccessible(true);
        return ((net.minecraft.server.level.ServerBossEvent) f.get(d)).m_8324_();
    }

    /**
     * The bodies from seed 7's opening tick are removed, and A is left at 5 health beside a fresh
     * body whose hunt window targets A. The first tick's swing kills A, and A is devoured: the
     * radius becomes 64 + 10 = 74, the body is removed and a lull starts. The body's boss bar has
     * no viewers, and the haunting's own health stays above 0.
     */
    @Test
    void d5_killingAPlayerDevoursThemAndTheBodyGoesHome() throws Exception {
        start();
        ServerPlayer a = login("A"), b = login("B");
        run(a, "/dread summon 64");
        seed(7L);
        tick(1);
        all(DreadEntity.class).forEach(Entity::m_146870_);
        b.m_7678_(6.5, 64, 6.5, 0, 0);
        a.m_21153_(5.0F);
        DreadEntity d = body(2.5, 0.5);
        d.beginHuntWindow(level(), a, level().m_46467_(), 900L);
        tick(1); // its melee swing kills A
        assertFalse(a.m_6084_());
        DreadTerritoryData.Haunting h = haunting();
        assertEquals(List.of("A"), h.victims.stream().map(v -> v.name).toList());
        assertEquals(74, h.radius);
        assertTrue(d.m_213877_());
        assertTrue(h.quietUntil > level().m_46467_(), "fed: it withdraws");
        assertTrue(bossBarViewers(d).isEmpty(), "the dissolved body's bar does not come back");
        assertTrue(h.health > 0.0F);
    }

    /**
     * The body is ordered toward x = 4.0 at speed 1.0, starting 1.5 blocks short, and covers half
     * of its 0.33 step: 2.5 + 0.165 = 2.665 after two ticks, still stalking. A player's 10-point
     * hit leaves it at 998.8, switches it to combat and sets provokeUntil to now plus the cooldown
     * constant. With the katana in hand, a 1-point hit takes a further 150 x 0.2 = 30, down to
     * 968.8.
     */
    @Test
    void d5_itEasesInNearItsGoalAndAPlayerHitProvokesWithScaledDamage() {
        start();
        ServerPlayer dev = login("Dev");
        run(dev, "/dread summon 64");
        DreadEntity d = body(2.5, 0.5);
        d.m_21573_().m_26519_(4.0, 64, 0.5, 1.0); // 1.5 blocks off: half its speed of 0.33
        tick(2);
        assertEquals(2.665, d.m_20185_(), 1.0E-6);
        assertEquals(DreadEntity.PHASE_STALK, d.getPhase());
        d.m_6469_(dev.m_269291_().m_269075_(dev), 10.0F);
        assertEquals(998.8F, d.m_21223_(), 0.001F); // x0.2 onto the bar, then armor 10
        assertEquals(DreadEntity.PHASE_COMBAT, d.getPhase());
        assertEquals(level().m_46467_() + DreadEntity.PROVOKE_COOLDOWN_TICKS, haunting().provokeUntil);
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(CursedfateMod.SPLIT_SOUL_KATANA.get()));
        d.f_19802_ = 0; // past the first hit's cooldown
        d.m_6469_(dev.m_269291_().m_269075_(dev), 1.0F);
        assertEquals(968.8F, d.m_21223_(), 0.001F); // a fixed 150, no armor
    }

    /**
     * A 400-health player under a hunt window is grabbed by tick 61, and one tick later is held
     * 2.6 above the body. A 210-point hit on the body then breaks the hold within a tick.
     */
    @Test
    void d5_huntGrabsAndTheHoldBreaksUnderDamage() {
        start();
        ServerPlayer dev = login("Dev");
        run(dev, "/dread summon 64");
        dev.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(400.0);
        dev.m_21153_(400.0F);
        DreadEntity d = body(2.5, 0.5);
        d.beginHuntWindow(level(), dev, level().m_46467_(), 900L);
        tick(61);
        assertTrue(said(dev, "It has you."));
        assertTrue(d.isCarrying());
        tick(1);
        assertEquals(d.m_20186_() + 2.6, dev.m_20186_(), 0.01, "held over its head");
        d.m_6469_(dev.m_269291_().m_269075_(dev), 210.0F); // 25.2 bar points
        tick(1);
        assertFalse(d.isCarrying());
    }

    /**
     * The setup matches the kill test, except that A at 400 health is grabbed first. Dropped to 1
     * health, A dies within 20 ticks of the hold and is devoured, and the body goes with its boss
     * bar emptied.
     */
    @Test
    void d5_aKillInTheHoldAlsoEndsTheBody() throws Exception {
        start();
        ServerPlayer a = login("A"), b = login("B");
        run(a, "/dread summon 64");
        tick(1);
        all(DreadEntity.class).forEach(Entity::m_146870_);
        b.m_7678_(6.5, 64, 6.5, 0, 0);
        a.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(400.0);
        a.m_21153_(400.0F);
        DreadEntity d = body(2.5, 0.5);
        d.beginHuntWindow(level(), a, level().m_46467_(), 900L);
        tick(61);
        assertTrue(d.isCarrying());
        a.m_21153_(1.0F);
        tick(20); // the hold's squeeze kills A
        assertFalse(a.m_6084_());
        assertEquals(List.of("A"), haunting().victims.stream().map(v -> v.name).toList());
        assertTrue(d.m_213877_());
        assertTrue(bossBarViewers(d).isEmpty());
    }

    /**
     * With radius 16, the player stands outside at x 30.5, facing the statue at 10.5, 0.5, while a
     * second statue at 0.5, 10.5 is off to the side. The unwatched one, with a 30-tick window, is
     * gone at tick 31 without raising pressure. The watched one, with a 200-tick window, is gone
     * by tick 40, raising pressure to 14 and applying an effect, while the haunting's health stays
     * 1000.
     */
    @Test
    void d5_statueGoesWhenStaredAtOrWhenItsWindowEnds() {
        start();
        ServerPlayer dev = login("Dev");
        run(dev, "/dread summon 16");
        dev.m_7678_(30.5, 64, 0.5, 90.0F, 0.0F); // outside, looking toward -x
        DreadTerritoryData.Haunting h = haunting();
        DreadEntity stared = body(10.5, 0.5);
        stared.beginStatue(level().m_46467_(), 200);
        DreadEntity unseen = body(0.5, 10.5);
        unseen.beginStatue(level().m_46467_(), 30);
        tick(31);
        assertTrue(unseen.m_213877_());
        assertFalse(stared.m_213877_());
        assertEquals(0, h.pressure);
        tick(9);
        assertTrue(stared.m_213877_());
        assertEquals(14, h.pressure);
        assertTrue(dev.m_21023_(net.minecraft.world.effect.MobEffects.f_216964_));
        assertEquals(1000.0F, h.health);
    }

    /**
     * A 100000-point hit from the player ends the haunting at once and scatters drops. Counted
     * across all item entities, they are 4..6 residue, 1 shard and 1 pendant.
     */
    @Test
    void d5_slainDreadEndsTheHauntingAndDrops() {
        start();
        ServerPlayer dev = login("Dev");
        run(dev, "/dread summon 64");
        DreadEntity d = body(2.5, 0.5);
        d.m_6469_(dev.m_269291_().m_269075_(dev), 100000.0F);
        assertTrue(DreadTerritoryData.get(level()).hauntings.isEmpty());
        int residue = 0, shards = 0, pendants = 0;
        for (ItemEntity e : all(ItemEntity.class)) {
            Item item = e.m_32055_().m_41720_();
            if (item == CursedfateMod.SPECIAL_GRADE_RESIDUE.get()) residue += e.m_32055_().m_41613_();
            if (item == CursedfateMod.EVOLUTION_SHARD.get()) shards += e.m_32055_().m_41613_();
            if (item == CSRegistry.DREAD_PENDANT.get()) pendants += e.m_32055_().m_41613_();
        }
        assertTrue(residue >= 4 && residue <= 6, "residue " + residue);
        assertEquals(1, shards);
        assertEquals(1, pendants);
    }
    /**
     * The victim stands 5 blocks from the motionless hunter at x 2.5, B stands 8 blocks the other
     * way, and a torch sits 4.5 blocks from the body. On the 60th tick the smash takes 14 x 1.15 =
     * 16.1 from the victim, leaves B whole, sets the victim's motion to exactly 1.2 along x and
     * 0.75 up, and removes the torch. Once released, the body leaps along x only, rising at
     * min(1.1, 0.55 + 0.12 x height gap); a gap of 2 gives 0.79.
     */
    @Test
    void d5_theSmashThrowsThoseCloseAndSnuffsLightsThenItLeapsAtThemAbove() {
        start();
        ServerPlayer dev = login("Dev"), b = login("B");
        run(dev, "/dread summon 64");
        toughen(dev, 400.0F);
        dev.m_7678_(7.5, 64, 0.5, 0, 0);
        b.m_7678_(-5.5, 64, 0.5, 0, 0); // 8 blocks out on the other side
        level().m_7731_(new BlockPos(-2, 64, 0), Blocks.f_50081_.m_49966_(), 3); // near it, far from the victim
        seed(2L);
        DreadEntity d = hunter(dev, 2.5);
        d.m_20242_(true); // kept off the ground, so it cannot leap before the smash
        tick(59);
        assertEquals(400.0F, dev.m_21223_());
        tick(1); // the beat: 5 blocks off, too far for the grab
        assertEquals(400.0F - 14.0F * 1.15F, dev.m_21223_(), 1.0E-3F); // its 14 attack, +15%
        assertEquals(20.0F, b.m_21223_());
        assertTrue(dev.m_20184_().f_82479_ == 1.2 && dev.m_20184_().f_82480_ == 0.75, "thrown away and up");
        assertTrue(level().m_8055_(new BlockPos(-2, 64, 0)).m_60795_(), "its lights go out");
        d.m_20242_(false); // it lands, then leaps
        for (int i = 0; i < 10 && d.m_20184_().f_82480_ < 0.5; i++) tick(1);
        Vec3 leap = d.m_20184_(), gap = dev.m_20182_().m_82546_(d.m_20182_());
        assertTrue(leap.f_82479_ > 0.0 && leap.f_82481_ == 0.0, "it leaps at its prey");
        assertEquals(Math.min(1.1, 0.55 + gap.f_82480_ * 0.12), leap.f_82480_, 1.0E-9);
    }

    /**
     * The prey starts 8 blocks from the motionless hunter and is moved 2 blocks further along +x
     * every tick. Within 40 ticks the hunter must be carrying it. It must also end beyond x 50,
     * which it can only reach by its own lunge, since it cannot walk.
     */
    @Test
    void d5_aRunnerIsLungedAtAndCaughtFromBehind() {
        start();
        ServerPlayer dev = login("Dev");
        run(dev, "/dread summon 64");
        seed(2L);
        dev.m_7678_(10.5, 64, 0.5, -90.0F, 0); // running toward +x
        DreadEntity d = hunter(dev, 2.5);
        for (int i = 0; i < 40 && !d.isCarrying(); i++) {
            dev.m_6021_(dev.m_20185_() + 2.0, 64, 0.5);
            tick(1);
        }
        assertTrue(d.isCarrying(), "caught before its 60-tick beat");
        assertTrue(d.m_20185_() > 50.0, "it fell short and came out behind the prey: " + d.m_20185_());
    }

    /**
     * A column of three blocks at x 3, y 64..66, topped by a different block at y 67, stands
     * between the hunter and a player 10 blocks off. After 100 ticks the three lower blocks are
     * gone and the top one stays. The pull message comes on tick 241, not 240. The next tick gives
     * the player an effect at amplifier 128 and motion of -0.3 along x, toward the body, and 40
     * ticks later the player is within 5 blocks.
     */
    @Test
    void d5_stalledItDigsTowardItsPreyAndThenPullsThemIn() {
        start();
        ServerPlayer dev = login("Dev");
        run(dev, "/dread summon 64");
        seed(2L);
        dev.m_7678_(12.5, 64, 0.5, 90.0F, 0);
        for (int y = 64; y < 67; y++) level().m_7731_(new BlockPos(3, y, 0), Blocks.f_50069_.m_49966_(), 3);
        level().m_7731_(new BlockPos(3, 67, 0), Blocks.f_50080_.m_49966_(), 3);
        DreadEntity d = hunter(dev, 2.5);
        d.m_20242_(true); // never on the ground, so it does not leap at the wall
        tick(100);
        for (int y = 64; y < 67; y++) assertTrue(level().m_8055_(new BlockPos(3, y, 0)).m_60795_(), "dug " + y);
        assertTrue(level().m_8055_(new BlockPos(3, 67, 0)).m_60713_(Blocks.f_50080_), "too hard");
        tick(140);
        assertFalse(said(dev, "...COME..."));
        tick(1);
        assertTrue(said(dev, "...COME..."), "12 s out of reach");
        tick(1);
        assertEquals(128, dev.m_21124_(net.minecraft.world.effect.MobEffects.f_19603_).m_19564_(), "no jumping away");
        assertEquals(-0.3, dev.m_20184_().f_82479_, 1.0E-9, "dragged toward it");
        tick(40);
        assertTrue(d.m_20270_(dev) < 5.0, "reeled in to its reach");
    }

    /**
     * A stands 4 blocks to one side of a motionless body and hits it for 10, while B, 4 blocks to
     * the other side, hits for 2. Within 10 ticks the body carries A off, tells each player, and
     * stands at x 40.5, 34 blocks past A's start. A 210-point hit from B, the size that breaks the
     * grab test's hold, leaves the abduction intact, while a 500-point hit ends it.
     */
    @Test
    void d5_ofTwoAttackersTheMostThreateningIsCarriedOff() {
        start();
        ServerPlayer a = login("A"), b = login("B");
        run(a, "/dread summon 64");
        seed(2L);
        a.m_7678_(6.5, 64, 0.5, 0, 0);
        b.m_7678_(-1.5, 64, 0.5, 0, 0);
        DreadEntity d = body(2.5, 0.5);
        d.m_21051_(Attributes.f_22279_).m_22100_(0.0);
        d.m_6469_(a.m_269291_().m_269075_(a), 10.0F);
        d.f_19802_ = 0; // past each hit's cooldown
        d.m_6469_(b.m_269291_().m_269075_(b), 2.0F);
        tick(10);
        assertTrue(said(a, "It has you, and no one is coming."));
        assertTrue(said(b, "It took A."));
        assertEquals(40.5, d.m_20185_(), 1.0E-6, "34 blocks out, away from the group");
        d.m_6469_(b.m_269291_().m_269075_(b), 210.0F); // 25.2 bar points would open an ordinary hold
        tick(1);
        assertTrue(d.isCarrying());
        d.f_19802_ = 0;
        d.m_6469_(b.m_269291_().m_269075_(b), 500.0F);
        tick(1);
        assertFalse(d.isCarrying(), "75 bar points open an abduction");
    }

    /**
     * A victim with a random id and the name Ghost is recorded before seed 2's first tick, and the
     * puppet that rises carries that id and name. Held still with the player 10 blocks off, within
     * 20 ticks it targets the player, takes their 20 maximum health and lurches closer; 3600 ticks
     * later it is gone. A decoy mimicking the player rejects a hit and is removed. One with no
     * mimic set lasts 2400 ticks and goes on the 2401st.
     */
    @Test
    void d6_puppetsWearTheDevouredAndDecoysBreakOnAHit() {
        start();
        ServerPlayer dev = login("Dev");
        run(dev, "/dread summon 64");
        UUID ghost = UUID.randomUUID();
        haunting().devour(ghost, "Ghost", 30.0F);
        seed(2L);
        tick(1);
        DreadPuppetEntity puppet = all(DreadPuppetEntity.class).get(0);
        assertEquals(ghost, puppet.getBodyId());
        assertEquals("Ghost", puppet.m_7770_().getString());
        puppet.m_21051_(Attributes.f_22279_).m_22100_(0.0); // it does not walk: only its lurch moves it
        dev.m_6021_(puppet.m_20185_(), 64, puppet.m_20189_() + 10.0); // walks up to it, inside its 20-block lurch
        double before = puppet.m_20270_(dev);
        tick(20);
        assertEquals(dev, puppet.m_5448_());
        assertEquals(20.0F, puppet.m_21233_(), "it takes on its target's max health");
        assertTrue(puppet.m_20270_(dev) < before, "it lurches closer");
        tick(3600);
        assertTrue(puppet.m_213877_(), "dissolves after its lifetime");
        DreadDecoyEntity decoy = CSRegistry.DREAD_DECOY.get().m_20615_(level());
        decoy.setMimic(dev.m_20148_(), "Dev");
        level().m_7967_(decoy);
        assertFalse(decoy.m_6469_(dev.m_269291_().m_269075_(dev), 1.0F));
        assertTrue(decoy.m_213877_());
        DreadDecoyEntity lone = CSRegistry.DREAD_DECOY.get().m_20615_(level());
        level().m_7967_(lone);
        tick(2400);
        assertFalse(lone.m_213877_());
        tick(1);
        assertTrue(lone.m_213877_(), "an untouched decoy fades after 2400 ticks");
    }

    /**
     * On the client, 40 ticks inside a fresh haunting load the first post effect. They also bring
     * the second terrain fog value for a distance of 192 to between 64 and 160, and lower the red
     * and raise the blue of the fog color. A veil of 1.0 sent directly moves the effect to one of
     * four higher stages within 60 ticks. 200 ticks after clearing, no post effect is loaded.
     */
    @Test
    void d7_veilReachesTheClientPostEffectAndFog() {
        start();
        ServerPlayer dev = login("Dev");
        run(dev, "/dread summon 64");
        Minecraft mc = Minecraft.m_91087_();
        tick(40);
        assertEquals("cursedsecrets:shaders/post/dread0.json", mc.f_91063_.m_109149_().m_110022_());
        float[] fog = FogRenderer.setupFog(FogRenderer.FogMode.FOG_TERRAIN, 192.0F);
        assertTrue(fog[1] < 160.0F && fog[1] > 64.0F);
        float[] color = FogRenderer.setupColor(0.6F, 0.3F, 0.3F);
        assertTrue(color[0] < 0.6F && color[2] > 0.3F, "toward grey");
        CSNetwork.toClient(dev, new S2CDreadVeil(1.0F));
        tick(60);
        assertTrue(mc.f_91063_.m_109149_().m_110022_().matches("cursedsecrets:shaders/post/dread[1-4]\\.json"));
        run(dev, "/dread clear");
        tick(200);
        assertNull(mc.f_91063_.m_109149_(), "the veil lifts and our effect goes");
    }

    /**
     * Using the pendant announces the hunger and starts the item cooldown, along with a stored tag
     * set to now plus COOLDOWN_TICKS. Over the next 20 ticks B, 10 blocks off with 200, loses 110
     * x (0.33 + 0.67 x 40 / 50) = 110 x 0.866 = 95.26. The user gains exactly that, so their
     * CursedEnegry starts from 0. A further 20 ticks bring an effect.
     */
    @Test
    void d8_pendantUseDrainsOthersIntoTheBearer() {
        start();
        ServerPlayer dev = login("Dev"), b = login("B");
        b.m_7678_(10.5, 64, 0.5, 0, 0);
        vars(b).CursedEnegry = 200;
        ItemStack pendant = new ItemStack(CSRegistry.DREAD_PENDANT.get());
        dev.m_21008_(InteractionHand.MAIN_HAND, pendant);
        tick(1);
        dev.f_8941_.m_6261_(dev, level(), pendant, InteractionHand.MAIN_HAND);
        assertTrue(said(dev, "The hunger is yours now."));
        assertTrue(dev.m_36335_().m_41519_(pendant.m_41720_()));
        long now = level().m_46467_();
        assertEquals(now + DreadPendantItem.COOLDOWN_TICKS, dev.getPersistentData().m_128454_(DreadPendantItem.TAG_COOLDOWN_UNTIL));
        tick(20);
        double pull = 110.0 * (0.33 + 0.67 * 40.0 / 50.0); // 10 blocks off
        assertEquals(200.0 - pull, vars(b).CursedEnegry, 1.0E-6);
        assertEquals(pull, vars(dev).CursedEnegry, 1.0E-6);
        tick(20);
        assertTrue(dev.m_21023_(net.minecraft.world.effect.MobEffects.f_19605_));
        // the ward: no compulsion for its bearer where the same lone, drained victim is driven without it
        vars(dev).CursedEnegryMax = 100;
        vars(dev).CursedEnegry = 10;
        // B moves out past the 64 radius, leaving the bearer as the lone player inside, as in the
        // compulsion test.
        b.m_7678_(100.5, 64, 0.5, 0, 0);
        run(dev, "/dread summon 64");
        run(dev, "/dread phase 2");
        haunting().pressure = 40;
        seed(1L);
        tick(1);
        assertFalse(said(dev, "...lay it down..."));
    }

    @Test
    void d9_mixinsNameTheirTargetsAndTheirHandlersRun() throws Exception {
        start();
        ServerPlayer dev = login("Dev");
        com.google.gson.JsonObject cfg = new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("cursedsecrets.mixins.json"))).getAsJsonObject();
        assertEquals(List.of("DreadAbilityNameMixin", "PendantAbilityMixin", "PendantBindButtonMixin"),
                names(cfg.getAsJsonArray("mixins")));
        assertEquals(List.of("DreadIconStripMixin", "DreadMenuIconMixin"),
                names(cfg.getAsJsonArray("client")));
        // @Mixin is kept in the class files only, @Inject and @Redirect at run time too: read them as Mixin does
        int checked = 0;
        for (String name : List.of("DreadAbilityNameMixin", "PendantAbilityMixin", "PendantBindButtonMixin",
                "DreadIconStripMixin", "DreadMenuIconMixin")) {
            org.objectweb.asm.tree.ClassNode node = new org.objectweb.asm.tree.ClassNode();
            new org.objectweb.asm.ClassReader(getClass().getClassLoader().getResourceAsStream(
                    "net/privomex/cursedsecrets/mixin/" + name + ".class")).accept(node, 0);
            var mixin = ann(node.invisibleAnnotations, "Mixin");
            assertEquals(Boolean.FALSE, mixin.get("remap"), name);
            Object targets = mixin.get("targets");
            for (Object target : targets instanceof List<?> l ? l : List.of(targets)) {
                Class<?> t = Class.forName((String) target);
                for (org.objectweb.asm.tree.MethodNode h : node.methods) {
                    var inject = ann(h.visibleAnnotations, "Inject");
                    var redirect = ann(h.visibleAnnotations, "Redirect");
                    if (inject.isEmpty() && redirect.isEmpty()) continue;
                    checked++;
                    // The lookahead split turns name(Ljava/lang/String;)V into the name and
                    // (Ljava/lang/String;)V, or leaves just the name when no descriptor follows
                    // it.
                    String[] method = ((List<?>) (inject.isEmpty() ? redirect : inject).get("method")).get(0).toString().split("(?=\\()");
                    assertTrue(List.of(t.getDeclaredMethods()).stream().anyMatch(x -> x.getName().equals(method[0])
                            && (method.length == 1 || org.objectweb.asm.Type.getMethodDescriptor(x).equals(method[1]))), target + "." + method[0]);
                    if (redirect.isEmpty()) continue;
                    assertEquals(Boolean.FALSE, redirect.get("remap"), name);
                    // The At target reads as Lowner/Path;name(desc). The owner runs from after the
                    // L to the semicolon, the name from there to the parenthesis, and the
                    // descriptor is the rest.
                    String at = (String) ann(List.of((org.objectweb.asm.tree.AnnotationNode) redirect.get("at")), "At").get("target");
                    Class<?> owner = Class.forName(at.substring(1, at.indexOf(';')).replace('/', '.'));
                    String called = at.substring(at.indexOf(';') + 1, at.indexOf('(')), desc = at.substring(at.indexOf('('));
                    assertTrue(List.of(owner.getMethods()).stream().anyMatch(x -> x.getName().equals(called)
                            && org.objectweb.asm.Type.getMethodDescriptor(x).equals(desc)), at);
                }
            }
        }
        assertEquals(8, checked, "one handler in each of the 8 targets");
        // the handlers, with the pendant in the cursed accessory slot
        CursedfateModVariables.PlayerVariables v = vars(dev);
        v.CursedAccessories = new ItemStack(CSRegistry.DREAD_PENDANT.get());
        v.AbilityToCast = 93;
        v.AbilityToBind = 93;
        v.syncPlayerVariables(dev);
        // Handlers are called as static methods with callback objects built by hand, so
        // cancellation and return values can be read straight back.
        CallbackInfo ci = new CallbackInfo("execute", true);
        handler("PendantAbilityMixin").invoke(null, level(), 0.0, 64.0, 0.0, dev, ci);
        assertTrue(ci.isCancelled());
        assertTrue(dev.getPersistentData().m_128454_(DreadPendantItem.TAG_ACTIVE_UNTIL) > level().m_46467_());
        CallbackInfo again = new CallbackInfo("execute", true);
        handler("PendantAbilityMixin").invoke(null, level(), 0.0, 64.0, 0.0, dev, again);
        // A second use while the active tag is still in the future is also cancelled and tells the
        // player the power is still gathering.
        assertTrue(again.isCancelled() && said(dev, "still gathering"));
        CallbackInfoReturnable<Boolean> bind = new CallbackInfoReturnable<>("execute", true, false);
        handler("PendantBindButtonMixin").invoke(null, dev, bind);
        assertTrue(bind.getReturnValueZ());
        CallbackInfoReturnable<String> line = new CallbackInfoReturnable<>("execute", true);
        handler("DreadAbilityNameMixin").invoke(null, dev, 1.0, line);
        assertTrue(line.getReturnValue().contains("Dread"));
        CallbackInfoReturnable<String> none = new CallbackInfoReturnable<>("execute", true);
        handler("DreadAbilityNameMixin").invoke(null, dev, 6.0, none);
        assertEquals("", none.getReturnValue());
        GuiGraphics gfx = new GuiGraphics();
        ResourceLocation sheet = new ResourceLocation("cursedfate", "textures/screens/abilities.png");
        // Two strip draws at u 1302 and 1288 and one menu draw at 1302 must blit the pendant icon,
        // then the sheet, then the icon, so only u 1302 is swapped.
        handler("DreadIconStripMixin").invoke(null, gfx, sheet, 0, 0, 1302.0F, 0.0F, 14, 14, 2048, 14);
        handler("DreadIconStripMixin").invoke(null, gfx, sheet, 0, 0, 1288.0F, 0.0F, 14, 14, 2048, 14);
        Object menu = Class.forName("net.privomex.cursedsecrets.mixin.DreadMenuIconMixin").getDeclaredConstructor().newInstance();
        handler("DreadMenuIconMixin").invoke(menu, gfx, sheet, 0, 0, 1302.0F, 0.0F, 14, 14, 2048, 14);
        ResourceLocation icon = new ResourceLocation("cursedsecrets", "textures/item/dread_ability.png");
        assertEquals(List.of(icon, sheet, icon), gfx.blits);
        v.CursedAccessories = ItemStack.f_41583_;
        v.syncPlayerVariables(dev);
        CallbackInfo plain = new CallbackInfo("execute", true);
        handler("PendantAbilityMixin").invoke(null, level(), 0.0, 64.0, 0.0, dev, plain);
        assertFalse(plain.isCancelled(), "without the pendant Cursed Fate handles it");
    }

    /**
     * ASM keeps an annotation's values as one flat list of alternating names and values, hence the
     * step of two. Annotations match on a descriptor ending in /Name;. A null list or a missing
     * annotation gives an empty map, which callers treat as absent.
     */
    private static java.util.Map<String, Object> ann(List<org.objectweb.asm.tree.AnnotationNode> list, String simple) {
        java.util.Map<String, Object> out = new java.util.HashMap<>();
        for (var a : list == null ? List.<org.objectweb.asm.tree.AnnotationNode>of() : list) {
            if (!a.desc.endsWith("/" + simple + ";")) continue;
            for (int i = 0; i < a.values.size(); i += 2) out.put((String) a.values.get(i), a.values.get(i + 1));
        }
        return out;
    }

    /**
     * Keeps the array's order, so the config comparison also checks the order.
     */
    private static List<String> names(com.google.gson.JsonArray a) {
        List<String> out = new java.util.ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /**
     * Returns the first declared method whose name starts with cursedsecrets$. Since
     * getDeclaredMethods has no set order, this relies on each mixin having just one such method.
     * Throws an AssertionError naming the mixin when there is none.
     */
    private static Method handler(String mixin) throws ClassNotFoundException {
        for (Method m : Class.forName("net.privomex.cursedsecrets.mixin." + mixin).getDeclaredMethods()) {
            if (m.getName().startsWith("cursedsecrets$")) { m.setAccessible(true); return m; }
        }
        throw new AssertionError(mixin);
    }

    /**
     * One random seeded with 10 is shared by all eight vanilla chest tables in turn, so each
     * table's result depends on the draws made before it. Over 1000 rolls per table, a roll holds
     * at most one book, every book found carries the title, and the count must land in 6..119,
     * that is 0.6% to 11.9% of rolls.
     */
    @Test
    void d10_notesBookComesFromTheChestTables() {
        start();
        net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.m_216327_();
        random.m_188584_(10L);
        for (String chest : List.of("ancient_city", "woodland_mansion", "stronghold_library", "desert_pyramid",
                "jungle_temple", "abandoned_mineshaft", "simple_dungeon", "bastion_treasure")) {
            var table = server.lootTables().get(new ResourceLocation("minecraft", "chests/" + chest));
            int books = 0;
            for (int i = 0; i < 1000; i++) {
                List<ItemStack> items = table.getRandomItems(random);
                long n = items.stream().filter(st -> st.m_41720_() == Items.f_42615_).count();
                assertTrue(n <= 1);
                if (n == 1) {
                    books++;
                    ItemStack book = items.stream().filter(st -> st.m_41720_() == Items.f_42615_).findFirst().get();
                    assertEquals("Notes on the Dread", book.m_41783_().m_128461_("title"));
                }
            }
            assertTrue(books > 5 && books < 120, chest + ": " + books);
        }
    }

    /**
     * Rendering the idle body leaves the jaw's rotation 0.05 below its initial value. Once a hunt
     * window opens, the next render puts it between 0.4 and 0.7 below. A puppet given the player's
     * body, never added to the level, renders with its head tilted 0.05..0.45 and wears the
     * player's own skin. A decoy mimicking an unknown id gets that id's default skin.
     */
    @Test
    void d11_renderersPoseFromTheEntityState() {
        start();
        ServerPlayer dev = login("Dev");
        run(dev, "/dread summon 64");
        Minecraft mc = Minecraft.m_91087_();
        DreadEntity d = body(2.5, 0.5);
        var renderer = (net.privomex.cursedsecrets.client.DreadRenderer) mc.m_91290_().rendererFor(CSRegistry.DREAD.get());
        MultiBufferSource buffers = mc.m_91269_().m_110104_();
        mc.m_91290_().render(CSRegistry.DREAD.get(), d, 0.0F, new PoseStack(), buffers, 0xF000F0);
        var jaw = renderer.getGeoModel().getAnimationProcessor().getBone("jaw");
        float shut = jaw.getRotX() - jaw.getInitialSnapshot().getRotX();
        assertEquals(-0.05F, shut, 1.0E-4F);
        d.beginHuntWindow(level(), dev, level().m_46467_(), 900L);
        mc.m_91290_().render(CSRegistry.DREAD.get(), d, 0.0F, new PoseStack(), buffers, 0xF000F0);
        float open = jaw.getRotX() - jaw.getInitialSnapshot().getRotX();
        assertTrue(open < -0.4F && open > -0.7F, "hunting: the jaw works " + open);
        DreadPuppetEntity puppet = CSRegistry.DREAD_PUPPET.get().m_20615_(level());
        puppet.setBody(dev.m_20148_(), "Dev");
        var pr = (net.privomex.cursedsecrets.client.DreadPuppetRenderer) mc.m_91290_().rendererFor(CSRegistry.DREAD_PUPPET.get());
        mc.m_91290_().render(CSRegistry.DREAD_PUPPET.get(), puppet, 0.0F, new PoseStack(), buffers, 0xF000F0);
        float tilt = pr.m_7200_().f_102808_.f_104205_;
        assertTrue(tilt >= 0.05F && tilt <= 0.45F, "the head hangs to one side " + tilt);
        assertEquals(mc.m_91403_().m_104949_(dev.m_20148_()).m_105337_(), pr.m_5478_(puppet), "wears the player's skin");
        DreadDecoyEntity decoy = CSRegistry.DREAD_DECOY.get().m_20615_(level());
        UUID stranger = UUID.randomUUID();
        decoy.setMimic(stranger, "Stranger");
        var dr = mc.m_91290_().rendererFor(CSRegistry.DREAD_DECOY.get());
        mc.m_91290_().render(CSRegistry.DREAD_DECOY.get(), decoy, 0.0F, new PoseStack(), buffers, 0xF000F0);
        assertEquals(net.minecraft.client.resources.DefaultPlayerSkin.m_118627_(stranger), dr.m_5478_(decoy));
    }
}
