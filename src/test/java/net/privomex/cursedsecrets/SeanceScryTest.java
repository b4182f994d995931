/*
 * Exercises the seance totem and the scry ritual through the ModTest harness, which starts a
 * server, logs players in, advances ticks and restarts. Each test places named players, drives
 * item and block use through each player's f_8941_ handler or drops items on the ground, and then
 * asserts on three things: capability variables, chat messages, and the saved SeanceData or
 * ScrySavedData. It also checks the objects recorded in each connection's sent list. Positions
 * carry meaning. The totem user always faces +z from x 0.5, z 0.5, so a player at z 3.5 is the
 * aimed vessel and players parked 40 or more blocks away are not.
 */
package net.privomex.cursedsecrets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import cursedfate.CursedfateMod;
import cursedfate.network.CursedfateModVariables;
import cursedfate.network.CursedfateModVariables.PlayerVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.game.ClientboundAddPlayerPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.privomex.cursedsecrets.client.ScryClientState;
import net.privomex.cursedsecrets.net.S2CScryData;
import net.privomex.cursedsecrets.prison.dimension.PrisonDimensions;
import net.privomex.cursedsecrets.scry.ScrySavedData;
import net.privomex.cursedsecrets.seance.SeanceData;
import net.privomex.kenjaku.network.KenjakuSkinSyncMessage;

import org.junit.jupiter.api.Test;

/** Jobs S1 to S5 (the seance) and Y1 to Y4 (the scry ritual). */
class SeanceScryTest extends ModTest {

