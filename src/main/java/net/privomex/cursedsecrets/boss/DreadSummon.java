/*
 * Runs the summoning of The Dread from dropped items and player deaths. Every 40 ticks the level
 * tick looks for a mummified head lying on the ground near a player. tryRitual checks the offering
 * around that head, uses it up and adds a Rite to the shared RITES list. onDeath counts distinct
 * player deaths near an open rite, and the third one makes complete turn the rite into a haunting
 * in DreadTerritoryData, with those players recorded as victims. Rites nobody answers in time
 * collapse in the tick. The /dread operator commands create, re-phase or clear hauntings directly
 * and hand out the notes book.
 */
package net.privomex.cursedsecrets.boss;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.net.CSNetwork;
import net.privomex.cursedsecrets.net.S2CDreadVeil;
import net.privomex.cursedsecrets.seance.DreadNotesLoot;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Summoning The Dread. Dropped ritual items open a rite; once three players
 * die within its reach, a haunting takes the land around it. Also registers
 * the /dread admin commands.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets")
public final class DreadSummon {

    /**
     * The ritual scan runs only when game time is a multiple of 40: at time 80 it runs, at 81 to
     * 119 it does not.
     */
    private static final int SCAN_INTERVAL = 40;
    /**
     * Radius of a haunting opened by a rite, and of /dread summon when no radius is given.
     */
    private static final int TERRITORY_RADIUS = 300;
    private static final int FINGERS_NEEDED = 20;
    /**
     * Also reused as the number of distinct souls a rite needs before it completes.
     */
    private static final int HEADS_NEEDED = 3;
    /**
     * At 20 ticks a second this gives a rite two minutes to collect its souls.
     */
    private static final int RITE_WINDOW_TICKS = 2_400;
    /**
     * A player's death counts for a rite only within this distance of the rite's position.
     */
    private static final double RITE_REACH = 16.0;

    private static final String MUMMY_HEAD = "mummified_head";
    private static final String FINGER = "sukunas_finger";

    /** An open rite over a spilled head, collecting souls. */
    private static final class Rite {
        /**
         * Kept so the tick and death handlers of one level ignore rites opened in another level.
         */
        final ServerLevel level;
        final BlockPos pos;
        /**
         * Absolute game time after which the rite collapses, not a remaining count.
         */
        final long until;
        /**
         * soulIds only rejects duplicates; souls keeps the victim records in the order the deaths
         * came.
         */
        final Set<UUID> soulIds = new HashSet<>();
        final List<DreadTerritoryData.Victim> souls = new ArrayList<>();

        Rite(ServerLevel level, BlockPos pos, long until) {
            this.level = level;
            this.pos = pos;
            this.until = until;
        }
    }

    /**
     * Shared by the tick, death and ritual code; it is static, so it is emptied when the server
     * stops.
     */
    private static final List<Rite> RITES = new ArrayList<>();

    private DreadSummon() {
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        RITES.clear();
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // The tick event fires in two phases and on both sides, so this keeps one pass per tick on
        // the server.
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) return;
        if (!(event.level instanceof ServerLevel sl)) return;
        long now = sl.m_46467_();

        // The ritual scan: mummified heads lying on the ground near a player.
        if (now % SCAN_INTERVAL == 0) {
            for (ServerPlayer p : sl.m_6907_()) {
                // Searches a box grown 12 blocks around each player for live, grounded mummified
                // heads. A head near two players is passed twice, but the second call stops at the
                // one-rite-per-site check.
                List<ItemEntity> heads = sl.m_6443_(ItemEntity.class,
                    p.m_20191_().m_82400_(12.0),
                    e -> e.m_6084_() && e.m_20096_()
                        && isCursedFateItem(e.m_32055_(), MUMMY_HEAD));
                for (ItemEntity head : heads) tryRitual(sl, head);
            }
        }

