/*
 * Runs every haunting held in DreadTerritoryData from the server's end-of-tick level event,
 * pairing each with a Mind in MINDS that holds the short-lived timers, entity ids and per-player
 * maps. Each tick first advances the effects already in flight, then picks a victim, escalates the
 * phase and schedules whispers, omens and puppets. Only while no body is out does it go on to
 * madness, creeping, lures, compulsion, pressure and phase-3 hunts. withdraw and onDreadSlain tear
 * that live state down, and MINDS is emptied on server stop, so after a restart every timer begins
 * again from zero.
 */
package net.privomex.cursedsecrets.boss;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.barrier.CFPlayer;
import net.privomex.cursedsecrets.item.DreadPendantItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/**
 * Server-side driver of every Dread haunting: per haunting it picks a victim,
 * escalates the phase, and plays whispers, omens, lures, compulsions, madness
 * and hunts against the players inside its territory.
 *
 * <p>{@link DreadTerritoryData} keeps the persistent state of each haunting;
 * the short-lived planning state lives here in {@link Mind}.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets")
public final class DreadHaunting {

    // --- Tuning (game ticks) --------------------------------------------------
    /** Seconds of exposure inside the territory that push Phase 1 to Phase 2. */
    private static final int PHASE2_EXPOSURE_SECONDS = 480;
    /** Seconds of exposure before madness can strike a player in Phase 2+. */
    private static final int MADNESS_EXPOSURE_SECONDS = 720;
    /** Ticks in Phase 1 before Phase 2 is forced. */
    private static final long PHASE2_TIME = 42_000L;
    /** Ticks in Phase 2 before Phase 3 may randomly start. */
    private static final long PHASE3_MIN_TIME = 36_000L;
    /** Ticks in Phase 2 after which Phase 3 is forced. */
    private static final long PHASE3_MAX_TIME = 60_000L;
    /** Ticks in Phase 3 before a lull may be rolled. */
    private static final long PEAK_BEFORE_LULL = 8_400L;

    /** Chance per roll that Phase 3 withdraws into a lull. */
    private static final float LULL_CHANCE = 0.25F;
    /** Lull length: minimum plus a random extra, in seconds. */
    private static final int LULL_MIN_SECONDS = 7 * 60;
    /**
     * The extra is drawn with bound 660, so a lull lasts from 420 up to 1079 seconds, that is 8400
     * to 21580 ticks once withdraw multiplies by 20.
     */
    private static final int LULL_EXTRA_SECONDS = 11 * 60;
    /**
     * Divides the three phase time gates while peakPhase is above the current phase: 42000 becomes
     * 14000, 36000 becomes 12000 and 60000 becomes 20000. The exposure gate is halved separately,
     * so 480 seconds becomes 240.
     */
    private static final int RETURN_DIVISOR = 3;

    // --- Per-haunting planning state (live, server-side) ----------------------
    private static final class Mind {
        /**
         * Set by victim() at each re-evaluation and by tickProvoke when an offering is taken;
         * cleared once that player stops qualifying.
         */
        @Nullable UUID victimId;
        /** The live body, if one is out (hunt or statue). */
        @Nullable UUID bodyId;
        /**
         * Starts at zero, so the first tick a Mind exists runs a full scan; after that, scans come
         * at most every 100 ticks.
         */
        long nextVictimEval;
        /**
         * Like nextOmen, this starts at zero, so a fresh Mind whispers on its first tick with a
         * victim.
         */
        long nextWhisper;
        long nextOmen;
        /**
         * Set to Long.MAX_VALUE during quiet stretches; escalate sets a real time on entry to
         * Phase 3.
         */
        long nextHunt;
        /** The low approach: an unseen presence crawling toward one player's back. */
        boolean creeping;
        /**
         * World position of the unseen presence; tickCreep moves it by at most 0.14 blocks per
         * tick.
         */
        Vec3 creepPos = Vec3.f_82478_;
        /**
         * 400 ticks after the creep starts; past this the creep ends quietly.
         */
        long creepUntil;
        /**
         * The next tick on which a creep may be rolled, pushed 600 to 1199 ticks ahead at each
         * roll.
         */
        long nextCreepChance;
        /** No new creep starts before this after a creep reached its victim. */
        long crushCooldownUntil;
        /** A decoy mimicking a player, placed in sight to lure the victim. */
        @Nullable UUID decoyId;
        /**
         * 900 ticks after the decoy spawns; tickLure dissolves it after that.
         */
        long decoyUntil;
        /**
         * Advanced before the coin flip in the tick, so a failed flip still waits the full delay.
         */
        long nextLureTime;
        /** Floating decoys high up; they dissolve shortly after someone looks at them. */
        final List<UUID> clusterIds = new ArrayList<>();
        /**
         * clusterUntil is 240 ticks after spawning; clusterNoticedAt uses 0 to mean nobody has
         * looked yet.
         */
        long clusterUntil;
        /**
         * Reset to 0 by spawnSkyCluster and set to the tick of the first look by tickCluster.
         */
        long clusterNoticedAt;
        /** The player currently being driven to hurt themselves. */
        @Nullable UUID compelledId;
        /**
         * Shortened by 20 ticks at each pulse the victim resists by sneaking.
         */
        long compelUntil;
        /**
         * Counted from the start of a compulsion, not its end.
         */
        long nextCompelTime;
        /**
         * Tick of the next damage pulse, 15 ticks after the compulsion starts and then every 20.
         */
        long nextCompelPulse;
        /** Madness: per player, when the next episode lands. */
        final Map<UUID, Long> nextMadness = new HashMap<>();
        /** Players forced to attack {@link #savageTarget}, until the given tick. */
        final Map<UUID, Long> savageUntil = new HashMap<>();
        /**
         * Same keys as savageUntil; tickSavage removes an entry from both maps together.
         */
        final Map<UUID, UUID> savageTarget = new HashMap<>();
        /** Footsteps circling one player. */
        int footstepsLeft;
        double footstepAngle;
        @Nullable UUID footstepVictim;
        /**
         * Tick of the next step, spaced 5 to 8 ticks apart.
         */
        long nextFootstep;
        /** Puppets wearing devoured victims; capped by the victim's exposure tier. */
        final List<UUID> puppetIds = new ArrayList<>();
        /**
         * Earliest tick for the next puppet; withdraw sets it to quietUntil.
         */
        long nextPuppet;
    }

    /**
     * Keyed by haunting id and filled lazily from the level tick. It is static and not saved, so
     * it outlives any one level and is cleared only on server stop or by onDreadSlain.
     */
    private static final Map<UUID, Mind> MINDS = new HashMap<>();

    /**
     * Holds only static handlers and state, so it is not instantiated.
     */
    private DreadHaunting() {}

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The map is static, so a later server started in the same process would otherwise inherit
        // minds tied to entities that no longer exist.
        MINDS.clear();
    }

    // --- Tick ----------------------------------------------------------------

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Runs once per level tick, at its end, and only on the logical server.
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) return;
        if (!(event.level instanceof ServerLevel level)) return;

        DreadTerritoryData data = DreadTerritoryData.get(level);
        // Worlds with no haunting cost nothing beyond fetching the saved data.
        if (data.hauntings.isEmpty()) return;
        long now = level.m_46467_();

        // Loops over a snapshot of the entries, so the hauntings map may change during the loop
        // without breaking the iteration.
        for (Map.Entry<UUID, DreadTerritoryData.Haunting> entry : new ArrayList<>(data.hauntings.entrySet())) {
            UUID id = entry.getKey();
            DreadTerritoryData.Haunting h = entry.getValue();
            // A Mind is created the first time a haunting is seen, with all timers at zero.
            Mind m = MINDS.computeIfAbsent(id, k -> new Mind());
            // Counted every tick, even on ticks with no victim.
            h.ageTicks++;

            // Sits inside the loop, so on every 200th tick it runs once per haunting.
            if (now % 200L == 0L) data.m_77762_();

            // These four run before the victim check, so effects already started play out even
            // when no player is a victim this tick.
            tickFootsteps(level, m, now);
            tickCluster(level, m, now);
            tickCompulsion(level, data, id, h, m, now);
            tickSavage(level, h, m, now);
            // Once per second, dead puppets are dropped from the cap count and dropped offerings
            // are checked.
            if (now % 20L == 0L) {
                prunePuppets(level, m);
                tickProvoke(level, id, h, m, now);
            }
            // While a body is out in the world, most of the tricks below pause.
            boolean bodyOut = m.bodyId != null
                    && level.m_8791_(m.bodyId) instanceof DreadEntity;
            // Forgets a body that has died, despawned or is not loaded as a Dread entity, so later
            // checks see no body out.
            if (!bodyOut) m.bodyId = null;

            ServerPlayer victim = victim(level, h, m, now);
            // With no victim, escalate is skipped too, so phaseTicks only advance while someone is
            // being haunted.
            if (victim == null) continue;

            escalate(level, h, m, now);

            // --- 1. Whispers & omens (cheap, the constant pressure) ----------
            if (now >= m.nextWhisper) {
                haunt(level, victim);
                // Phase 2 and above whisper every 120 to 279 ticks; Phase 1 every 240 to 479
                // ticks. Each whisper adds 2 pressure.
                m.nextWhisper = now + (h.phase >= 2 ? 120 + level.f_46441_.m_188503_(160)
                        : 240 + level.f_46441_.m_188503_(240));
                h.pressure += 2;
            }
            // Omens wait while a creep or a compulsion is running, so those play without
            // interference.
            if (!m.creeping && m.compelledId == null && now >= m.nextOmen) {
                // Omen spacing is 250 to 499 ticks in Phase 2 and above, and 500 to 899 in Phase
                // 1.
                m.nextOmen = now + (h.phase >= 2 ? 250 + level.f_46441_.m_188503_(250)
                        : 500 + level.f_46441_.m_188503_(400));
                omen(level, data, id, h, m, victim, now, bodyOut);
            }
            // --- Puppets: only once it has devoured someone ------------------
            int tier = DreadTerritoryEvents.exposureTier(victim.m_20148_());
            // The cap is at least 1 but never more than the number of devoured victims or the
            // exposure tier, once the tier is 1 or more. For example, tier 0 with 3 victims gives
            // 1, and tier 3 with 2 victims gives 2.
            int puppetCap = Math.min(Math.max(1, tier), h.victims.size());
            // This check sits above the bodyOut skip, so puppets keep rising while a body is out.
            if (!h.victims.isEmpty() && now >= m.nextPuppet
                    && m.puppetIds.size() < puppetCap) {
                // The delay shrinks with tier: tier 0 gives 1400 plus a random value under 1200;
                // tier 2 gives 800 plus one under 680; tier 4 hits both floors, giving 200 plus
                // one under 200.
                m.nextPuppet = now + Math.max(200, 1400 - tier * 300)
                        + level.f_46441_.m_188503_(Math.max(200, 1200 - tier * 260));
                // The timer is already advanced, so if no spot is found the next try waits the
                // full delay.
                spawnPuppet(level, h, m, victim);
            }

            // Everything below, madness, creep, lure, compulsion, pressure and hunts, waits while
            // a body is out.
            if (bodyOut) continue;

            // --- 1b. Madness ---------------------------------------------------
            if (h.phase >= 2) tickMadness(level, h, m, now);

            // --- 1c. The low approach -----------------------------------------
            if (h.phase >= 2) tickCreep(level, data, id, h, m, victim, now);

            // --- 1d. Lure a player toward a decoy -----------------------------
            if (h.phase >= 2 && !m.creeping && m.decoyId == null
                    && m.compelledId == null && now >= m.nextLureTime
                    && h.pressure >= 20) {
                // The next window is 2400 to 4799 ticks away, whether or not the coin flip spawns
                // a decoy.
                m.nextLureTime = now + 2_400L + level.f_46441_.m_188503_(2_400);
                if (level.f_46441_.m_188499_()) spawnLure(level, h, m, victim, now);
            }
            // Reached only while no body is out, so a decoy's timeout and its proximity check wait
            // until the body is gone.
            tickLure(level, data, id, h, m, now);

            // --- 1e. Compulsion ------------------------------------------------
            // Needs enough pressure, no pendant and low cursed energy; the
            // isolation requirement is dropped from exposure tier 3 on.
            int compelTier = DreadTerritoryEvents.exposureTier(victim.m_20148_());
            // The victim's cursed energy fraction must be below this: 0.30 at tier 0, 0.50 at tier
            // 2, 0.60 at tier 3.
            double compelCeGate = 0.30 + compelTier * 0.10;
            boolean isolationMatters = compelTier < 3;
            // Isolation means no other non-spectator player within 12 blocks, creative ones
            // included; from tier 3 the scan is skipped entirely.
            boolean alone = !isolationMatters || level.m_6443_(ServerPlayer.class,
                    victim.m_20191_().m_82400_(12.0D),
                    o -> o != victim && !o.m_5833_()).isEmpty();
            // The pressure needed is 40 at tier 0, 30 at tier 1 and 20 at tier 2, reaching the
            // floor of 10 at tier 3.
            if (h.phase >= 2 && m.compelledId == null && now >= m.nextCompelTime
                    && !m.creeping && m.decoyId == null
                    && h.pressure >= Math.max(10, 40 - compelTier * 10)
                    && !DreadPendantItem.hasPendant(victim)
                    && CFPlayer.cursedEnergyFraction(victim) < compelCeGate
                    && alone) {
                // beginCompulsion sets compelledId, which blocks omens, creeps, lures and hunts
                // until the compulsion ends.
                beginCompulsion(level, m, victim, now);
            }

            // --- 2. Pressure builds slowly while it watches --------------------
            if (now % 40L == 0L) {
                // Every 40 ticks this adds 1 to 4 pressure: the base point plus one each for
                // health below half, light level 5 or less, and a grudge.
                h.pressure++;
                if (victim.m_21223_() < victim.m_21233_() * 0.5F) h.pressure++;
                if (level.m_46803_(victim.m_20183_()) <= 5) h.pressure++;
                if (h.grudges.contains(victim.m_20148_())) h.pressure++;
            }

            // --- 3. Phase 3: the body physically hunts them ------------------
            if (h.phase >= 3 && now >= m.nextHunt && m.compelledId == null) {
                // Set before any spot is searched; the delay is 600 to 1199 seconds, that is 12000
                // to 23980 ticks.
                m.nextHunt = now + 20L * (600 + level.f_46441_.m_188503_(600));
                // Looks 32 to 45 blocks out and prefers a spot out of the victim's sight.
                Vec3 spot = nearSpot(level, victim, 32.0D, 45.0D);
                DreadEntity body = takeFlesh(level, id, h, spot, false);
                if (body != null) {
                    // The hunt window lasts 60 to 89 seconds, passed to the body in ticks.
                    body.beginHuntWindow(level, victim, now, 20L * (60 + level.f_46441_.m_188503_(30)));
                    // Recording the body makes bodyOut true from the next tick, which pauses the
                    // tricks above.
                    m.bodyId = body.m_20148_();
                }
                // No spot found: it tries again at the next hunt.
            }
        }
    }

    // --- Bodies --------------------------------------------------------------

    /**
     * Spawns the Dread body at {@code pos}, bound to this haunting, optionally
     * as a statue. Returns null when there is no position or the entity could
     * not be created.
     */
    @Nullable
    private static DreadEntity takeFlesh(ServerLevel level, UUID id, DreadTerritoryData.Haunting h,
                                         @Nullable Vec3 pos, boolean statue) {
        // Callers pass the raw result of a spot search, so a failed search ends here.
        if (pos == null) return null;
        DreadEntity body = CSRegistry.DREAD.get().m_20615_(level);
        if (body == null) return null;
        body.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        // Bound before spawning, so the body already knows its haunting when it enters the world.
        body.bindHaunting(id, h);
        body.m_6518_(level, level.m_6436_(BlockPos.m_274446_(pos)),
                MobSpawnType.EVENT, null, null);
        // A statue made here lasts 70 to 119 ticks; the behind-the-back omen instead passes false
        // and starts a 12-tick statue itself.
        if (statue) body.beginStatue(level.m_46467_(), 70 + level.f_46441_.m_188503_(50));
        level.m_7967_(body);
        return body;
    }

    /** Fed: the haunting withdraws into a quiet stretch. */
    public static void onFed(ServerLevel level, UUID hauntingId) {
        DreadTerritoryData data = DreadTerritoryData.get(level);
        DreadTerritoryData.Haunting h = data.hauntings.get(hauntingId);
        Mind m = MINDS.get(hauntingId);
        // The Mind exists only after the level tick has seen this haunting, so feeding before then
        // does nothing.
        if (h == null || m == null) return;
        // Quiet for 420 to 1079 seconds, the same range as a Phase 3 lull.
        withdraw(level, h, m, level.m_46467_(), 420 + level.f_46441_.m_188503_(660));
        data.m_77762_();
    }

    /**
     * The body was slain: plays a death sound at the haunting's center,
     * dissolves everything its mind still had out, and releases the haunting.
     */
    public static void onDreadSlain(ServerLevel level, UUID hauntingId) {
        DreadTerritoryData data = DreadTerritoryData.get(level);
        DreadTerritoryData.Haunting h = data.hauntings.get(hauntingId);
        if (h != null) {
            // The sound plays only if the haunting record still exists; the rest of the cleanup
            // runs either way.
            BlockPos c = BlockPos.m_122022_(h.center);
            level.m_5594_(null, c, SoundEvents.f_11738_,
                    SoundSource.HOSTILE, 2.0F, 0.5F);
        }
        // Removing the Mind first means a later level tick would start the haunting over with a
        // blank Mind if release did not remove it.
        Mind m = MINDS.remove(hauntingId);
        if (m != null) {
            // Everything it put out dissolves with it.
            if (m.decoyId != null
                    && level.m_8791_(m.decoyId) instanceof DreadDecoyEntity decoy) {
                decoy.dissolve(false);
            }
            // Entries that are not loaded as puppets or decoys are skipped, not dissolved.
            for (UUID pid : m.puppetIds) {
                if (level.m_8791_(pid) instanceof DreadPuppetEntity p) p.dissolve(level);
            }
            for (UUID cid : m.clusterIds) {
                if (level.m_8791_(cid) instanceof DreadDecoyEntity decoy) decoy.dissolve(false);
            }
        }
        // Creeps, compulsions and savage entries are not ended one by one; they disappear with the
        // removed Mind.
        data.release(hauntingId);
    }

    // --- The low approach ------------------------------------------------------

    /** Raises a puppet wearing one of the devoured victims, out of the victim's sight. */
    private static void spawnPuppet(ServerLevel level, DreadTerritoryData.Haunting h,
                                    Mind m, ServerPlayer victim) {
        // Picks one devoured victim at random, so two puppets may wear the same one.
        DreadTerritoryData.Victim soul = h.victims.get(
                level.f_46441_.m_188503_(h.victims.size()));
        // Searches 14 to 24 blocks out; hiddenSpot may still return a visible spot as its
        // fallback.
        Vec3 spot = hiddenSpot(level, victim, 14.0D, 24.0D);
        if (spot == null) return;
        DreadPuppetEntity puppet = CSRegistry.DREAD_PUPPET.get().m_20615_(level);
        if (puppet == null) return;
        puppet.m_7678_(spot.f_82479_, spot.f_82480_, spot.f_82481_, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        puppet.setBody(soul.id, soul.name);
        puppet.m_6518_(level,
                level.m_6436_(BlockPos.m_274446_(spot)),
                MobSpawnType.EVENT, null, null);
        level.m_7967_(puppet);
        // Tracking the id lets prunePuppets enforce the cap and lets withdraw or onDreadSlain
        // dissolve it.
        m.puppetIds.add(puppet.m_20148_());
        // The packet goes only to the victim, positioned at the puppet.
        victim.f_8906_.m_9829_(soundAt(level.f_46441_, SoundEvents.f_12616_,
                spot, 0.8F, 0.5F));
    }

    private static void prunePuppets(ServerLevel level, Mind m) {
        // Drops ids whose entity is no longer loaded as a puppet or no longer alive, freeing room
        // under the cap.
        m.puppetIds.removeIf(id ->
                !(level.m_8791_(id) instanceof DreadPuppetEntity p) || !p.m_6084_());
    }

    /**
     * The low approach. Starts far behind the victim and closes in small steps
     * toward a point just behind them, audible every so often. Looking at it
     * stops it; reaching the victim blinds, shakes and drains them.
     */
    private static void tickCreep(ServerLevel level, DreadTerritoryData data, UUID id,
                                  DreadTerritoryData.Haunting h, Mind m, ServerPlayer victim,
                                  long now) {
        if (!m.creeping) {
            // While not creeping, the roll waits for no decoy, no compulsion, the chance timer and
            // the 60-second cooldown that follows a creep reaching its victim.
            if (m.decoyId != null || m.compelledId != null || now < m.nextCreepChance
                    || now < m.crushCooldownUntil) return;
            // The timer moves whether or not the roll succeeds, so a creep is tried every 600 to
            // 1199 ticks.
            m.nextCreepChance = now + 600L + level.f_46441_.m_188503_(600);
            // Needs 25 pressure, then a 35 percent roll.
            if (h.pressure < 25 || level.f_46441_.m_188501_() >= 0.35F) return;
            m.creeping = true;
            m.creepUntil = now + 400L;
            // Starts well behind the victim, at their height.
            Vec3 behind = victim.m_20182_()
                    .m_82546_(victim.m_20154_().m_82542_(22.0D, 0.0D, 22.0D));
            m.creepPos = new Vec3(behind.f_82479_, victim.m_20186_(), behind.f_82481_);
            // The first movement step happens on the next tick.
            return;
        }
        // Ends after 400 ticks or when the victim dies; no pressure is gained either way.
        if (now > m.creepUntil || !victim.m_6084_()) {
            m.creeping = false;
            return;
        }
        // Target a point a step behind the moving victim.
        Vec3 target = victim.m_20182_().m_82546_(
                victim.m_20154_().m_82542_(1.4D, 0.0D, 1.4D));
        // Both points are recomputed each tick, so the presence follows the victim as they move.
        Vec3 toTarget = target.m_82546_(m.creepPos);
        double dist = toTarget.m_82553_();
        // At 0.14 blocks a tick, closing about 20.6 blocks to a standing victim takes roughly 147
        // ticks, well inside the 400-tick window.
        if (dist > 0.01) {
            double step = Math.min(0.14D, dist);
            m.creepPos = m.creepPos.m_82549_(toTarget.m_82541_().m_82490_(step));
        }
        if (now % 30L == 0L) {
            // Volume rises as it nears, using the distance before this tick's step: at 20 blocks
            // it is 0.6, at 2 blocks 1.5, and from 27 blocks out it is clamped to 0.25.
            float vol = (float) Mth.m_14008_(1.6D - dist * 0.05D, 0.25D, 1.6D);
            victim.f_8906_.m_9829_(soundAt(level.f_46441_, SoundEvents.f_215762_,
                    m.creepPos.m_82520_(0.0D, 1.5D, 0.0D), vol, 0.6F));
        }
        Vec3 toCreep = m.creepPos.m_82520_(0.0D, 1.0D, 0.0D)
                .m_82546_(victim.m_146892_()).m_82541_();
        // A dot product above 0.92 means the presence, one block up, is within about 23 degrees of
        // the victim's view direction.
        if (victim.m_20252_(1.0F).m_82526_(toCreep) > 0.92D) {
            m.creeping = false; // spotted
            // Being spotted sets no cooldown, so another creep can start at the next successful
            // roll.
            h.pressure += 8;
            return;
        }
        // The target sits 1.4 blocks behind the victim, well inside this 2.2-block reach, so a
        // creep that is not spotted ends here.
        if (m.creepPos.m_82554_(victim.m_20182_()) <= 2.2D) {
            m.creeping = false;
            // Sets a 1200-tick, 60-second cooldown that tickCreep checks before any new roll.
            m.crushCooldownUntil = now + 20L * 60L;
            victim.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false, false));
            shake(victim, 20);
            CFPlayer.drainCursedEnergy(victim, 50.0);
            victim.f_8906_.m_9829_(soundAt(level.f_46441_, SoundEvents.f_215762_,
                    victim.m_20182_().m_82546_(victim.m_20154_().m_82542_(1.2D, 0.0D, 1.2D)), 2.0F, 0.5F));
            victim.m_5661_(Component.m_237113_("§8...right behind you..."), true);
            h.pressure += 12;
        }
    }

    /** Places a decoy mimicking a random player where the victim can see it. */
    private static void spawnLure(ServerLevel level, DreadTerritoryData.Haunting h,
                                  Mind m, ServerPlayer victim, long now) {
        List<ServerPlayer> pool = new ArrayList<>(level.m_6907_());
        // The pool is every player in the level left after the m_5833_ filter, not just those
        // inside the territory.
        pool.removeIf(Player::m_5833_);
        // With the pool empty, the decoy mimics the victim themselves.
        ServerPlayer mimic = pool.isEmpty() ? victim : pool.get(level.f_46441_.m_188503_(pool.size()));
        // In sight, deliberately: it has to get noticed to work.
        Vec3 spot = visibleSpot(level, victim, 10.0D, 18.0D);
        if (spot == null) return;
        DreadDecoyEntity decoy = CSRegistry.DREAD_DECOY.get().m_20615_(level);
        if (decoy == null) return;
        // Yaw is the victim's plus 180 degrees, so a decoy placed ahead of the victim faces back
        // toward them.
        decoy.m_7678_(spot.f_82479_, spot.f_82480_, spot.f_82481_, victim.m_146908_() + 180.0F, 0.0F);
        decoy.setMimic(mimic.m_20148_(), mimic.m_36316_().getName());
        level.m_7967_(decoy);
        m.decoyId = decoy.m_20148_();
        // tickLure dissolves the decoy after 900 ticks if nobody reaches it.
        m.decoyUntil = now + 900L;
    }

    private static void tickLure(ServerLevel level, DreadTerritoryData data, UUID id,
                                 DreadTerritoryData.Haunting h, Mind m, long now) {
        if (m.decoyId == null) return;
        // A decoy that has died or is not loaded is simply forgotten, with no pressure gained.
        if (!(level.m_8791_(m.decoyId) instanceof DreadDecoyEntity decoy) || !decoy.m_6084_()) {
            m.decoyId = null;
            return;
        }
        if (now > m.decoyUntil) {
            decoy.dissolve(false);
            m.decoyId = null;
            return;
        }
        // The first non-creative player stepping close shatters it.
        for (ServerPlayer lucky : level.m_6443_(ServerPlayer.class,
                decoy.m_20191_().m_82400_(3.0D),
                o -> !o.m_7500_() && !o.m_5833_())) {
            decoy.dissolve(true);
            m.decoyId = null;

            // Up to two puppets rise around the one who reached it.
            if (!h.victims.isEmpty()) {
                // At most two attempts, and only while fewer than three puppets are tracked; a
                // failed ground search still uses up an attempt.
                for (int i = 0; i < 2 && m.puppetIds.size() < 3; i++) {
                    DreadTerritoryData.Victim soul = h.victims.get(
                            level.f_46441_.m_188503_(h.victims.size()));
                    double ang = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                    // Puppets are placed on a 4.5-block ring around the player, then dropped to
                    // the ground nearby.
                    Vec3 spawn = lucky.m_20182_().m_82520_(
                            Math.cos(ang) * 4.5D, 0.0D, Math.sin(ang) * 4.5D);
                    Vec3 ground = groundSpot(level, spawn.f_82479_, lucky.m_20186_(), spawn.f_82481_);
                    if (ground == null) continue;
                    DreadPuppetEntity puppet = CSRegistry.DREAD_PUPPET.get().m_20615_(level);
                    if (puppet == null) continue;
                    puppet.m_7678_(ground.f_82479_, ground.f_82480_, ground.f_82481_,
                            level.f_46441_.m_188501_() * 360.0F, 0.0F);
                    puppet.setBody(soul.id, soul.name);
                    puppet.m_6710_(lucky);
                    puppet.m_6518_(level,
                            level.m_6436_(BlockPos.m_274446_(ground)),
                            MobSpawnType.EVENT, null, null);
                    level.m_7967_(puppet);
                    m.puppetIds.add(puppet.m_20148_());
                }
            }

            // The sound goes only to the player who shattered the decoy.
            lucky.f_8906_.m_9829_(soundAt(level.f_46441_, SoundEvents.f_12404_,
                    lucky.m_20182_(), 1.6F, 0.5F));
            shake(lucky, 14);
            // Shattering a decoy adds 10 pressure even when no puppet rises.
            h.pressure += 10;
            return;
        }
    }

    /**
     * A few floating decoys mimicking players, grouped high up at a distance
     * from the victim and facing back toward them.
     */
    private static void spawnSkyCluster(ServerLevel level, Mind m, ServerPlayer victim, long now) {
        List<ServerPlayer> pool = new ArrayList<>(level.m_6907_());
        pool.removeIf(Player::m_5833_);
        // With no eligible players, no cluster forms and clusterIds stays empty, so omen case 5
        // can try again later.
        if (pool.isEmpty()) return;
        double ang = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        // The group's center is 12 to 22 blocks from the victim horizontally and 9 to 15 blocks
        // above their eyes.
        double dist = 12.0D + level.f_46441_.m_188500_() * 10.0D;
        double bx = victim.m_20185_() + Math.cos(ang) * dist;
        double bz = victim.m_20189_() + Math.sin(ang) * dist;
        double by = victim.m_20188_() + 9.0D + level.f_46441_.m_188500_() * 6.0D;
        // Three to five decoys, each jittered up to 1.5 blocks sideways and 2.5 blocks upward from
        // the center.
        int n = 3 + level.f_46441_.m_188503_(3);
        for (int i = 0; i < n; i++) {
            DreadDecoyEntity decoy = CSRegistry.DREAD_DECOY.get().m_20615_(level);
            // A failed entity creation just leaves a smaller group.
            if (decoy == null) continue;
            ServerPlayer mimic = pool.get(level.f_46441_.m_188503_(pool.size()));
            decoy.m_7678_(bx + level.f_46441_.m_188500_() * 3.0D - 1.5D,
                    by + level.f_46441_.m_188500_() * 2.5D,
                    bz + level.f_46441_.m_188500_() * 3.0D - 1.5D,
                    (float) Math.toDegrees(ang) + 90.0F, 0.0F); // facing back toward the victim
            decoy.setMimic(mimic.m_20148_(), mimic.m_36316_().getName());
            decoy.m_20242_(true);
            level.m_7967_(decoy);
            m.clusterIds.add(decoy.m_20148_());
        }
        // The cluster times out after 240 ticks even if nobody looks.
        m.clusterUntil = now + 20L * 12L;
        // Resetting this marks the new cluster as not yet seen.
        m.clusterNoticedAt = 0L;
    }

    /**
     * The cluster holds while nobody looks at it; shortly after any player
     * looks straight at one of them, or when it times out, it dissolves.
     */
    private static void tickCluster(ServerLevel level, Mind m, long now) {
        if (m.clusterIds.isEmpty()) return;
        boolean noticed = false;
        // Any non-spectator player in the level can notice the cluster, not only the victim.
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_5833_()) continue;
            for (UUID id : m.clusterIds) {
                if (!(level.m_8791_(id) instanceof DreadDecoyEntity decoy)) continue;
                Vec3 to = decoy.m_146892_().m_82546_(p.m_146892_());
                // Counts as a look when a decoy's eye is under 64 blocks away and within about 15
                // degrees of the player's view, since the dot product exceeds 0.965.
                if (to.m_82553_() < 64.0D && p.m_20252_(1.0F).m_82526_(to.m_82541_()) > 0.965D) {
                    noticed = true;
                    break;
                }
            }
            if (noticed) break;
        }
        // Only the first look is recorded, so looking away again does not stop the countdown.
        if (noticed && m.clusterNoticedAt == 0L) m.clusterNoticedAt = now;
        // Dissolves 26 ticks after the first look, or after the 240-tick timeout, whichever comes
        // first.
        if (now > m.clusterUntil || (m.clusterNoticedAt > 0L && now - m.clusterNoticedAt > 25L)) {
            for (UUID id : m.clusterIds) {
                if (level.m_8791_(id) instanceof DreadDecoyEntity decoy) decoy.dissolve(false);
            }
            // Ids whose entity was not loaded are dropped without being dissolved.
            m.clusterIds.clear();
        }
    }

    // --- Madness ----------------------------------------------------------------

    /**
     * Madness, Phase 2+: players with enough exposure periodically lash out,
     * hurting a nearby player or themselves. From exposure tier 4 it may
     * instead turn them savage against the nearest other player.
     */
    private static void tickMadness(ServerLevel level, DreadTerritoryData.Haunting h,
                                    Mind m, long now) {
        // Madness is checked once per second.
        if (now % 20L != 0L) return;
        // Every qualifying player inside counts, not just the current victim.
        for (ServerPlayer p : playersIn(level, h)) {
            if (DreadTerritoryEvents.secondsInside(p.m_20148_()) < MADNESS_EXPOSURE_SECONDS) continue;
            if (p.m_20148_().equals(m.compelledId)) continue; // already compelled
            if (m.savageUntil.containsKey(p.m_20148_())) continue;
            if (DreadPendantItem.hasPendant(p)) continue; // ward
            int tier = DreadTerritoryEvents.exposureTier(p.m_20148_());
            float mult = DreadTerritoryEvents.dangerMult(p.m_20148_());
            long next = m.nextMadness.getOrDefault(p.m_20148_(), 0L);
            // A player's first eligible check only schedules their first episode, 400 to 1199
            // ticks ahead.
            if (next == 0L) {
                m.nextMadness.put(p.m_20148_(), now + 400L + level.f_46441_.m_188503_(800));
                continue;
            }
            if (now < next) continue;
            // Later episodes come sooner with tier: tier 0 waits 600 plus a random value under
            // 800, tier 2 waits 360 plus under 500, tier 4 waits 120 plus under 200.
            m.nextMadness.put(p.m_20148_(), now
                    + Math.max(120, 600 - tier * 120) + level.f_46441_.m_188503_(Math.max(200, 800 - tier * 150)));

            // Nearby friends are other non-spectator, non-creative players within 4.5 blocks.
            List<ServerPlayer> friends = level.m_6443_(ServerPlayer.class,
                    p.m_20191_().m_82400_(4.5D),
                    o -> o != p && !o.m_5833_() && !o.m_7500_());

            // At tier 4 or more, a 40 percent roll tries savagery first.
            if (tier >= 4 && level.f_46441_.m_188501_() < 0.40F) {
                // Savage: the player is driven at the nearest other player for a while.
                ServerPlayer prey = nearestOther(level, p, 40.0D);
                if (prey != null) {
                    // The savage spell lasts 160 ticks unless tickSavage ends it early.
                    m.savageUntil.put(p.m_20148_(), now + 160L);
                    m.savageTarget.put(p.m_20148_(), prey.m_20148_());
                    p.m_5661_(Component.m_237113_("§4Your body is not yours."), true);
                    prey.m_5661_(Component.m_237113_("§4" + p.m_36316_().getName()
                            + " is coming for you."), true);

                    p.f_8906_.m_9829_(soundAt(level.f_46441_, SoundEvents.f_215777_,
                            p.m_20182_(), 1.4F, 0.6F));
                    // A savage turn replaces this episode's strike.
                    continue;
                }
            }
            // Otherwise its hands turn on a nearby friend, or on itself.
            p.m_21011_(InteractionHand.MAIN_HAND, true);
            // With friends nearby, it is a coin flip between hurting a random friend and hurting
            // oneself.
            if (!friends.isEmpty() && level.f_46441_.m_188499_()) {
                ServerPlayer friend = friends.get(level.f_46441_.m_188503_(friends.size()));
                // A friend takes 5 damage scaled by the attacker's danger multiplier, credited to
                // the attacker.
                friend.m_6469_(p.m_269291_().m_269075_(p), 5.0F * mult);
                gore(level, friend, false);
                p.m_5661_(Component.m_237113_("§8...your hands are not yours..."), true);
                friend.m_5661_(Component.m_237113_("§8..." + p.m_36316_().getName()
                        + "?..."), true);
            } else {
                // Self-harm is 3 plus 5 percent of max health, so 4 for a 20-health player, before
                // the multiplier.
                p.m_6469_(p.m_269291_().m_269075_(p), (3.0F + p.m_21233_() * 0.05F) * mult);
                gore(level, p, false);
                p.m_5661_(Component.m_237113_("§8...it was not me..."), true);
            }
            shake(p, 12);
        }
    }

    // Savage players are pushed toward their prey and strike it when close,
    // until the time runs out or either of them becomes invalid.
    private static void tickSavage(ServerLevel level, DreadTerritoryData.Haunting h,
                                   Mind m, long now) {
        // Runs every tick from the top of the level loop, so savagery continues while a body is
        // out.
        if (m.savageUntil.isEmpty()) return;
        Iterator<Map.Entry<UUID, Long>> it = m.savageUntil.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> e = it.next();
            ServerPlayer savaged = level.m_7654_().m_6846_().m_11259_(e.getKey());
            ServerPlayer prey = m.savageTarget.get(e.getKey()) == null ? null
                    : level.m_7654_().m_6846_().m_11259_(m.savageTarget.get(e.getKey()));
            // Ends when either player is gone or dead, the time is up, the attacker leaves the
            // territory, or the prey stops being a valid target or changes dimension.
            boolean over = savaged == null || !savaged.m_6084_()
                    || now >= e.getValue()
                    || !h.contains(savaged.m_20185_(), savaged.m_20189_())
                    || prey == null || !prey.m_6084_() || prey.m_7500_() || prey.m_5833_()
                    || prey.m_9236_() != savaged.m_9236_();
            // The release message is sent even when the spell simply timed out.
            if (over) {
                if (savaged != null) savaged.m_5661_(
                        Component.m_237113_("§8...it lets you go..."), true);
                // Removing through the iterator keeps the loop over savageUntil valid.
                it.remove();
                m.savageTarget.remove(e.getKey());
                continue;
            }
            // Close in on the prey.
            Vec3 d = prey.m_20182_().m_82546_(savaged.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            double dist = d.m_82553_();
            // Beyond 1.8 blocks the attacker is driven at 0.32 blocks per tick toward the prey and
            // turned to face them.
            if (dist > 1.8D) {
                d = d.m_82541_();
                // Vertical motion is capped at zero, which keeps the attacker from rising.
                savaged.m_20334_(d.f_82479_ * 0.32D, Math.min(savaged.m_20184_().f_82480_, 0.0D), d.f_82481_ * 0.32D);
                savaged.m_146922_((float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90.0D));
                savaged.f_19864_ = true;
                // The motion packet goes to the attacker's own client, whose movement it
                // overrides.
                savaged.f_8906_.m_9829_(
                        new ClientboundSetEntityMotionPacket(savaged));
            }
            // Both effects last 8 ticks and are renewed every tick, so they end just after the
            // spell does.
            savaged.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 8, 0, false, false, false));
            savaged.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 8, 128, false, false, false));
            // Within 2.6 blocks the attacker strikes on every twelfth tick.
            if (dist <= 2.6D && now % 12L == 0L) {
                savaged.m_21011_(InteractionHand.MAIN_HAND, true);
                // For example, a 20-health attacker deals 6.8 damage before the danger multiplier.
                float dmg = 6.0F + savaged.m_21233_() * 0.04F;
                prey.m_6469_(prey.m_269291_().m_269075_(savaged),
                        dmg * DreadTerritoryEvents.dangerMult(savaged.m_20148_()));
                Vec3 away = prey.m_20182_().m_82546_(savaged.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
                // Knocks the prey back 0.5 horizontally and 0.2 upward, away from the attacker.
                prey.m_20334_(away.f_82479_ * 0.5D, 0.2D, away.f_82481_ * 0.5D);
                prey.f_19864_ = true;
                gore(level, prey, false);
            }
        }
    }

    /**
     * A finger dropped on the ground at a player's feet provokes it: the
     * offering is consumed, the haunting's peak phase jumps to 3 and a body
     * comes to hunt that player. While it is still sated the offering is ignored.
     */
    private static void tickProvoke(ServerLevel level, UUID id, DreadTerritoryData.Haunting h,
                                    Mind m, long now) {
        // Runs once per second from the level tick, and not while a body is out or during a lull.
        if (m.bodyId != null || h.quietUntil > now) return; // body out, or in lull
        for (ServerPlayer p : playersIn(level, h)) {
            List<ItemEntity> offers = level.m_6443_(ItemEntity.class,
                    p.m_20191_().m_82400_(2.5D),
                    it -> it.m_6084_() && it.m_20096_() && isFinger(it.m_32055_()));
            if (offers.isEmpty()) continue;
            // While sated, the player is told so and the scan moves on to the next player without
            // consuming anything.
            if (h.provokeUntil > now) {
                p.m_5661_(Component.m_237113_(
                        "§8It is sated. The offering means nothing yet."), true);
                continue;
            }
            ItemEntity offer = offers.get(0);
            ItemStack stack = offer.m_32055_();
            // Takes one item from the first stack found; an emptied stack's entity is removed,
            // otherwise the shrunken stack is written back.
            stack.m_41774_(1);
            if (stack.m_41619_()) offer.m_146870_(); else offer.m_32045_(stack);
            // Only peakPhase is raised, not phase. While phase is lower, escalate treats the
            // haunting as returning and uses the shortened gates.
            h.peakPhase = 3;
            level.m_5594_(null, p.m_20183_(), CSRegistry.DREAD_SCREAM.get(),
                    SoundSource.HOSTILE, 3.0F, 0.9F);
            level.m_8767_(ParticleTypes.f_235898_, p.m_20185_(),
                    p.m_20186_() + 0.5D, p.m_20189_(), 30, 0.4D, 0.4D, 0.4D, 0.05D);
            for (ServerPlayer watcher : playersIn(level, h)) {
                watcher.m_5661_(Component.m_237113_(
                        "§4It heard that."), true);
            }
            // Searches 24 to 36 blocks from the provoker. If no spot is found, the offering is
            // still consumed and no body comes.
            Vec3 spot = nearSpot(level, p, 24.0D, 36.0D);
            DreadEntity body = takeFlesh(level, id, h, spot, false);
            if (body != null) {
                body.beginHuntWindow(level, p, now, 20L * (60 + level.f_46441_.m_188503_(30)));
                m.bodyId = body.m_20148_();
                // The provoker becomes the victim at once, without waiting for victim()'s next
                // scan.
                m.victimId = p.m_20148_();
            }
            // At most one offering is taken per check.
            return;
        }
    }

    /** Is this a "sukunas_finger" item from the cursedfate or craftkaisen namespace? */
    private static boolean isFinger(ItemStack stack) {
        if (stack.m_41619_()) return false;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Both the path and one of the two accepted namespaces must match.
        return id != null && id.m_135815_().equals("sukunas_finger")
                && (id.m_135827_().equals("cursedfate") || id.m_135827_().equals("craftkaisen"));
    }

    private static ServerPlayer nearestOther(ServerLevel level, ServerPlayer p, double range) {
        ServerPlayer best = null;
        // Compares squared distances against the squared range, so any player at or beyond range
        // is ignored.
        double bestDist = range * range;
        for (ServerPlayer o : level.m_6907_()) {
            // Skips the player themselves, spectators, creative players and the dead.
            if (o == p || o.m_5833_() || o.m_7500_() || !o.m_6084_()) continue;
            double d = o.m_20280_(p);
            if (d < bestDist) { bestDist = d; best = o; }
        }
        return best;
    }

    // --- Compulsion: make one player hurt themselves ---------------------------

    private static void beginCompulsion(ServerLevel level, Mind m, ServerPlayer victim, long now) {
        int tier = DreadTerritoryEvents.exposureTier(victim.m_20148_());
        m.compelledId = victim.m_20148_();
        // Lasts 200 ticks plus 20 per tier, so tier 3 lasts 260.
        m.compelUntil = now + (200L + tier * 20L);
        m.nextCompelPulse = now + 15L;
        // Next compulsion no sooner than 6000 ticks at tier 0, 3600 at tier 2 and 1400 from tier
        // 4, counted from now.
        m.nextCompelTime = now + 20L * Math.max(70L, 300L - tier * 60L);
        victim.f_8906_.m_9829_(soundAt(level.f_46441_, SoundEvents.f_215762_,
                victim.m_20182_(), 2.0F, 0.5F));
        victim.m_5661_(Component.m_237113_("§8...lay it down..."), true);
    }

    private static void tickCompulsion(ServerLevel level, DreadTerritoryData data, UUID id,
                                       DreadTerritoryData.Haunting h, Mind m, long now) {
        // Runs every tick from the top of the level loop, so a compulsion keeps going even while a
        // body is out.
        if (m.compelledId == null) return;
        ServerPlayer victim = level.m_7654_().m_6846_().m_11259_(m.compelledId);
        // Broken if the player is offline, removed, dead or out of the territory, or if any
        // non-spectator player, creative ones included, is within 8 blocks.
        boolean broken = victim == null || victim.m_213877_() || !victim.m_6084_()
                || !h.contains(victim.m_20185_(), victim.m_20189_())
                // Anyone close enough breaks it.
                || !level.m_6443_(ServerPlayer.class, victim.m_20191_().m_82400_(8.0D),
                o -> o != victim && !o.m_5833_()).isEmpty();
        if (broken || now >= m.compelUntil) {
            // The taunt is sent only when the compulsion ran out its time, not when it was broken.
            if (!broken && victim != null) {
                victim.m_5661_(Component.m_237113_("§8...next time..."), true);
            }
            m.compelledId = null;
            return;
        }
        // Both effects are renewed every tick, so they last only slightly beyond the compulsion.
        victim.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 45, 0, false, false, false));
        victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 3, false, false, false));
        if (now % 15L == 0L) shake(victim, 10);
        if (now % 30L == 0L) {
            victim.f_8906_.m_9829_(soundAt(level.f_46441_, SoundEvents.f_11689_.m_203334_(),
                    victim.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), 1.2F, 0.5F));
            victim.m_5661_(Component.m_237113_(level.f_46441_.m_188499_() ? "§8...give in..." : "§8...it only hurts awhile..."), true);
        }
        if (now >= m.nextCompelPulse) {
            boolean resisting = victim.m_6144_();
            // Pulses follow every 20 ticks after the first.
            m.nextCompelPulse = now + 20L;
            // Sneaking resists: the window shortens and the pulse is weaker.
            if (resisting) m.compelUntil -= 20L;
            // For a 20-health victim the pulse is 6.4, or 2.88 while sneaking, before the danger
            // multiplier.
            float pulse = (4.0F + victim.m_21233_() * 0.12F) * DreadTerritoryEvents.dangerMult(victim.m_20148_()) * (resisting ? 0.45F : 1.0F);
            // Taken before the damage is applied; a devour happens only when this pulse was
            // expected to kill and the victim is then dead.
            boolean willKill = victim.m_21223_() <= pulse;
            victim.m_6469_(victim.m_269291_().m_269075_(victim), pulse);
            gore(level, victim, false);
            victim.f_8906_.m_9829_(soundAt(level.f_46441_, SoundEvents.f_12323_, victim.m_20182_(), 1.2F, 0.7F));
            // Clearing compelledId first means the compulsion ends even if devouring changes other
            // state.
            if (willKill && !victim.m_6084_()) {
                m.compelledId = null;
                // It devours the victim; a wounded haunting keeps its current
                // health on the new, larger scale, plus the victim's max health.
                float victimMax = victim.m_21233_();
                // Zero health means not wounded; such a haunting keeps zero.
                boolean wounded = h.health > 0.0F;
                // Stored health is on a scale of 1000 over maxHealth(). With a max of 200 the
                // scale is 5, so 600 stored is 120 real.
                float effectiveBefore = wounded ? (h.health / (1000.0F / h.maxHealth())) : 0.0F;
                h.devour(victim.m_20148_(), victim.m_36316_().getName(), victimMax);
                if (wounded) {
                    float newScale = 1000.0F / h.maxHealth();
                    // Continuing that example, if devour raised the max to 220, the real health
                    // becomes min(220, 120 + 20) = 140, stored as 140 times 1000/220, about 636.
                    h.health = Math.min(h.maxHealth(), effectiveBefore + victimMax) * newScale;
                }
                // A kill is followed by the same quiet stretch as feeding, 420 to 1079 seconds.
                withdraw(level, h, m, now, 420 + level.f_46441_.m_188503_(660));
                data.m_77762_();
                level.m_5594_(null, BlockPos.m_274446_(victim.m_20182_()), SoundEvents.f_215780_,
                        SoundSource.HOSTILE, 2.0F, 0.5F);
            }
        }
    }

    // --- Omens: the cheap, frequent layer ------------------------------------

    private static void omen(ServerLevel level, DreadTerritoryData data, UUID id,
                             DreadTerritoryData.Haunting h, Mind m, ServerPlayer victim,
                             long now, boolean bodyOut) {
        // Phase 1 draws from six omen kinds, 0 to 5; Phase 2 and above add the behind-the-back
        // statue and the slain animal.
        int omenKinds = h.phase >= 2 ? 8 : 6;
        switch (level.f_46441_.m_188503_(omenKinds)) {
            case 0 -> { // footsteps circling the victim
                m.footstepsLeft = 5 + level.f_46441_.m_188503_(3);
                m.footstepAngle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                m.footstepVictim = victim.m_20148_();
                // The first step plays 4 ticks later; tickFootsteps does the rest.
                m.nextFootstep = now + 4L;
            }
            case 1 -> { // a nearby door toggles
                BlockPos.MutableBlockPos bp = new BlockPos.MutableBlockPos();
                // Up to 40 random tries in a 21 by 5 by 21 box around the victim; the first door
                // with that property is flipped.
                for (int i = 0; i < 40; i++) {
                    bp.m_122178_(victim.m_146903_() + level.f_46441_.m_188503_(21) - 10,
                            victim.m_146904_() + level.f_46441_.m_188503_(5) - 2,
                            victim.m_146907_() + level.f_46441_.m_188503_(21) - 10);
                    BlockState st = level.m_8055_(bp);
                    if (st.m_60734_() instanceof DoorBlock
                            && st.m_61138_(BlockStateProperties.f_61446_)) {
                        boolean open = st.m_61143_(BlockStateProperties.f_61446_);
                        level.m_7731_(bp, st.m_61124_(BlockStateProperties.f_61446_, !open), 10);
                        // The sound is chosen by the door's state before the flip.
                        level.m_5594_(null, bp, open ? SoundEvents.f_12626_
                                : SoundEvents.f_12627_, SoundSource.BLOCKS, 0.9F, 0.8F);
                        break;
                    }
                }
            }
            case 2 -> { // a statue body somewhere in sight
                // Skipped while a body is out, so only one body exists per haunting at a time.
                if (!bodyOut) {
                    // A spot 28 to 42 blocks away that the victim can see.
                    Vec3 spot = visibleSpot(level, victim, 28.0D, 42.0D);
                    DreadEntity body = takeFlesh(level, id, h, spot, true);
                    if (body != null) m.bodyId = body.m_20148_();
                }
            }
            case 3 -> { // a nearby redstone torch breaks
                BlockPos.MutableBlockPos bp = new BlockPos.MutableBlockPos();
                // Up to 60 tries in a 31 by 7 by 31 box, stopping at the first block of either of
                // the two matched types.
                for (int i = 0; i < 60; i++) {
                    bp.m_122178_(victim.m_146903_() + level.f_46441_.m_188503_(31) - 15,
                            victim.m_146904_() + level.f_46441_.m_188503_(7) - 3,
                            victim.m_146907_() + level.f_46441_.m_188503_(31) - 15);
                    BlockState st = level.m_8055_(bp);
                    if (st.m_60713_(Blocks.f_50081_) || st.m_60713_(Blocks.f_50082_)) {
                        level.m_46953_(bp, false, null);
                        level.m_5594_(null, bp, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.7F, 0.6F);
                        break;
                    }
                }
            }
            case 4 -> { // a stray everyday sound nearby
                // Placed up to 6 blocks off the victim along each horizontal axis, at their feet
                // height.
                Vec3 at = victim.m_20182_().m_82520_(level.f_46441_.m_188500_() * 12.0D - 6.0D, 0.0D,
                        level.f_46441_.m_188500_() * 12.0D - 6.0D);

                SoundEvent[] fakes = {SoundEvents.f_12630_, SoundEvents.f_12442_,
                        SoundEvents.f_11749_, SoundEvents.f_12598_};
                victim.f_8906_.m_9829_(soundAt(level.f_46441_,
                        fakes[level.f_46441_.m_188503_(fakes.length)], at, 0.9F, 0.85F));
            }
            case 5 -> { // a floating cluster of mimics
                // Only one cluster at a time; this draw does nothing while one is up.
                if (m.clusterIds.isEmpty()) spawnSkyCluster(level, m, victim, now);
            }
            case 6 -> { // a brief statue right behind the victim, looking at them
                if (!bodyOut) {
                    // A point 3.2 blocks behind the victim, dropped to the ground by groundSpot.
                    Vec3 behind = victim.m_20182_().m_82546_(
                            victim.m_20154_().m_82542_(3.2D, 0.0D, 3.2D));
                    Vec3 ground = groundSpot(level, behind.f_82479_, victim.m_20186_(), behind.f_82481_);
                    if (ground != null) {
                        DreadEntity body = takeFlesh(level, id, h, ground, false);
                        if (body != null) {
                            // Begun here with a 12-tick statue, shorter than the 70 to 119 ticks
                            // takeFlesh would give.
                            body.beginStatue(now, 12);
                            // The statue's head is turned to look at the victim.
                            body.m_21563_().m_24960_(victim, 60.0F, 60.0F);
                            m.bodyId = body.m_20148_();
                            victim.f_8906_.m_9829_(soundAt(level.f_46441_, SoundEvents.f_12404_,
                                    ground, 1.0F, 0.5F));
                        }
                    }
                }
            }
            case 7 -> { // a nearby animal is torn apart
                // Living animals in a box 20 blocks out from the victim's bounds.
                List<Animal> near = level.m_6443_(
                        Animal.class,
                        victim.m_20191_().m_82400_(20.0D), LivingEntity::m_6084_);
                if (!near.isEmpty()) {
                    Animal animal = near.get(level.f_46441_.m_188503_(near.size()));
                    gore(level, animal, true);
                    // Damage of Float.MAX_VALUE kills the animal outright.
                    animal.m_6469_(level.m_269111_().m_269264_(), Float.MAX_VALUE);
                }
            }
            // Never reached, since the draw stays below omenKinds.
            default -> {
            }
        }
    }

    private static void tickFootsteps(ServerLevel level, Mind m, long now) {
        if (m.footstepsLeft <= 0 || m.footstepVictim == null || now < m.nextFootstep) return;
        ServerPlayer victim = level.m_7654_().m_6846_().m_11259_(m.footstepVictim);
        // If the target logs off or dies, the remaining steps are dropped.
        if (victim == null || !victim.m_6084_()) {
            m.footstepsLeft = 0;
            m.footstepVictim = null;
            return;
        }
        // Each step moves 0.7 to 1.0 radians around the player, so five to seven steps cover
        // roughly one circle.
        m.footstepAngle += 0.7D + level.f_46441_.m_188500_() * 0.3D;
        // Each step sounds 3.5 to 5 blocks from the player, heard only by them.
        double dist = 3.5D + level.f_46441_.m_188500_() * 1.5D;
        Vec3 at = victim.m_20182_().m_82520_(Math.cos(m.footstepAngle) * dist, 0.0D,
                Math.sin(m.footstepAngle) * dist);
        victim.f_8906_.m_9829_(soundAt(level.f_46441_, level.f_46441_.m_188499_()
                ? SoundEvents.f_11997_ : SoundEvents.f_144210_, at, 0.8F, 0.7F));
        m.footstepsLeft--;
        m.nextFootstep = now + 5L + level.f_46441_.m_188503_(4);
        if (m.footstepsLeft <= 0) m.footstepVictim = null;
    }

    // --- Escalation & withdrawal ---------------------------------------------

    private static void escalate(ServerLevel level, DreadTerritoryData.Haunting h, Mind m, long now) {
        // During a quiet stretch the phase is held at 1 and phaseTicks do not advance.
        if (h.quietUntil > now) {
            if (h.phase != 1) {
                h.phase = 1;
                h.phaseTicks = 0L;
                m.nextHunt = Long.MAX_VALUE;
            }
            return;
        }
        // Counted only on ticks that have a victim, since the level loop skips escalate otherwise.
        h.phaseTicks++;

        // A haunting that already reached a higher phase climbs back faster.
        boolean returning = h.peakPhase > h.phase;
        long toTwo = returning ? PHASE2_TIME / RETURN_DIVISOR : PHASE2_TIME;
        long toThreeMin = returning ? PHASE3_MIN_TIME / RETURN_DIVISOR : PHASE3_MIN_TIME;
        long toThreeMax = returning ? PHASE3_MAX_TIME / RETURN_DIVISOR : PHASE3_MAX_TIME;
        int exposureGate = returning ? PHASE2_EXPOSURE_SECONDS / 2 : PHASE2_EXPOSURE_SECONDS;

        if (h.phase == 1) {
            // Enough exposure of any player inside, or the time gate, moves it on.
            boolean brokenIn = playersIn(level, h).stream()
                    .anyMatch(p -> DreadTerritoryEvents.secondsInside(p.m_20148_()) >= exposureGate);
            if (brokenIn || h.phaseTicks > toTwo) {
                h.phase = 2;
                h.peakPhase = Math.max(h.peakPhase, 2);
                h.phaseTicks = 0L;
            }
        } else if (h.phase == 2) {
            // After the minimum time, a 30 percent roll runs every 1200 ticks.
            boolean mayHunt = h.phaseTicks > toThreeMin && now % 1200L == 0L
                    && level.f_46441_.m_188501_() < 0.30F;
            // Reaching 220 pressure starts Phase 3 at once, regardless of time.
            if (h.phaseTicks > toThreeMax || mayHunt || h.pressure >= 220) {
                h.phase = 3;
                h.peakPhase = 3;
                h.phaseTicks = 0L;
                // The first hunt comes 1200 to 2399 ticks after Phase 3 begins.
                m.nextHunt = now + 1200L + level.f_46441_.m_188503_(1200);
            }
        } else if (h.phase == 3) {
            // After a long peak, with no body out and no compulsion, it may withdraw.
            if (m.bodyId == null && m.compelledId == null
                    && h.phaseTicks > PEAK_BEFORE_LULL && now % 1200L == 0L
                    && level.f_46441_.m_188501_() < LULL_CHANCE) {
                withdraw(level, h, m, now, LULL_MIN_SECONDS + level.f_46441_.m_188503_(LULL_EXTRA_SECONDS));
            }
        }
    }

    /**
     * Withdraws the haunting into a quiet stretch of {@code seconds}: the phase
     * drops to 1, pressure falls, and every active trick is cleared or dissolved.
     */
    private static void withdraw(ServerLevel level, DreadTerritoryData.Haunting h, Mind m,
                                 long now, int seconds) {
        // quietUntil is a tick, 20 per second.
        h.quietUntil = now + 20L * seconds;
        h.phase = 1;
        h.phaseTicks = 0L;
        // Pressure drops by 120, not below zero.
        h.pressure = Math.max(0, h.pressure - 120);

        // Blocks hunts until escalate sets a new time on the next entry to Phase 3.
        m.nextHunt = Long.MAX_VALUE;
        m.compelledId = null;
        m.creeping = false;
        // Savage spells end silently here, without the release message tickSavage sends.
        m.savageUntil.clear();
        m.savageTarget.clear();
        if (m.decoyId != null && level.m_8791_(m.decoyId) instanceof DreadDecoyEntity decoy) {
            decoy.dissolve(false);
        }
        m.decoyId = null;
        // Iterates over a copy of the list, then clears it.
        for (UUID pid : new ArrayList<>(m.puppetIds)) {
            if (level.m_8791_(pid) instanceof DreadPuppetEntity p) p.dissolve(level);
        }
        m.puppetIds.clear();
        // Clusters, footsteps and bodyId are left untouched and end on their own.
        m.nextPuppet = h.quietUntil; // none rise while it is quiet

        // Every qualifying player inside hears the withdrawal sound, sent to each one.
        for (ServerPlayer p : playersIn(level, h)) {
            p.f_8906_.m_9829_(soundAt(level.f_46441_, SoundEvents.f_12404_,
                    p.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), 1.2F, 0.4F));
        }
    }

    /**
     * The player it is currently working on. Re-evaluated every 100 ticks,
     * favouring players who are alone, in the dark, wounded, held in a grudge
     * or long inside; a victim who slips away while alive earns a grudge.
     */
    @Nullable
    private static ServerPlayer victim(ServerLevel level, DreadTerritoryData.Haunting h,
                                       Mind m, long now) {
        ServerPlayer current = null;
        // The stored victim is kept only while online, not removed, not creative or spectating,
        // alive, in this level and inside the territory.
        if (m.victimId != null) {
            ServerPlayer p = level.m_7654_().m_6846_().m_11259_(m.victimId);
            if (p != null && !p.m_213877_() && !p.m_7500_() && !p.m_5833_()
                    && p.m_6084_() && p.m_9236_() == level
                    && h.contains(p.m_20185_(), p.m_20189_())) {
                current = p;
            } else {
                // A victim who is still alive but no longer qualifies, for example by leaving the
                // territory, earns a grudge; one who died does not.
                if (p != null && p.m_6084_()) h.grudges.add(p.m_20148_());
                m.victimId = null;
            }
        }
        // Between scans the kept victim is returned, or null if they stopped qualifying.
        if (now < m.nextVictimEval) return current;
        m.nextVictimEval = now + 100L;

        ServerPlayer best = null;
        double bestScore = -1.0D;
        BlockPos c = BlockPos.m_122022_(h.center);
        for (ServerPlayer p : playersIn(level, h)) {
            // For example, a lone player in the dark, on under half health and 300 seconds inside
            // scores 10 + 8 + 5 + 4 + 6 = 33, and 50 blocks from the center costs 0.5 of that.
            double score = 10.0D;
            boolean alone = level.m_6443_(ServerPlayer.class,
                    p.m_20191_().m_82400_(12.0D), o -> o != p && !o.m_5833_()).isEmpty();
            // Alone means no other non-spectator within 12 blocks.
            if (alone) score += 8.0D;
            if (level.m_46803_(p.m_20183_()) <= 5) score += 5.0D;
            if (p.m_21223_() < p.m_21233_() * 0.5F) score += 4.0D;
            if (h.grudges.contains(p.m_20148_())) score += 6.0D;
            score += DreadTerritoryEvents.secondsInside(p.m_20148_()) * 0.02D;
            // Distance to the haunting's center lowers the score by 0.01 per block.
            score -= Math.sqrt(p.m_20183_().m_123331_(c)) * 0.01D;
            // On a tie the earlier player in the list wins, and a scan may switch to a different
            // victim.
            if (score > bestScore) { bestScore = score; best = p; }
        }
        // With nobody eligible, the victim is cleared and the level loop skips the haunting this
        // tick.
        m.victimId = best == null ? null : best.m_20148_();
        return best;
    }

    private static List<ServerPlayer> playersIn(ServerLevel level, DreadTerritoryData.Haunting h) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            // Excludes creative and spectator players and the dead; the territory test uses only x
            // and z.
            if (!p.m_7500_() && !p.m_5833_() && p.m_6084_()
                    && h.contains(p.m_20185_(), p.m_20189_())) out.add(p);
        }
        return out;
    }

    // --- Placement queries (server-safe) -------------------------------------

    /**
     * A solid block with two air blocks above it, searched downward from six
     * blocks above {@code nearY}; returns the position on top of it.
     */
    @Nullable
    private static Vec3 groundSpot(ServerLevel level, double x, double nearY, double z) {
        // Starts six blocks above the block at nearY and scans down 14 blocks, to seven below.
        BlockPos.MutableBlockPos bp = new BlockPos.MutableBlockPos(
                Mth.m_14107_(x), Mth.m_14107_(nearY) + 6,
                Mth.m_14107_(z));
        for (int i = 0; i < 14; i++) {
            // Accepts any non-air block whose two blocks above are air.
            if (!level.m_8055_(bp).m_60795_()
                    && level.m_8055_(bp.m_7494_()).m_60795_()
                    && level.m_8055_(bp.m_6630_(2)).m_60795_()) {
                // Returns the top face of that block with x and z as given, so the result is not
                // centered on the block.
                return new Vec3(x, bp.m_123342_() + 1, z);
            }
            bp.m_122184_(0, -1, 0);
        }
        return null;
    }

    /** A standing spot with a clear sightline from the player's eye, roughly in front of them. */
    @Nullable
    private static Vec3 visibleSpot(ServerLevel level, ServerPlayer victim, double min, double max) {
        // Sixteen random candidates on a ring between min and max; null if none pass.
        for (int i = 0; i < 16; i++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            double dist = min + level.f_46441_.m_188500_() * (max - min);
            Vec3 cand = groundSpot(level, victim.m_20185_() + Math.cos(ang) * dist, victim.m_20186_(),
                    victim.m_20189_() + Math.sin(ang) * dist);
            if (cand == null) continue;
            // The ray runs from the victim's eye to 1.8 blocks above the candidate and must hit no
            // block collider.
            boolean sees = level.m_45547_(new ClipContext(victim.m_146892_(),
                    cand.m_82520_(0.0D, 1.8D, 0.0D), ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, victim)).m_6662_() == HitResult.Type.MISS;
            Vec3 lookTo = cand.m_82520_(0.0D, 1.6D, 0.0D).m_82546_(victim.m_146892_()).m_82541_();
            // A dot product above 0.10 puts the spot within about 84 degrees of the view
            // direction.
            if (sees && victim.m_20252_(1.0F).m_82526_(lookTo) > 0.10D) return cand;
        }
        return null;
    }

    /**
     * A standing spot out of the player's sight: either blocked from their eye
     * or behind them (dot &lt; 0.2). Falls back to the first ground spot found.
     */
    @Nullable
    private static Vec3 hiddenSpot(ServerLevel level, ServerPlayer victim, double min, double max) {
        // The first ground spot found, kept in case no candidate is hidden.
        Vec3 fallback = null;
        for (int i = 0; i < 16; i++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            double dist = min + level.f_46441_.m_188500_() * (max - min);
            Vec3 cand = groundSpot(level, victim.m_20185_() + Math.cos(ang) * dist, victim.m_20186_(),
                    victim.m_20189_() + Math.sin(ang) * dist);
            if (cand == null) continue;
            // Hidden when the ray from the eye to 1.6 blocks above the spot hits a block.
            boolean hidden = level.m_45547_(new ClipContext(victim.m_146892_(),
                    cand.m_82520_(0.0D, 1.6D, 0.0D), ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, victim)).m_6662_() != HitResult.Type.MISS;
            Vec3 lookTo = cand.m_82520_(0.0D, 1.6D, 0.0D).m_82546_(victim.m_146892_()).m_82541_();
            // A dot product below 0.2 means the spot is more than about 78 degrees off the view
            // direction.
            boolean behind = victim.m_20252_(1.0F).m_82526_(lookTo) < 0.2D;
            if (hidden || behind) return cand;
            if (fallback == null) fallback = cand;
        }
        // May be a spot the victim can see, or null when no ground was found at all.
        return fallback;
    }

    /** Wherever it can stand near {@code victim}, hidden if it can manage it. */
    @Nullable
    private static Vec3 nearSpot(ServerLevel level, ServerPlayer victim, double min, double max) {
        // hiddenSpot already falls back to any ground it finds, so the line below runs only when
        // all 16 tries found none.
        Vec3 hidden = hiddenSpot(level, victim, min, max);
        // Last try: straight along +x by min from the victim, in plain sight or not.
        return hidden != null ? hidden
                : groundSpot(level, victim.m_20185_() + min, victim.m_20186_(), victim.m_20189_());
    }

    // --- Packets & effects ---------------------------------------------------

    private static void haunt(ServerLevel level, ServerPlayer victim) {
        // From behind.
        Vec3 behind = victim.m_20182_().m_82546_(victim.m_20154_().m_82542_(4.0D, 0.0D, 4.0D));
        // One of five sounds, played four blocks behind the victim with pitch 0.75 to 1.05.
        SoundEvent[] pool = {SoundEvents.f_11997_, SoundEvents.f_12630_,
                SoundEvents.f_11689_.m_203334_(), SoundEvents.f_12404_, SoundEvents.f_215762_};
        victim.f_8906_.m_9829_(soundAt(level.f_46441_,
                pool[level.f_46441_.m_188503_(pool.length)], behind,
                0.9F, 0.75F + level.f_46441_.m_188501_() * 0.3F));
    }

    /** A positioned hostile sound packet, sent only to the chosen player. */
    private static ClientboundSoundPacket soundAt(RandomSource random, SoundEvent sound,
                                                  Vec3 pos, float volume, float pitch) {
        // The seed comes from the given random; callers send the packet to one player's
        // connection, so others do not hear it.
        return new ClientboundSoundPacket(BuiltInRegistries.f_256894_.m_263177_(sound),
                SoundSource.HOSTILE, pos.f_82479_, pos.f_82480_, pos.f_82481_, volume, pitch, random.m_188505_());
    }

    /** Applies the cursedfate "shake" effect if that mod provides it. */
    private static void shake(ServerPlayer player, int ticks) {
        // Looks the effect up by id on each call; if it is missing nothing is applied, and any
        // exception is swallowed.
        try {
            MobEffect eff = ForgeRegistries.MOB_EFFECTS.getValue(
                    new ResourceLocation("cursedfate", "shake"));
            if (eff != null) player.m_7292_(new MobEffectInstance(eff, ticks, 0, false, false, false));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Blood particles and hurt sounds on {@code target}, plus a photon
     * bloodspill effect when that command is available.
     */
    private static void gore(ServerLevel level, LivingEntity target, boolean heavy) {
        // Light gore uses 10 and 14 particles, heavy uses 26 and 34.
        level.m_8767_(ParticleTypes.f_123798_, target.m_20185_(),
                target.m_20188_() - 0.3D, target.m_20189_(), heavy ? 26 : 10, 0.35D, 0.45D, 0.35D, 0.3D);
        level.m_8767_(new DustParticleOptions(
                        new Vector3f(0.42F, 0.02F, 0.04F), 1.6F),
                target.m_20185_(), target.m_20188_() - 0.2D, target.m_20189_(), heavy ? 34 : 14,
                0.4D, 0.5D, 0.4D, 0.06D);
        try {
            // Runs a command string that names the target, from the server's command source; if
            // the command fails to run, it is ignored.
            level.m_7654_().m_129892_().m_230957_(
                    level.m_7654_().m_129893_().m_81324_(),
                    "photon fx photon:bloodspill entity " + target.m_20149_()
                            + " 0 1 0 0 0 0 " + (heavy ? "1.4 1.4 1.4" : "1 1 1")
                            + " 0 true true xrot");
        } catch (Throwable ignored) {
        }

        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12389_,
                SoundSource.HOSTILE, heavy ? 1.6F : 1.1F, 0.5F);
        // The heavy variant, used only for the slain animal, adds a second louder sound.
        if (heavy) level.m_5594_(null, target.m_20183_(), SoundEvents.f_12533_,
                SoundSource.HOSTILE, 1.5F, 0.45F);
    }
}