    /**
     * Reads the cursedfate player-variables capability; resolve().get() throws if the capability
     * is absent, so every player passed here must have been logged in through the harness.
     */
    private static PlayerVariables vars(ServerPlayer p) {
        return p.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).resolve().get();
    }

    /**
     * Writes SkullOwner as a full profile compound built from the owner's game profile, so the
     * head carries the UUID as well as the name, unlike the bare-string heads built inline in s1.
     */
    private static ItemStack head(ServerPlayer owner) {
        ItemStack head = new ItemStack(Items.f_42680_);
        head.m_41784_().m_128365_("SkullOwner", NbtUtils.m_129230_(new CompoundTag(), owner.m_36316_()));
        return head;
    }

    /** The user holds the totem and the head and uses the totem, facing +z from x 0.5, z 0.5. */
    private ItemStack useTotem(ServerPlayer user, ItemStack head) {
        while (user.m_36335_().m_41519_(CSRegistry.SEANCE_TOTEM.get())) tick(1); // the user waits out the totem's cooldown
        // Resetting the position and rotation on every call keeps the aim the same, so which
        // player counts as aimed depends only on where the test put the others.
        user.m_7678_(0.5, 64, 0.5, 0.0F, 0.0F);
        // A fresh totem each call means its damage starts at 0, so a test can read the damage of
        // the returned stack to tell whether this one use cost durability.
        ItemStack totem = new ItemStack(CSRegistry.SEANCE_TOTEM.get());
        user.m_21008_(InteractionHand.MAIN_HAND, totem);
        user.m_21008_(InteractionHand.OFF_HAND, head);
        user.f_8941_.m_6261_(user, user.m_9236_(), totem, InteractionHand.MAIN_HAND);
        return totem;
    }

    /**
     * Throws if the player has no messages yet; tests call it right after an action to read the
     * reply to that action.
     */
    private static String lastMessage(ServerPlayer p) { return p.messages.get(p.messages.size() - 1).getString(); }

    /**
     * Filters the connection's recorded outgoing objects by runtime class while keeping their send
     * order, which s5 relies on when it compares packet order.
     */
    private static <T> List<T> sent(ServerPlayer p, Class<T> type) {
        return p.f_8906_.sent.stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Test
    void s1_totemChannelsOnlineAndOfflineOwnersIntoTheAimedPlayerOrTheUser() {
        start();
        ServerPlayer user = login("User");
        ServerPlayer vessel = login("Vessel");
        ServerPlayer dead = login("Dead");
        ServerPlayer gone = login("Gone");
        // Dead's 900 energy against Vessel's 50 lets the test show that only the technique moves
        // to the vessel and the energy does not.
        vars(dead).Technique = "Limitless";
        vars(dead).CursedEnegry = 900;
        vars(vessel).CursedEnegry = 50;
        vars(gone).Technique = "Ten Shadows";
        // Gone logs out before its head is used, so its data must come from the offline player
        // file.
        server.m_6846_().logout(gone);
        dead.m_7678_(40, 64, 40, 0, 0);
        // Vessel stands 3 blocks straight ahead of the user, at z 3.5 against the user's z 0.5,
        // while Dead is far off at 40, 40, so Vessel is the aimed player.
        vessel.m_7678_(0.5, 64, 3.5, 0, 0);

        ItemStack head = head(dead);
        ItemStack totem = useTotem(user, head);
        assertEquals("Limitless", vars(vessel).Technique);
        assertEquals(50, vars(vessel).CursedEnegry, "cursed energy is the vessel's own");
        assertEquals("", vars(user).Technique);
        assertTrue(user.messages.stream().anyMatch(m -> m.getString().equals("§dYou shape §fVessel§d into a vessel for §fDead§d.")));
        assertTrue(head.m_41619_());
        assertEquals(1, totem.m_41773_());
        assertTrue(user.m_36335_().m_41519_(CSRegistry.SEANCE_TOTEM.get()));
        // The session is keyed by the vessel's UUID, not by the user's, even though the user held
        // the totem.
        assertTrue(SeanceData.get(server).active.containsKey(vessel.m_20148_()));

        // Aimed at nobody: the user is the vessel; an offline owner is read from playerdata/<uuid>.dat (named by a bare name).
        vessel.m_7678_(30, 64, 30, 0, 0);
        // SkullOwner is a plain string here, so the owner must be resolved from the name alone.
        ItemStack named = new ItemStack(Items.f_42680_);
        named.m_41784_().m_128359_("SkullOwner", "Gone");
        useTotem(user, named);
        assertEquals("Ten Shadows", vars(user).Technique);
        // With no player in line of sight the user becomes the vessel, so this second session is
        // keyed by the user's UUID; useTotem first waits out the cooldown that the first use
        // started.
        assertEquals("Gone", SeanceData.get(server).active.get(user.m_20148_()).targetName);
    }

    @Test
    void s1_refusalsCostNothing() {
        start();
        ServerPlayer user = login("User");
        ServerPlayer dead = login("Dead");
        ServerPlayer hr = login("Toji");
        dead.m_7678_(40, 64, 40, 0, 0);
        hr.m_7678_(-40, 64, -40, 0, 0);

        ItemStack own = head(user);
        // Each refusal in this test must leave the head in place, and where checked the totem
        // undamaged.
        useTotem(user, own);
        assertEquals("§7A vessel cannot hold their own information.", lastMessage(user));
        assertFalse(own.m_41619_());

        ItemStack stranger = new ItemStack(Items.f_42680_);
        // The name never logged in, so no player data exists for it.
        stranger.m_41784_().m_128359_("SkullOwner", "NeverJoined");
        useTotem(user, stranger);
        assertEquals("§7This remnant holds no information: they never walked this world.", lastMessage(user));

        // A head with no SkullOwner tag at all.
        useTotem(user, new ItemStack(Items.f_42680_));
        assertEquals("§7This head carries no one's information.", lastMessage(user));

        vars(user).Technique = "Heavenly Restriction";
        ItemStack deadHead = head(dead);
        ItemStack totem = useTotem(user, deadHead);
        assertEquals("§7Your Heavenly Restriction body cannot serve as a medium.", lastMessage(user));
        // The refused use left the totem at damage 0, so a medium refusal costs no durability.
        assertEquals(0, totem.m_41773_());
        assertFalse(deadHead.m_41619_());

        vars(user).Technique = "";
        // Giving the user 1000 energy keeps the first channel alive, so the second attempt is
        // refused only because a session already exists.
        vars(user).CursedEnegry = 1000;
        useTotem(user, head(dead));
        useTotem(user, head(hr));
        assertEquals("§7You are already channeling another's information.", lastMessage(user));
        // The surviving session still targets Dead, so the refused second head did not replace it.
        assertEquals(dead.m_20148_(), SeanceData.get(server).active.get(user.m_20148_()).targetUuid);
    }

    @Test
    void s2_sneakUseEnergyAndDeathEndTheChannelAndRestoreTheVessel() {
        start();
        ServerPlayer user = login("User");
        ServerPlayer dead = login("Dead");
        dead.m_7678_(40, 64, 40, 0, 0);
        vars(dead).Technique = "Limitless";
        vars(user).CursedEnegry = 100;

        // Sneak-use releases.
        useTotem(user, head(dead));
        // Channelling renames the vessel's own game profile to the owner's name.
        assertEquals("Dead", user.m_36316_().getName());
        // Sneaking is turned on only around the release use and turned off right after, so the
        // later steps run unsneaked.
        user.m_20260_(true);
        useTotem(user, ItemStack.f_41583_);
        user.m_20260_(false);
        assertEquals("", vars(user).Technique);
        assertEquals("User", user.m_36316_().getName());
        assertEquals("§dYou release the summoned information.", lastMessage(user));

        // Cursed energy at zero: the player tick ends it.
        useTotem(user, head(dead));
        // The first 20 ticks at 100 energy show the channel persists while energy remains; zeroing
        // it then ends the channel within the next 20 ticks.
        tick(20);
        assertEquals("Limitless", vars(user).Technique);
        vars(user).CursedEnegry = 0;
        tick(20);
        assertEquals("", vars(user).Technique);
        assertEquals("User", user.m_36316_().getName());

        // A Heavenly Restriction channel holds against release and empty energy; death ends it.
        vars(dead).Technique = "Heavenly Restriction";
        useTotem(user, head(dead));
        user.m_20260_(true);
        useTotem(user, ItemStack.f_41583_);
        user.m_20260_(false);
        assertEquals("§4The body refuses to release you.", lastMessage(user));
        tick(40);
        assertEquals("Heavenly Restriction", vars(user).Technique);
        // A 1000-point hit kills the user, and death ends even the Heavenly Restriction channel,
        // restoring the name and emptying the active map.
        user.m_6469_(user.m_9236_().m_269111_().m_269264_(), 1000.0F);
        assertEquals("", vars(user).Technique);
        assertEquals("User", user.m_36316_().getName());
        assertTrue(SeanceData.get(server).active.isEmpty());
    }

    @Test
    void s3_channelSurvivesRestartAndLoginReappliesTheDisguise() {
        start();
        ServerPlayer user = login("User");
        ServerPlayer dead = login("Dead");
        dead.m_7678_(40, 64, 40, 0, 0);
        vars(dead).Technique = "Limitless";
        useTotem(user, head(dead));

        // Restart replaces the player objects, so user is rebound after login.
        restart();
        // Clearing the client skin map first proves that login itself resent the disguise, not
        // that a leftover entry remained.
        KenjakuSkinSyncMessage.CLIENT_SKINS.clear();
        user = login("User");
        assertEquals("Dead", user.m_36316_().getName());
        assertEquals(dead.m_20148_(), KenjakuSkinSyncMessage.CLIENT_SKINS.get(user.m_20148_()).source);
        assertEquals("Limitless", vars(user).Technique);
        user.m_20260_(true);
        useTotem(user, ItemStack.f_41583_);
        assertEquals("", vars(user).Technique);
        assertEquals("User", user.m_36316_().getName());
    }

    @Test
    void s4_namedChestTablesCanGiveTheTotem() {
        start();
        Item totem = CSRegistry.SEANCE_TOTEM.get();
        RandomSource random = RandomSource.m_216327_();
        for (ResourceLocation id : MinecraftServer.CHEST_TABLES) {
            int found = 0;
            // 1000 rolls per table; found counts matching stacks, not items.
            for (int i = 0; i < 1000; i++)
                for (ItemStack s : server.lootTables().get(id).getRandomItems(random)) if (s.m_150930_(totem)) found++;
            // The bastion treasure table must never give the totem. For the other tables, the 4%
            // and 12% chances give 40 and 120 expected hits in 1000 rolls, and the 10 to 250
            // bounds leave slack for chance.
            if (id.m_135815_().equals("chests/bastion_treasure")) assertEquals(0, found, id.toString());
            else assertTrue(found >= 10 && found <= 250, id + ": " + found); // chances 4% to 12%
        }
    }

    @Test
    void s5_kenjakuDisguiseRenamesSyncsAndReannouncesThenClears() {
        start();
        ServerPlayer local = login("Local");
        ServerPlayer vessel = login("Vessel");
        ServerPlayer other = login("Other");
        ServerPlayer dead = login("Dead");
        // Far at x 2000 and Elsewhere in the prison dimension stand in for players who do not
        // track the vessel.
        ServerPlayer far = login("Far"), elsewhere = login("Elsewhere");
        dead.m_7678_(40, 64, 40, 0, 0);
        other.m_7678_(-40, 64, -40, 0, 0);
        far.m_7678_(2000, 64, 0, 0, 0);
        elsewhere.m_8999_(server.m_129880_(PrisonDimensions.PRISON_LEVEL), 0.5, 96, 0.5, 0, 0);
        // The helmet gives the vessel equipment, so a re-announce must end with an equipment
        // packet.
        vessel.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42545_));
        vessel.m_7678_(0.5, 64, 3.5, 0, 0);
        vars(vessel).CursedEnegry = 100;
        KenjakuSkinSyncMessage.CLIENT_SKINS.clear();
        useTotem(local, head(dead));

        assertEquals("Dead", vessel.m_36316_().getName());
        // Only the profile's name changes; its id stays the vessel's own UUID.
        assertEquals(vessel.m_20148_(), vessel.m_36316_().getId());
        KenjakuSkinSyncMessage skin = KenjakuSkinSyncMessage.CLIENT_SKINS.get(vessel.m_20148_());
        assertEquals(dead.m_20148_(), skin.source);
        assertEquals("Dead", skin.name);
        List<Object> got = other.f_8906_.sent;
        // Skin messages are dropped from the order check, so the list holds only the re-announce
        // sequence: the tab-list entry is removed and re-added, then the entity is removed,
        // re-added, moved and given its gear.
        List<Class<?>> order = got.stream().filter(o -> !(o instanceof KenjakuSkinSyncMessage)).<Class<?>>map(Object::getClass).toList();
        assertEquals(List.of(ClientboundPlayerInfoRemovePacket.class, ClientboundPlayerInfoUpdatePacket.class,
                ClientboundRemoveEntitiesPacket.class, ClientboundAddPlayerPacket.class, ClientboundTeleportEntityPacket.class,
                ClientboundSetEquipmentPacket.class), order.subList(0, 6));
        assertEquals(1, sent(other, KenjakuSkinSyncMessage.class).size());
        assertEquals(List.of(vessel.m_20148_()), sent(other, ClientboundPlayerInfoRemovePacket.class).get(0).profileIds);
        // The vessel itself is not sent its own entity again; only nearby trackers such as Other
        // are.
        assertTrue(sent(vessel, ClientboundAddPlayerPacket.class).isEmpty(), "the vessel keeps its own entity");
        assertTrue(sent(far, ClientboundAddPlayerPacket.class).isEmpty() && sent(elsewhere, ClientboundAddPlayerPacket.class).isEmpty(),
                "only players tracking the vessel get its entity again");

        // The skin is resent on a 20-tick cycle: after 19 ticks Other still has one skin message,
        // and after the 20th it has two, with a second entity re-add.
        tick(19);
        assertEquals(1, sent(other, KenjakuSkinSyncMessage.class).size());
        tick(1);
        assertEquals(2, sent(other, KenjakuSkinSyncMessage.class).size());
        assertEquals(2, sent(other, ClientboundAddPlayerPacket.class).size());

        // Death (clear) puts the real name back and ends the sync everywhere.
        vessel.m_6469_(vessel.m_9236_().m_269111_().m_269264_(), 1000.0F);
        assertEquals("Vessel", vessel.m_36316_().getName());
        assertNull(KenjakuSkinSyncMessage.CLIENT_SKINS.get(vessel.m_20148_()));
        assertTrue(sent(other, KenjakuSkinSyncMessage.class).get(2).clear);
        assertEquals(2, sent(other, ClientboundAddPlayerPacket.class).size(), "a dead vessel is not re-added");
    }

    @Test
    void y1_playerDeathDropsTheirHeadOneTimeInTen() {
        start();
        ServerPlayer p = login("Dev");
        ServerLevel level = p.m_284548_();
        // Each pass kills p and then hands it back through the player list, so the same player can
        // die 400 times.
        for (int i = 0; i < 400; i++) {
            p.m_6469_(level.m_269111_().m_269264_(), 1000.0F);
            server.m_6846_().m_11236_(p, false);
        }
        List<ItemEntity> heads = level.m_6443_(ItemEntity.class, new AABB(-10, 0, -10, 10, 100, 10),
                e -> e.m_32055_().m_150930_(Items.f_42680_));
        // At one head in ten, 400 deaths give about 40 heads, and the 15 to 80 bounds allow for
        // chance.
        assertTrue(heads.size() >= 15 && heads.size() <= 80, "heads: " + heads.size());
        // The dropped head's SkullOwner names the dead player's own UUID.
        assertEquals(p.m_20148_(), NbtUtils.m_129228_(heads.get(0).m_32055_().m_41783_().m_128469_("SkullOwner")).getId());
    }

    private ItemEntity drop(ServerLevel level, double x, double z, ItemStack stack) {
        ItemEntity e = new ItemEntity(level, x, 64, z, stack);
        level.m_7967_(e);
        return e;
    }

    /** Lays out a ritual at x 2.5, z 2.5 on the stone for target and ticks until it is detected. */
    private ItemEntity ritual(ServerLevel level, ServerPlayer target, int eyes) {
        // The head lands on the ritual's center at x 2.5, z 2.5 and the other ingredients land
        // within a block of it, all over the stone at ANCHOR; the ten ticks give detection time to
        // run. The returned eye entity lets callers check how many eyes were left over.
        drop(level, 2.5, 2.5, head(target));
        ItemEntity eye = drop(level, 3.2, 2.5, new ItemStack(Items.f_42545_, eyes));
        drop(level, 2.5, 3.4, new ItemStack(CursedfateMod.SPECIAL_GRADE_RESIDUE.get()));
        drop(level, 1.8, 2.0, new ItemStack(CursedfateMod.CURSED_AMETHYST_BOTTLE.get()));
        tick(10);
        return eye;
    }

    /**
     * The block under the ritual center. Scry sessions and client feeds are keyed by the long from
     * m_121878_ on this position.
     */
    private static final BlockPos ANCHOR = new BlockPos(2, 63, 2);

    @Test
    void y2_headWithIngredientsOnTheGroundOpensASessionConsumingThem() {
        start();
        ServerPlayer p = login("Dev");
        ServerPlayer target = login("Target");
        ServerLevel level = p.m_284548_();

        p.m_6021_(2.5, 64, 2.5);
        // Dropped from the player's hand at the center, the head falls onto the anchor stone just
        // as a directly spawned head would.
        p.m_36176_(head(target), true); // from the player's hand it falls to the stone
        ItemEntity eye = drop(level, 3.2, 2.5, new ItemStack(Items.f_42545_));
        drop(level, 2.5, 3.4, new ItemStack(CursedfateMod.SPECIAL_GRADE_RESIDUE.get()));
        drop(level, 1.8, 2.0, new ItemStack(CursedfateMod.CURSED_AMETHYST_BOTTLE.get()));
        // With a single eye nothing starts, even after 20 ticks.
        tick(20);
        assertTrue(ScrySavedData.get(level).sessions.isEmpty(), "one eye is not enough");

        // Three more eyes make four on the ground. After the session opens, two remain across both
        // stacks, so the ritual used two eyes and the head, residue and bottle within 3 blocks.
        ItemEntity eyes = drop(level, 2.9, 2.1, new ItemStack(Items.f_42545_, 3));
        tick(10);
        ScrySavedData.Session s = ScrySavedData.get(level).sessions.get(ANCHOR.m_121878_());
        assertNotNull(s);
        assertEquals(target.m_20148_(), s.targetId);
        assertEquals("Target", s.targetName);
        assertEquals(0, level.m_6443_(ItemEntity.class, new AABB(ANCHOR).m_82400_(3), e -> !e.m_32055_().m_150930_(Items.f_42545_)).size());
        assertEquals(2, Stream.of(eye, eyes).filter(e -> !e.m_213877_()).mapToInt(e -> e.m_32055_().m_41613_()).sum());
    }

    /**
     * Returns the scry packets sent so far and then clears every recorded packet, so the next call
     * sees only what was sent after this one.
     */
    private static List<S2CScryData> feeds(ServerPlayer p) {
        List<S2CScryData> out = sent(p, S2CScryData.class);
        p.f_8906_.sent.clear();
        return out;
    }

    /** A target far off at x 200.5, z 200.5 with a dirt block beside their feet, watched from the anchor. */
    private ServerPlayer farTarget(ServerLevel level) {
        ServerPlayer target = login("Target");
        // Yaw 90 is the value the live feed must report; the target's feet are in block 200, 64,
        // 200.
        target.m_7678_(200.5, 64, 200.5, 90.0F, 0.0F);
        // A dirt block one step +x of the target's feet gives the snapshot one known non-air cell.
        level.m_46597_(new BlockPos(201, 64, 200), Blocks.f_50493_.m_49966_());
        return target;
    }

    @Test
    void y3_viewersInRangeGetLiveSnapshotAndOfflineFeeds() {
        start();
        login("Local");
        ServerPlayer viewer = login("Viewer");
        ServerPlayer far = login("Far");
        viewer.m_7678_(40, 64, 40, 0, 0);
        far.m_7678_(60, 64, -10, 0, 0);
        ServerLevel level = viewer.m_284548_();
        ServerPlayer target = farTarget(level);
        ritual(level, target, 2);
        // Packets from the ritual ticks are dropped, so the next 20 ticks are counted alone.
        viewer.f_8906_.sent.clear();

        tick(20);
        List<S2CScryData> live = feeds(viewer);
        // Five live feeds in 20 ticks is one every 4 ticks, and only one of them carries a block
        // snapshot.
        assertEquals(5, live.size());
        assertTrue(live.stream().allMatch(m -> m.state == S2CScryData.State.LIVE && m.altarPos == ANCHOR.m_121878_()
                && m.x == 200.5 && m.yaw == 90.0F && m.dimension.equals("overworld") && m.targetName.equals("Target")));
        List<int[]> snaps = live.stream().map(m -> m.blocks).filter(b -> b != null).toList();
        assertEquals(1, snaps.size());
        int[] b = snaps.get(0);
        // The snapshot covers a box 7 wide in x and z and 5 tall, starting one block below the
        // target's feet. The index is (dy*7 + dz)*7 + dx, taken from 197, 63, 197. For the dirt at
        // 201, 64, 200, dy is 1, dz is 3 and dx is 4, giving (1*7 + 3)*7 + 4 = 74. The cell with
        // dx 3 is the target's own feet block, which is air.
        assertEquals(7 * 5 * 7, b.length);
        assertEquals(Block.m_49956_(Blocks.f_50069_.m_49966_()), b[0]);            // y 63: stone
        assertEquals(Block.m_49956_(Blocks.f_50493_.m_49966_()), b[(1 * 7 + 3) * 7 + 4]); // x 201, y 64, z 200
        assertEquals(Block.m_49956_(Blocks.f_50016_.m_49966_()), b[(1 * 7 + 3) * 7 + 3]);
        // Far receives no feed while Viewer, nearer the anchor, does.
        assertTrue(sent(far, S2CScryData.class).isEmpty());

        server.m_6846_().logout(target);
        // Within 4 ticks of the target leaving, the first new feed switches to OFFLINE and still
        // names the target.
        tick(4);
        List<S2CScryData> offline = feeds(viewer);
        assertEquals(S2CScryData.State.OFFLINE, offline.get(0).state);
        assertEquals("Target", offline.get(0).targetName);
    }

    @Test
    void y3_sessionsEndOnEmptyHandSneakClickBlockGoneAndLifespan() {
        start();
        login("Local");
        ServerPlayer viewer = login("Viewer");
        ServerLevel level = viewer.m_284548_();
        ServerPlayer target = farTarget(level);
        Map<Long, ScrySavedData.Session> sessions = ScrySavedData.get(level).sessions;
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(ANCHOR), Direction.UP, ANCHOR, false);

        ritual(level, target, 2);
        assertEquals(1, sessions.size());
        // A plain empty-hand use of the anchor, and then a sneaking use holding an eye, must both
        // leave the session open.
        viewer.f_8941_.m_7179_(viewer, level, ItemStack.f_41583_, InteractionHand.MAIN_HAND, hit);
        viewer.m_20260_(true);
        ItemStack eye = new ItemStack(Items.f_42545_);
        viewer.m_21008_(InteractionHand.MAIN_HAND, eye);
        viewer.f_8941_.m_7179_(viewer, level, eye, InteractionHand.MAIN_HAND, hit);
        assertEquals(1, sessions.size(), "only a sneaking empty hand dismisses");
        viewer.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        viewer.f_8906_.sent.clear();
        // Only the sneaking empty-hand use dismisses it: the session is removed, a CLEARED feed
        // goes out and the viewer is told the vision fades.
        viewer.f_8941_.m_7179_(viewer, level, ItemStack.f_41583_, InteractionHand.MAIN_HAND, hit);
        viewer.m_20260_(false);
        assertTrue(sessions.isEmpty());
        assertEquals(S2CScryData.State.CLEARED, feeds(viewer).get(0).state);
        assertEquals("§7The vision fades.", lastMessage(viewer));

        ritual(level, target, 2);
        // Removing the anchor block ends the session within 4 ticks.
        level.m_46597_(ANCHOR, Blocks.f_50016_.m_49966_());
        tick(4);
        assertTrue(sessions.isEmpty());
        List<S2CScryData> gone = feeds(viewer);
        assertEquals(S2CScryData.State.CLEARED, gone.get(gone.size() - 1).state);

        // The stone goes back so a new ritual can start and the lifespan can be measured. After
        // the ritual's own 10 ticks plus 71,980 more the session is still open, and 30 ticks later
        // it is gone, so the lifespan falls between those two totals.
        level.m_46597_(ANCHOR, Blocks.f_50069_.m_49966_());
        ritual(level, target, 2);
        tick(71_980);
        assertEquals(1, sessions.size());
        tick(30);
        assertTrue(sessions.isEmpty());
        List<S2CScryData> last = feeds(viewer);
        assertEquals(S2CScryData.State.CLEARED, last.get(last.size() - 1).state);
    }

    @Test
    void y4_clientHoldsFeedsAndDrawsThemSessionsSurviveRestart() {
        start();
        ServerPlayer local = login("Local");
        ServerLevel level = local.m_284548_();
        ServerPlayer target = farTarget(level);
        ritual(level, target, 2);
        // The extra ticks let at least one feed reach the client state.
        tick(10);
        ScryClientState.Feed feed = ScryClientState.get(ANCHOR.m_121878_());
        assertTrue(feed.online);
        assertEquals(target.m_20148_(), feed.targetId);
        // 245 is the 7 by 5 by 7 snapshot size.
        assertEquals(245, feed.blocks.length);

        Minecraft mc = Minecraft.m_91087_();
        mc.f_91062_.drawn.clear();
        mc.m_91289_().rendered.clear();
        mc.renderLevel(0.5F);
        // The overlay draws the target's name, the block coordinates of their feet (200.5 shown as
        // 200) and the dimension.
        assertEquals(List.of("§dTarget", "§f200 64 200", "§7overworld"), mc.f_91062_.drawn);
        assertEquals(50, mc.m_91289_().rendered.size());
        assertTrue(mc.m_91289_().rendered.contains(Blocks.f_50493_.m_49966_()));

        // The session is stored in saved data, so it survives the restart. Because Target does not
        // log back in, the next feed marks the client copy offline, and the overlay draws a single
        // out-of-sight line.
        restart();
        login("Local");
        assertEquals(1, ScrySavedData.get(server.m_129783_()).sessions.size());
        tick(4);
        assertFalse(ScryClientState.get(ANCHOR.m_121878_()).online);
        mc.f_91062_.drawn.clear();
        mc.renderLevel(0.5F);
        assertEquals(List.of("§8Target — out of sight"), mc.f_91062_.drawn);
    }
}