        // Open rites: effects while waiting, and the collapse if no one answers.
        RITES.removeIf(rite -> {
            if (rite.level != sl) return false;
            // A rite past its deadline plays its collapse sound and smoke once and is removed, so
            // no haunting comes of it.
            if (now > rite.until) {
                sl.m_5594_(null, rite.pos, SoundEvents.f_11937_,
                    SoundSource.BLOCKS, 1.4F, 0.5F);
                sl.m_8767_(ParticleTypes.f_123762_, rite.pos.m_123341_() + 0.5,
                    rite.pos.m_123342_() + 0.8, rite.pos.m_123343_() + 0.5, 30, 0.4, 0.5, 0.4, 0.02);
                return true;
            }
            // Every 10 ticks three particles appear at random angles on a circle of radius 1.4
            // around the block centre.
            if (now % 10 == 0) {
                for (int i = 0; i < 3; i++) {
                    double a = sl.f_46441_.m_188500_() * Math.PI * 2;
                    sl.m_8767_(ParticleTypes.f_123745_,
                        rite.pos.m_123341_() + 0.5 + Math.cos(a) * 1.4, rite.pos.m_123342_() + 0.2,
                        rite.pos.m_123343_() + 0.5 + Math.sin(a) * 1.4, 1, 0.02, 0.1, 0.02, 0.005);
                }
            }
            return false;
        });
    }

    /** A soul answered the rite: a player who died within reach of it. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer dead)) return;
        if (!(dead.m_9236_() instanceof ServerLevel sl)) return;
        if (event.getSource().m_7639_() instanceof DreadEntity d) d.m_214076_(sl, dead); // a player's death never calls killedEntity
        // Walks a copy of the list because a completed rite is removed inside the loop; the return
        // below means one death feeds at most the first matching rite.
        for (Rite rite : new ArrayList<>(RITES)) {
            if (rite.level != sl) continue;
            if (!rite.pos.m_123314_(dead.m_20183_(), RITE_REACH)) continue;
            // The same player dying twice near a rite still counts once.
            if (!rite.soulIds.add(dead.m_20148_())) continue; // already counted
            rite.souls.add(new DreadTerritoryData.Victim(dead.m_20148_(),
                dead.m_36316_().getName(), dead.m_21233_()));
            sl.m_8767_(ParticleTypes.f_235898_, dead.m_20185_(), dead.m_20186_() + 1.0, dead.m_20189_(),
                30, 0.3, 0.6, 0.3, 0.06);
            sl.m_5594_(null, dead.m_20183_(), SoundEvents.f_12404_,
                SoundSource.HOSTILE, 2.0F, 0.4F);
            // For example, a second distinct death gives taken 2 and "It has 2. It wants three.";
            // the third completes the rite.
            int taken = rite.souls.size();
            for (ServerPlayer p : sl.m_45976_(ServerPlayer.class,
                    new AABB(rite.pos).m_82400_(24.0))) {
                p.m_5661_(Component.m_237113_(taken >= HEADS_NEEDED
                    ? "§5The third soul takes."
                    : "§5It has " + taken + ". It wants three."), true);
            }
            if (taken >= HEADS_NEEDED) {
                // The haunting is built from the rite's souls before the rite leaves the list.
                complete(sl, rite);
                RITES.remove(rite);
            }
            return;
        }
    }

    /**
     * Looks in a box grown 2 blocks around the head's block. It needs at least 20 fingers summed
     * over all stacks, one stack of the star item, and at least 3 of the item counted as heads.
     * Only if all three are met does it consume anything and open a rite.
     */
    private static void tryRitual(ServerLevel sl, ItemEntity head) {
        BlockPos at = head.m_20183_();
        AABB area = new AABB(at).m_82400_(2.0);
        List<ItemEntity> near = sl.m_6443_(ItemEntity.class, area,
            Entity::m_6084_);
        int fingers = 0;
        ItemEntity star = null;
        List<ItemEntity> fingerStacks = new ArrayList<>();
        List<ItemEntity> headItems = new ArrayList<>();
        int headCount = 0;
        for (ItemEntity ie : near) {
            ItemStack s = ie.m_32055_();
            if (isCursedFateItem(s, FINGER)) {
                fingers += s.m_41613_();
                fingerStacks.add(ie);
            } else if (s.m_150930_(Items.f_42686_) && star == null) {
                star = ie;
            } else if (s.m_150930_(Items.f_42680_)) {
                headCount += s.m_41613_();
                headItems.add(ie);
            }
        }
        // If any part of the offering is short, nothing is consumed and the next scan tries again.
        if (fingers < FINGERS_NEEDED || star == null || headCount < HEADS_NEEDED) return;
        // One rite per site.
        for (Rite r : RITES) {
            // Any open rite in this level within 32 blocks blocks a new one.
            if (r.level == sl && r.pos.m_123314_(at, 32.0)) return;
        }

        // Consumes one trigger head and one star, then only the needed amounts. For example, with
        // finger stacks of 16 and 8 it takes 16, then 4, and leaves 4 on the ground.
        consume(head, 1);
        consume(star, 1);
        int fingersToTake = FINGERS_NEEDED;
        for (ItemEntity ie : fingerStacks) {
            if (fingersToTake <= 0) break;
            int take = Math.min(fingersToTake, ie.m_32055_().m_41613_());
            consume(ie, take);
            fingersToTake -= take;
        }
        int headsToTake = HEADS_NEEDED;
        for (ItemEntity ie : headItems) {
            if (headsToTake <= 0) break;
            int take = Math.min(headsToTake, ie.m_32055_().m_41613_());
            consume(ie, take);
            headsToTake -= take;
        }

        // The window starts at the current game time, so the rite collapses 2400 ticks after it
        // opens.
        RITES.add(new Rite(sl, at, sl.m_46467_() + RITE_WINDOW_TICKS));
        sl.m_5594_(null, at, SoundEvents.f_12404_, SoundSource.BLOCKS, 2.0F, 0.4F);
        sl.m_5594_(null, at, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.2F, 0.5F);
        sl.m_8767_(ParticleTypes.f_123765_, at.m_123341_() + 0.5, at.m_123342_() + 0.6,
            at.m_123343_() + 0.5, 60, 0.6, 0.4, 0.6, 0.02);
        for (ServerPlayer p : sl.m_45976_(ServerPlayer.class, new AABB(at).m_82400_(24.0))) {
            p.m_5661_(Component.m_237113_("§5The rite is open. It wants three."), true);
        }
    }

    /**
     * Turns a rite that has three souls into a haunting of TERRITORY_RADIUS centred on the rite,
     * records the souls as its victims, then plays the scream and particles.
     */
    private static void complete(ServerLevel sl, Rite rite) {
        DreadTerritoryData data = DreadTerritoryData.get(sl);
        DreadTerritoryData.Haunting h = data.create(rite.pos, TERRITORY_RADIUS);
        h.victims.addAll(rite.souls);
        data.m_77762_();
        sl.m_5594_(null, rite.pos, CSRegistry.DREAD_SCREAM.get(), SoundSource.HOSTILE, 4.0F, 1.0F);
        sl.m_8767_(ParticleTypes.f_123765_, rite.pos.m_123341_() + 0.5, rite.pos.m_123342_() + 1.0,
            rite.pos.m_123343_() + 0.5, 120, 1.2, 1.0, 1.2, 0.04);
        sl.m_8767_(ParticleTypes.f_235898_, rite.pos.m_123341_() + 0.5, rite.pos.m_123342_() + 1.5,
            rite.pos.m_123343_() + 0.5, 60, 0.8, 1.0, 0.8, 0.05);
        // warn whoever is already inside the territory
        for (ServerPlayer p : sl.m_6907_()) {
            if (!h.contains(p.m_20185_(), p.m_20189_())) continue;
            p.m_5661_(Component.m_237113_("§5The land is no longer yours."), true);
            CSNetwork.toClient(p, new S2CDreadVeil(0.3F));
        }
    }

    // ------------------------------------------------------------------
    //  Commands: /dread summon | phase <n> | clear | notes
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Needs permission level 2. The summon radius is limited to 16 to 512 and defaults to 300;
        // phase accepts 1 to 3.
        event.getDispatcher().register(Commands.m_82127_("dread")
            .requires(src -> src.m_6761_(2))
            .then(Commands.m_82127_("summon")
                .executes(ctx -> doSummon(ctx.getSource(), TERRITORY_RADIUS))
                .then(Commands.m_82129_("radius", IntegerArgumentType.integer(16, 512))
                    .executes(ctx -> doSummon(ctx.getSource(),
                        IntegerArgumentType.getInteger(ctx, "radius")))))
            .then(Commands.m_82127_("phase")
                .then(Commands.m_82129_("phase", IntegerArgumentType.integer(1, 3))
                    .executes(ctx -> doPhase(ctx.getSource(),
                        IntegerArgumentType.getInteger(ctx, "phase")))))
            .then(Commands.m_82127_("clear")
                .executes(ctx -> doClear(ctx.getSource())))
            .then(Commands.m_82127_("notes")
                .executes(ctx -> doNotes(ctx.getSource()))));
    }

    private static int doNotes(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        ItemStack book = DreadNotesLoot.notes();
        // If the book cannot be added to the inventory, it is dropped at the player instead.
        if (!p.m_150109_().m_36054_(book)) p.m_36176_(book, false);
        src.m_288197_(() -> Component.m_237113_(
            "Someone wrote it down before it took them."), false);
        return 1;
    }

    /**
     * Creates a haunting at the command source's block with no victims, unlike one made by a rite.
     */
    private static int doSummon(CommandSourceStack src, int radius) {
        ServerLevel sl = src.m_81372_();
        BlockPos at = BlockPos.m_274446_(src.m_81371_());
        DreadTerritoryData.get(sl).create(at, radius);
        sl.m_5594_(null, at, CSRegistry.DREAD_SCREAM.get(), SoundSource.HOSTILE, 4.0F, 1.0F);
        src.m_288197_(() -> Component.m_237113_("A haunting claims "
            + radius + " blocks around " + at.m_123344_() + ". Nothing will appear. That is normal."), true);
        return 1;
    }

    /**
     * Sets every haunting in the command's level to the given phase and restarts its phase timer.
     * peakPhase never goes down: a haunting with peak 3 set to phase 1 keeps peak 3.
     */
    private static int doPhase(CommandSourceStack src, int phase) {
        ServerLevel sl = src.m_81372_();
        DreadTerritoryData data = DreadTerritoryData.get(sl);
        data.hauntings.values().forEach(h -> {
            h.phase = phase;
            h.peakPhase = Math.max(h.peakPhase, phase);
            h.phaseTicks = 0L;
            h.quietUntil = 0L; // clear any lull
        });
        data.m_77762_();
        src.m_288197_(() -> Component.m_237113_("All hauntings in this level set to phase "
            + phase + " (any lull cleared)."), true);
        // The command result is the number of hauntings changed, so 0 when the level has none.
        return data.hauntings.size();
    }

    private static int doClear(CommandSourceStack src) {
        ServerLevel sl = src.m_81372_();
        DreadTerritoryData data = DreadTerritoryData.get(sl);
        // Counted before the loop so the message and result report how many hauntings existed.
        int n = data.hauntings.size();
        // Iterates a copy of the IDs, so the loop is unaffected if ending a haunting changes the
        // map.
        for (UUID id : new ArrayList<>(data.hauntings.keySet())) {
            DreadHaunting.onDreadSlain(sl, id);
        }
        // Also remove every Dread, puppet and decoy within 1024 blocks.
        for (DreadEntity d : sl.m_45976_(DreadEntity.class,
                new AABB(BlockPos.m_274446_(src.m_81371_())).m_82400_(1024.0))) {
            d.m_146870_();
        }
        for (DreadPuppetEntity p : sl.m_45976_(DreadPuppetEntity.class,
                new AABB(BlockPos.m_274446_(src.m_81371_())).m_82400_(1024.0))) {
            p.m_146870_();
        }
        for (DreadDecoyEntity d : sl.m_45976_(DreadDecoyEntity.class,
                new AABB(BlockPos.m_274446_(src.m_81371_())).m_82400_(1024.0))) {
            d.m_146870_();
        }
        src.m_288197_(() -> Component.m_237113_("Removed " + n + " haunting(s) and every borrowed body."), true);
        return n;
    }

    // ------------------------------------------------------------------
    //  helpers
    // ------------------------------------------------------------------

    private static boolean isCursedFateItem(ItemStack stack, String path) {
        // An empty stack or an item with no registry key never matches. Two namespaces are
        // accepted, but the path must match exactly.
        if (stack.m_41619_()) return false;
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (key == null) return false;
        return (key.m_135827_().equals("cursedfate") || key.m_135827_().equals("craftkaisen"))
            && key.m_135815_().equals(path);
    }

    /**
     * Shrinks the stack on the ground. An emptied stack removes the item entity; otherwise the
     * reduced stack is set back on it.
     */
    private static void consume(ItemEntity ie, int count) {
        ItemStack s = ie.m_32055_();
        s.m_41774_(count);
        if (s.m_41619_()) ie.m_146870_();
        else ie.m_32045_(s);
    }
}
