package net.privomex.cursedsecrets.boss;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.barrier.CFPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Dread: a boss bound to a haunting and fenced into that haunting's territory.
 *
 * STALK phase (0): a motionless statue. A player staring at it for 2 s adds pressure to the
 * haunting and makes it dissolve; otherwise it dissolves when its statue window ends.
 *
 * COMBAT phase (2): hunts one victim inside the territory until the hunt window ends
 * (a player's hit starts it), cycling through:
 *  - VACUUM: nearby players bleed cursed energy and it heals while doing so.
 *  - GRAB: lifts the victim above it, drains and hurts them, then slams them into the ground.
 *  - SMASH: ground pound that damages and knocks back nearby players.
 *  - LEAP: jumps toward the victim, especially when the victim is above it.
 *  - SCREAM / GROWL: damage and darkness, or just a growl.
 *  - SUMMON: pulls the victim toward it when they keep their distance too long.
 *  - DIGGING: breaks blocks toward the victim when it is stuck.
 *  - EMBER WAKE: sets small fires around it; nearby lights get broken.
 * When it dissolves, its health is stored back in the haunting.
 */
public class DreadEntity extends Monster implements GeoEntity {

    /** 0 = statue form, 2 = combat form. */
    public static final int PHASE_STALK = 0;  // motionless; waits to be looked at or provoked
    public static final int PHASE_COMBAT = 2; // provoked; the hunt


    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.m_135353_(DreadEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_CARRYING =
            SynchedEntityData.m_135353_(DreadEntity.class, EntityDataSerializers.f_135035_);

    /** current attack kind in the low two bits, packed with a per-swing sequence in the high bits */
    private static final EntityDataAccessor<Integer> DATA_ATTACK =
            SynchedEntityData.m_135353_(DreadEntity.class, EntityDataSerializers.f_135028_);
    /** low 2 bits = attack kind (with seq<<2, so repeats still fire the synced read). */
    public static final int ATTACK_NONE = 0;
    public static final int ATTACK_SLASH = 1;
    public static final int ATTACK_SLAM = 2;
    public static final int ATTACK_CRUSH = 3;

    /** fixed damage of a Split Soul Katana hit, before scaling */
    private static final float SPLIT_SOUL_DAMAGE = 150f;

    /**
     * ticks the hold lasts before it lets go
     *
     * 70 ticks, 3.5 s.
     */
    private static final int GRAB_TICKS = 70;
    /**
     * grab breaker: this much HP taken off the Dread ends the hold
     *
     * In bar points, not haunting health.
     */
    private static final float GRAB_BREAK_DAMAGE = 25f;
    /** vacuum: inside this radius it drains cursed energy */
    private static final double VACUUM_RANGE = 10.0;

    /**
     * The id must stay constant for the hunt speed modifier to be found again.
     *
     * A fixed id lets the check below stop repeated hunt starts from stacking, and lets
     * dissolveBack remove the modifier by id.
     */
    private static final UUID HUNT_SPEED_ID = UUID.fromString("6f1a2b3c-4d5e-6f70-8192-a3b4c5d6e7f8");

    @Nullable private UUID hauntingId;
    private BlockPos territoryCenter = BlockPos.f_121853_;
    private int territoryRadius = 300;

    @Nullable private UUID victimId; // current hunt target (re-elected by threat)
    // scheduled phases, absolute game times
    // end of the stalk window (server game time)
    private long statueUntil; // PHASE_STALK ends
    // end of the hunt window
    private long huntUntil;   // hunt failsafe → dissolve back
    private int stareTicks;   // consecutive ticks the statue has been looked at
    private long nextCombatMove; // gates melee beat
    private long nextLeap;       // pounce cooldown

    private long nextScream;
    private long lastCloseTick;
    private long pullUntil;
    private long nextPullTime;
    @Nullable private UUID grabbedId;
    private long grabUntil;
    private long grabCooldownUntil; // after a grab ends, it needs a beat before grabbing again
    private float grabStartHealth;  // grab-breaker: damage taken since the grab began opens the hold
    // never-stuck: wedged in blocks → break them or shove out; stalled → dig toward the prey
    private Vec3 stuckAnchor = Vec3.f_82478_;
    private long stuckSince;
    private long nextDigBurst;
    private long nextUnstickCheck;
    // last game time each player hit the Dread
    private final Map<UUID, Long> recentAttackers = new HashMap<>();
    // accumulated damage per attacker, decays over time
    private final Map<UUID, Float> threat = new HashMap<>();
    private long abductCooldownUntil;
    private boolean abducting; // current grab is an abduction: takes more damage to break
    // adaptive tactics
    private long lastVictimDistCheck;
    private double lastVictimDist;
    private int fleeStreak;      // consecutive distance checks the prey gained ground
    private long lungeUntil;     // game time the lunge window ends (0 = no lunge)
    private long nextLunge;
    // synced animation cues: attackKind + client tick it began
    /** Client-only: last attack kind and the tick it began (for swing animations). */
    public int clientAttackKind;         // 0 none, 1 slash, 2 slam, 3 crush
    /**
     * Starts far in the past so attackProgress returns -1 until the first swing.
     */
    public int clientAttackStart = -100; // client tick (tickCount) the swing began
    private int attackSeq;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    private final ServerBossEvent bossBar =
            new ServerBossEvent(Component.m_237113_("The Dread"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);

    public DreadEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        m_21530_(); // never despawns
        this.f_21342_ = new DreadMoveControl(this);
        GroundPathNavigation nav = (GroundPathNavigation) this.m_21573_();
        nav.m_26477_(true); // opens doors
        nav.m_148214_(true); // paths through doors
        this.m_274367_(1.1f); // steps up full blocks
        // walks straight through fire and water
        this.m_21441_(BlockPathTypes.DANGER_FIRE, 0f);
        this.m_21441_(BlockPathTypes.DAMAGE_FIRE, 0f);
        this.m_21441_(BlockPathTypes.WATER, 0f);
        bossBar.m_8321_(false); // hidden until the hunt
    }

    @Override
    public int m_8085_() { return 90; }

    // ── hp model ───────────────────────────────────────────────────────
    // healthScale maps the haunting's max health onto the 1000-point bar: every incoming hit is multiplied by it.
    /** Incoming damage multiplier: maps the 1000-point health bar onto the haunting's max health. */
    private float healthScale = 0.2f;
    private static final long HUNT_FAILSAFE_TICKS = 18000L; // 15 min → dissolve home
    public static final long PROVOKE_COOLDOWN_TICKS = 6000L; // 5 min before the hunt can be provoked again

    // ── attributes ─────────────────────────────────────────────────────
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 1000.0)   // max health
                .m_22268_(Attributes.f_22281_, 20.0)     // attack damage
                .m_22268_(Attributes.f_22284_, 10.0)     // armor
                .m_22268_(Attributes.f_22278_, 1.0)      // knockback resistance
                .m_22268_(Attributes.f_22279_, 0.33)     // movement speed; hunt phase adds more
                .m_22268_(Attributes.f_22277_, 96.0);    // follow range
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHASE, PHASE_STALK);
        this.f_19804_.m_135372_(DATA_CARRYING, false);
        this.f_19804_.m_135372_(DATA_ATTACK, ATTACK_NONE);
    }

    public int getPhase() { return this.f_19804_.m_135370_(DATA_PHASE); }
    public boolean isCarrying() { return this.f_19804_.m_135370_(DATA_CARRYING); }

    /** begin a one-shot attack animation: bump the sequence so identical swings still retrigger */
    private void serverAttack(int kind) {
        // The sequence sits above the two kind bits, so a repeated swing of the same kind still
        // changes the synced value and reaches clients. Kind 3 on the fifth swing packs as (5 <<
        // 2) | 3 = 23. Kinds must stay within 0..3.
        attackSeq++;
        // Seq shifted above the two kind bits makes every call store a new value, so two SLAMs in
        // a row still notify the client. For example, seq 5 with SLAM (2) gives 22, and 22 & 3 is
        // 2 again. Overflow of attackSeq only touches the high bits, so the kind survives.
        this.f_19804_.m_135381_(DATA_ATTACK, (attackSeq << 2) | (kind & 0x3));
    }

    /** client: detect attack-sequence changes and stamp the swing's start tick */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (DATA_ATTACK.equals(key) && this.m_9236_().f_46443_) {
            int v = this.f_19804_.m_135370_(DATA_ATTACK);
            // A value whose low bits read ATTACK_NONE leaves the last cue in place; only real
            // attacks restamp the start tick.
            // A kind of 0, including the initial value, never starts a swing.
            if ((v & 0x3) != ATTACK_NONE) {
                clientAttackKind = v & 0x3;
                clientAttackStart = this.f_19797_;
            }
        }
    }

    /** client: 0..1 progress of the current attack, or -1 if idle */
    public float attackProgress(float partialTick) {
        // A swing lasts 10 client ticks. One started at tick 50 reads 0.55 at tick 55 with partial
        // 0.5. The initial start of -100 keeps a fresh entity idle.
        // A swing lasts 10 ticks; 5 ticks in gives 0.5.
        float t = (this.f_19797_ + partialTick - clientAttackStart) / 10.0f;
        return (t >= 0.0f && t <= 1.0f) ? t : -1.0f;
    }

    // ── lifecycle binding + scheduled phases ───────────────────────────

    /** Bind to its Haunting record; set territory, health scale, attack damage and health. */
    public void bindHaunting(UUID id, DreadTerritoryData.Haunting h) {
        this.hauntingId = id;
        this.territoryCenter = BlockPos.m_122022_(h.center);
        this.territoryRadius = h.radius;
        // The scale is the 1000-point bar over the record's max health. A max of 200 gives 5, so a
        // 10-point hit takes 50 off the bar; the default 0.2 matches a max of 5000. maxHealth()
        // must be positive, or the scale becomes infinite.
        // Bar points per point of haunting health. For example, a max of 5000 gives 0.2, so 50
        // incoming damage removes 10 of the 1000 bar points.
        this.healthScale = 1000f / h.maxHealth();
        AttributeInstance ad = this.m_21051_(Attributes.f_22281_);
        if (ad != null) ad.m_22100_(h.attackDamage());
        // stored health capped at the attribute max; full health if none stored
        // Stored health of 0 or less means a fresh haunting, so the Dread starts full. Otherwise
        // stored health is capped to this entity's max.
        this.m_21153_(h.health > 0 ? Math.min(h.health, this.m_21233_()) : this.m_21233_());
    }

    /** Begin a stalking window: stays motionless until it times out, is stared at, or is provoked. */
    public void beginStatue(long now, int durationTicks) {
        this.f_19804_.m_135381_(DATA_PHASE, PHASE_STALK);
        this.statueUntil = now + durationTicks;
        this.huntUntil = 0L;
    }

    /** PROVOKE: ends the statue and begins hunting; the failsafe schedules the dissolve home. Called when a
     *  player attacks the Dread once the provoke cooldown has elapsed. */
    public void beginHuntWindow(ServerLevel sl, ServerPlayer victim, long now, long durationTicks) {
        this.f_19804_.m_135381_(DATA_PHASE, PHASE_COMBAT);
        this.huntUntil = now + HUNT_FAILSAFE_TICKS;
        this.statueUntil = 0L;
        // one hunt at a time: no new provocation until the cooldown has passed
        DreadTerritoryData.Haunting h = hauntingId == null ? null : DreadTerritoryData.get(sl).hauntings.get(hauntingId);
        // The provoke cooldown is written to the record, so it outlives this entity.
        if (h != null) { h.provokeUntil = now + PROVOKE_COOLDOWN_TICKS; DreadTerritoryData.get(sl).m_77762_(); }
        this.victimId = victim.m_20148_();
        this.m_6710_(victim);
        this.lastCloseTick = now;           // pull cooldowns anchor to the start of hunting
        this.nextScream = now + 100;
        // First combat move comes after 60 ticks, first cue after 100.
        this.nextCombatMove = now + 60;

        // +40% movement speed while hunting
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        // The fixed id lets dissolveBack remove the modifier, and this check keeps it from being
        // added twice. ×1.4 on the total turns 0.33 into about 0.46.
        if (speed != null && speed.m_22111_(HUNT_SPEED_ID) == null) {
            speed.m_22118_(new AttributeModifier(HUNT_SPEED_ID, "dread_hunt_speed", 0.40d, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        // hunt sound at its position + shake for everyone inside the territory
        for (ServerPlayer p : playersInTerritory(sl)) {
            p.f_8906_.m_9829_(soundAt(CSRegistry.DREAD_HUNTBEGIN.get(), this.m_20182_(), 3.0f, 1.0f));
            shake(p, 16);
        }
    }

    /** Store current health in the Haunting, drop the hunt speed and remove the entity. */
    private void dissolveBack(ServerLevel sl) {
        DreadTerritoryData data = DreadTerritoryData.get(sl);
        // Without a haunting, health is not stored, but the entity is still removed.
        DreadTerritoryData.Haunting h = hauntingId == null ? null : data.hauntings.get(hauntingId);
        // Health is stored in bar units; bindHaunting reads it back capped at the attribute max.
        if (h != null) { h.health = this.m_21223_(); data.m_77762_(); }
        sl.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.6, this.m_20189_(), 30, 0.4, 1.0, 0.4, 0.02);
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(HUNT_SPEED_ID);
        this.m_146870_();
    }

    // ── brain ──────────────────────────────────────────────────────────
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!(this.m_9236_() instanceof ServerLevel sl) || this.m_213877_()) return; // dissolved by a devour in its swing
        long now = sl.m_46467_();
        DreadTerritoryData.Haunting h = hauntingId == null ? null
                : DreadTerritoryData.get(sl).hauntings.get(hauntingId);
        // Removal here does not store health, since there is no record to write it to.
        // With its haunting gone, the entity is removed outright, without storing health or
        // showing particles.
        if (h == null) { this.m_146870_(); return; } // unbound / record gone

        // The phase times are not written to the saved tag, so a freshly spawned or reloaded Dread
        // has both at zero. This gives it a 100-tick stalk window instead of dissolving on its
        // first statue tick.
        // Both windows at zero means neither was ever set, for example after loading, since
        // neither field is written to the tag. That case gets a 100-tick statue window.
        if (statueUntil == 0L && huntUntil == 0L) statueUntil = now + 100;

        tickUnstick(sl, now); // first: never sit in a wall — break or shove out

        // fenced in its territory
        keepInsideTerritory();
        vacuum(sl, now);          // close in and it drains you
        emberWake(sl, now);       // sparse fires around it
        breakDomains(sl, now);    // collapse any domain within 48 blocks
        // The grab is ticked in either phase, so a hold in progress finishes even if the phase has
        // changed.
        tickGrab(sl, now);
        if (this.m_213877_()) return; // the hold devoured its prey: the body is gone
        updateBossBar(sl, now);

        if (getPhase() == PHASE_COMBAT) {
            // hunt the most threatening player, not merely the nearest: re-elect every 10 ticks
            // (not while holding someone or abducting)
            if (now % 10L == 0L && grabbedId == null && !abducting) {
                // Each election multiplies threat by 0.9 and drops scores under 2. A score of 10
                // falls below 2 after 16 elections, or 160 ticks.
                decayThreat();
                ServerPlayer top = topThreat(sl, h);
                // If nobody holds threat, the previous victim stays; currentVictim then checks
                // that it is still valid.
                if (top != null) victimId = top.m_20148_();
            }
            ServerPlayer victim = currentVictim(sl, h);
            // Dissolving on an expired hunt also stores the current health in the record.
            // Combat ends with dissolveBack when no valid victim remains or the hunt window has
            // passed; health goes back to the haunting.
            if (victim == null || now >= huntUntil) {
                dissolveBack(sl); // no prey left / hunt expired
                return;
            }
            tickHunt(sl, victim, now);
        } else {
            tickStatue(sl, now);
        }
    }

    /** STALK: motionless. Being stared at for 2s dispels it; otherwise it dispels when the window ends. */
    private void tickStatue(ServerLevel sl, long now) {
        this.m_21573_().m_26573_();
        this.m_6710_(null);

        // a player staring at it (~2s) sends it back, blinds them and raises the haunting's pressure
        ServerPlayer looker = nearestLooker(sl);
        if (looker != null) {
            this.m_21563_().m_24960_(looker, 30f, 30f);
            // 40 consecutive ticks of being looked at is about 2s; a single tick without a looker
            // resets the count.
            // 40 consecutive ticks of staring (2 s); losing the looker for a tick resets the
            // count.
            if (++stareTicks >= 40) {
                DreadTerritoryData.Haunting h = hauntingId == null ? null
                        : DreadTerritoryData.get(sl).hauntings.get(hauntingId);
                if (h != null) h.pressure += 14;
                looker.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false, false));
                shake(looker, 12);
                dissolveBack(sl);
                return;
            }
        } else {
            stareTicks = 0;
        }

        if (now >= statueUntil) dissolveBack(sl);
    }

    /** HUNT: pursue, pressure, punish. */
    private void tickHunt(ServerLevel sl, ServerPlayer victim, long now) {
        this.m_6710_(victim); // always on the elected target

        // gradually snuff the light around the victim
        // break lights around the victim
        if (now % 20L == 0L) snuffLights(sl, victim.m_20183_());

        // with two or more recent attackers, carry one of them off to a spot away from the group.
        // 22s cooldown so it reads as an event.
        if (now % 10L == 0L && grabbedId == null && now >= abductCooldownUntil) {
            ServerPlayer prey = pickAbductTarget(sl, now);
            if (prey != null) beginAbduction(sl, prey, now);
        }

        readTactics(sl, victim, now); // lunge at runners, break the floor under perched players
        tickLunge(sl, victim, now);

        // melee beat: grab if close, smash if near (gated to keep the hit-window readable)
        // grab when very close, otherwise smash at mid range
        if (grabbedId == null && now >= nextCombatMove) {
            double dist = this.m_20270_(victim);
            // Inside 4 blocks with the grab on cooldown falls through to the smash. The beat
            // resumes 60 ticks after a grab, or 90 to 149 after a smash.
            // While the grab is on cooldown, a victim within 4 blocks falls through to the smash
            // branch, since that distance is also under 7.
            if (dist < 4.0 && now >= grabCooldownUntil) { beginGrab(sl, victim, now); nextCombatMove = now + 60; }
            else if (dist < 7.0) { smash(sl, now); nextCombatMove = now + 90 + this.f_19796_.m_188503_(60); }
        }

        // screams or growls every once in a while
        // scream or growl
        if (now >= nextScream) {
            // The next vocal comes in 200 to 399 ticks; 30% of them are screams.
            // Next cue comes 200 to 399 ticks later; 30% of cues are screams, the rest growls.
            nextScream = now + 200 + this.f_19796_.m_188503_(200);
            if (this.f_19796_.m_188501_() < 0.30f) scream(sl, now);
            else sl.m_5594_(null, this.m_20183_(), CSRegistry.DREAD_GROWL.get(), SoundSource.HOSTILE, 2.0f, 0.9f + this.f_19796_.m_188501_() * 0.2f);
        }

        tickLeap(sl, victim, now);
        // unstucking
        tickNeverStuck(sl, victim, now); // dig toward the prey when stalled
        // reel the victim in
        tickSummons(sl, victim, now);
    }

    /** players who've hit the Dread in the last 4s */
    private int recentAttackerCount(long now) {
        // Attackers last seen more than 80 ticks ago are dropped before counting, so the map holds
        // only the recent window.
        recentAttackers.values().removeIf(t -> now - t > 80L);
        return recentAttackers.size();
    }

    /** every re-election, bleed the threat scores a little and forget small ones */
    private void decayThreat() { threat.replaceAll((k, v) -> v * 0.90f); threat.values().removeIf(v -> v < 2.0f); }

    /** the highest-threat living player inside the territory */
    @Nullable
    private ServerPlayer topThreat(ServerLevel sl, DreadTerritoryData.Haunting h) {
        ServerPlayer best = null; float bestThreat = 0f;
        for (var e : threat.entrySet()) {
            // Only a strictly higher score replaces the best, so ties keep the first entry in map
            // order. Players who are offline, dead, in creative or spectator, in another level or
            // outside the territory are passed over.
            if (e.getValue() <= bestThreat) continue;
            ServerPlayer p = sl.m_7654_().m_6846_().m_11259_(e.getKey());
            if (p != null && p.m_6084_() && !p.m_7500_() && !p.m_5833_() && p.m_9236_() == sl && h.contains(p.m_20185_(), p.m_20189_())) { bestThreat = e.getValue(); best = p; }
        }
        return best;
    }

    // ── abduction: one attacker carried away from the group ─────────
    /** Who it takes: requires two or more recent attackers. Score blends threat, missing health and proximity. */
    @Nullable
    private ServerPlayer pickAbductTarget(ServerLevel sl, long now) {
        if (recentAttackerCount(now) < 2) return null;
        ServerPlayer best = null; double bestScore = -1;
        for (UUID uid : recentAttackers.keySet()) {
            ServerPlayer p = sl.m_7654_().m_6846_().m_11259_(uid);
            if (p == null || !p.m_6084_() || p.m_7500_() || p.m_5833_() || this.m_20270_(p) > 14) continue;
            // Threat 10, half health and 4 blocks away scores 20 + 5 + 10 = 35. The 14-block
            // cutoff above keeps the proximity term non-negative. Candidates are not checked
            // against the territory here.
            double score = threat.getOrDefault(uid, 0f) * 2.0          // threat
                    + (1.0 - p.m_21223_() / p.m_21233_()) * 10.0       // missing health
                    + (14.0 - this.m_20270_(p));                       // proximity
            if (score > bestScore) { bestScore = score; best = p; }
        }
        return best;
    }

    /** CARRY THEM OFF: scream once, jump to a spot away from the group and grab the prey there. */
    private void beginAbduction(ServerLevel sl, ServerPlayer prey, long now) {
        sl.m_5594_(null, this.m_20183_(), CSRegistry.DREAD_SCREAM.get(), SoundSource.HOSTILE, 3.0f, 0.7f);
        Vec3 away = farFromGroup(sl, prey, now);
        this.m_6021_(away.f_82479_, away.f_82480_, away.f_82481_);
        victimId = prey.m_20148_();
        this.m_6710_(prey);
        // abducting is set after this call but before the next tickGrab reads it, so the larger
        // break threshold covers the whole hold.
        beginGrab(sl, prey, now);             // the ordinary hold; its break threshold is larger with this set
        abducting = true;
        // 440 ticks is the 22s cooldown.
        abductCooldownUntil = now + 440L;
        for (ServerPlayer p : playersInTerritory(sl)) {
            shake(p, 14);
            p.m_5661_(Component.m_237113_(p == prey ? "\u00a74It has you, and no one is coming." : "\u00a74It took " + prey.m_36316_().getName() + "."), true);
        }
    }

    /** A spot 18-34 blocks out from the prey, directly away from the centre of the players in the territory. */
    private Vec3 farFromGroup(ServerLevel sl, ServerPlayer prey, long now) {
        List<ServerPlayer> crowd = playersInTerritory(sl);
        Vec3 centre = Vec3.f_82478_;
        for (ServerPlayer p : crowd) centre = centre.m_82549_(p.m_20182_());
        // With nobody in the territory, the prey's own position becomes the centre.
        centre = crowd.isEmpty() ? prey.m_20182_() : centre.m_82490_(1.0 / crowd.size());
        Vec3 dir = prey.m_20182_().m_82546_(centre).m_82542_(1, 0, 1);
        // When the prey stands on the group's centre, a lone player for example, the horizontal
        // offset is too short to normalise, so a random heading is used.
        dir = dir.m_82556_() < 0.1 ? new Vec3(this.f_19796_.m_188500_() - 0.5, 0, this.f_19796_.m_188500_() - 0.5).m_82541_() : dir.m_82541_();
        // Tries 34, 30, 26, 22 and 18 blocks out; the first spot with standing room inside the
        // territory wins.
        for (double r = 34; r >= 18; r -= 4) {
            double x = prey.m_20185_() + dir.f_82479_ * r, z = prey.m_20189_() + dir.f_82481_ * r;
            BlockPos g = groundAt(sl, x, prey.m_20186_(), z);
            if (g != null && insideTerritory(g)) return new Vec3(x, g.m_123342_(), z);
        }
        return prey.m_20182_(); // no usable ground found: stay at the prey
    }

    /** LUNGE: burst toward a player who keeps running. Short window, brief cooldown. */
    private void beginLunge(ServerLevel sl, ServerPlayer victim, long now) {
        // The lunge window is 14 ticks, and a new lunge needs 60.
        lungeUntil = now + 14L;
        nextLunge = now + 60L;
        this.m_21573_().m_26573_();
        this.m_6710_(victim);
        sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12363_, SoundSource.HOSTILE, 1.6f, 0.7f);
        sl.m_5594_(null, this.m_20183_(), CSRegistry.DREAD_GROWL.get(), SoundSource.HOSTILE, 1.4f, 0.8f);
    }

    /** Drive the lunge; when it reaches the prey or the window closes, appear behind them if still short
     *  and hand over to the ordinary melee beat. */
    private void tickLunge(ServerLevel sl, ServerPlayer victim, long now) {
        if (lungeUntil == 0L) return;
        if (grabbedId != null) { lungeUntil = 0L; return; } // a grab took over mid-lunge
        double dist = this.m_20270_(victim);
        // A lunge that ends between 2.3 and 2.6 blocks away neither drives on nor teleports.
        if (dist <= 2.3 || now >= lungeUntil) {
            if (dist > 2.6) {
                // fell short: reappear just behind the prey's facing
                Vec3 spot = victim.m_20182_().m_82546_(victim.m_20154_().m_82542_(1.3, 0, 1.3));
                BlockPos g = groundAt(sl, spot.f_82479_, victim.m_20186_(), spot.f_82481_);
                double y = g != null ? g.m_123342_() : victim.m_20186_();
                this.m_6021_(spot.f_82479_, y, spot.f_82481_);
                sl.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 16, 0.3, 0.6, 0.3, 0.02);
            }
            this.m_20256_(Vec3.f_82478_);
            lungeUntil = 0L;
            nextCombatMove = Math.min(nextCombatMove, now); // melee on the very next beat
            return;
        }
        // drive: straight line at the prey's torso, speed held until contact
        Vec3 dir = victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.4, 0).m_82546_(this.m_20182_()).m_82541_();
        // 1.7 blocks per tick, re-aimed each tick at 40% of the prey's height.
        double speed = 1.7;
        this.m_20334_(dir.f_82479_ * speed, dir.f_82480_ * speed, dir.f_82481_ * speed);
        this.f_19812_ = true;
        this.f_19789_ = 0f;
        // atan2 gives the angle from +X; subtracting 90 makes a +Z heading yaw 0.
        this.m_146922_((float) (Math.toDegrees(Math.atan2(dir.f_82481_, dir.f_82479_)) - 90f));
        this.f_20883_ = this.m_146908_();
    }

    /** ADAPTIVE TACTICS: prey gaining distance while in sight → it lunges; prey perched above it → it breaks
     *  the blocks under them. */
    private void readTactics(ServerLevel sl, ServerPlayer victim, long now) {
        if (now < lastVictimDistCheck) return;
        // Runs every 10 ticks. A gap that widens by more than 0.5 between checks counts as
        // fleeing. Two such checks in a row trigger a lunge, given line of sight, range over 4,
        // and no grab, lunge or cooldown.
        lastVictimDistCheck = now + 10L;
        double d = this.m_20270_(victim);
        if (d > lastVictimDist + 0.5) {
            if (++fleeStreak >= 2 && grabbedId == null && lungeUntil == 0L && now >= nextLunge && d > 4.0
                    && this.m_142582_(victim)) beginLunge(sl, victim, now); // two checks of widening gap → gap-close
        } else fleeStreak = 0;
        lastVictimDist = d;

        // prey above it: break up to three blocks under them
        if (grabbedId == null && victim.m_20186_() > this.m_20186_() + 3.5 && d < 6.0) {
            BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
            int broken = 0;
            // Only the three blocks directly under the prey's feet are tried. Negative hardness
            // means unbreakable, and anything over 50 is left alone.
            for (int dy = 0; dy <= 2 && broken < 3; dy++) {
                m.m_122178_(victim.m_146903_(), victim.m_146904_() - 1 - dy, victim.m_146907_());
                BlockState st = sl.m_8055_(m);
                float h = st.m_60800_(sl, m);
                if (!st.m_60795_() && h >= 0 && h <= 50.0f) { sl.m_46953_(m, false, this); broken++; }
            }
            if (broken > 0 && now % 20L == 0L) sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215780_, SoundSource.HOSTILE, 1.4f, 0.7f);
        }
    }

    // ── signature moves: scream and embers ─────────────────────────────

    /** SCREAM: damages, blinds and shakes every player within 20 blocks. */
    private void scream(ServerLevel sl, long now) {
        serverAttack(ATTACK_CRUSH);
        sl.m_5594_(null, this.m_20183_(), CSRegistry.DREAD_SCREAM.get(), SoundSource.HOSTILE, 3.0f, 1.0f);
        sl.m_8767_(ParticleTypes.f_235902_, this.m_20185_(), this.m_20188_(), this.m_20189_(), 4, 0.8, 0.5, 0.8, 0.0);
        // The box is grown by 20 around its own box, so its corners reach further than 20 blocks.
        for (ServerPlayer p : sl.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(20), pl -> !pl.m_7500_() && !pl.m_5833_())) {
            p.m_6469_(this.m_269291_().m_269333_(this), 13f * dangerMult(p));
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false, false)); // 3s
            shake(p, 20);
        }
    }

    /** Embers: now and then it sets a few fires on solid ground around itself. */
    private void emberWake(ServerLevel sl, long now) {
        // Runs on every 40th tick with a 12% chance. At most two fires come from six tries within
        // 4 blocks sideways and 1 vertically, each on air above a block with a sturdy top face.
        // Runs every 40 ticks with a 12% chance. It makes up to 6 tries at offsets of ±4
        // horizontally and -1..+1 vertically, and stops after 2 fires.
        if (now % 40L != 0L || this.f_19796_.m_188501_() > 0.12f) return;
        int lit = 0;
        for (int i = 0; i < 6 && lit < 2; i++) {
            BlockPos at = this.m_20183_().m_7918_(this.f_19796_.m_188503_(9) - 4, this.f_19796_.m_188503_(3) - 1, this.f_19796_.m_188503_(9) - 4);
            if (!sl.m_8055_(at).m_60795_()) continue;
            BlockPos below = at.m_7495_();
            if (sl.m_8055_(below).m_60783_(sl, below, net.minecraft.core.Direction.UP))
            { sl.m_46597_(at, net.minecraft.world.level.block.Blocks.f_50083_.m_49966_()); lit++; }
        }
        if (lit > 0) sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11936_, SoundSource.HOSTILE, 1.2f, 0.6f);
    }

    // ── domain breaking ─────────────────────────────────────────────

    /** Keeps cursedfate's domain negation effect on itself and collapses every active domain within 48 blocks. */
    private void breakDomains(ServerLevel sl, long now) {
        // Refreshed every 20 ticks with a 60-tick duration, so the effect never lapses while it
        // lives. Any failure, including the other mod being absent, is ignored.
        if (now % 20L == 0L) {
            try {
                MobEffect negate = ForgeRegistries.MOB_EFFECTS.getValue(
                        new ResourceLocation("cursedfate", "domain_expansion_netigation"));
                if (negate != null) this.m_7292_(new MobEffectInstance(negate, 60, 0, false, false, false));
            } catch (Throwable ignored) { }
        }
        if (now % 10L != 0L) return;                        // check for a domain 2/s
        // Checks twice a second; every caster within 48 blocks of its box loses the domain.
        for (ServerPlayer caster : sl.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(48), CFPlayer::isDomainActive)) {
            CFPlayer.collapseDomain(caster);
            photonShatter(sl, caster);
            sl.m_5594_(null, caster.m_20183_(), CSRegistry.DREAD_SCREAM.get(), SoundSource.HOSTILE, 2.0f, 0.8f);
            caster.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false, false));
            caster.m_5661_(Component.m_237113_("\u00a78Your domain comes apart around it."), true);
        }
    }

    /** Plays photon's "domainshattervfx" on the player through a server command. */
    private void photonShatter(ServerLevel sl, ServerPlayer p) {
        try {
            sl.m_7654_().m_129892_()
                    .m_230957_(this.m_20203_().m_81324_(), "photon fx photon:domainshattervfx entity " + p.m_20149_()
                            + " 0 0 0 0 0 0 1 1 1 0 true true");
        } catch (Throwable ignored) { }
    }

    // ── vacuum ───────────────────────────────────────────────────────

    /** VACUUM: every 10 ticks it drains cursed energy from nearby players (more the closer they stand) and
     *  heals a little for each. */
    private void vacuum(ServerLevel sl, long now) {
        if (now % 10L != 0L) return;
        for (ServerPlayer p : sl.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(VACUUM_RANGE), pl -> !pl.m_7500_() && !pl.m_5833_())) {
            double dist = this.m_20270_(p);
            // Falloff is linear: 4 at 5 blocks, floored at 0.5 from 9.375 on and for players in
            // the box corners beyond 10. It heals 0.25 per drained player per pulse.
            // Drain grows as the player gets closer: at 2 blocks it is 6.4 per pulse. The box
            // corners reach past 10 blocks, where the formula goes negative, so the floor of 0.5
            // applies. Healing is 0.25 per drained player every 10 ticks.
            double amount = Math.max(0.5, (VACUUM_RANGE - dist) * 0.8); // 8 per pulse at point-blank, 0.5 at the edge
            CFPlayer.drainCursedEnergy(p, amount);
            if (this.m_21223_() < this.m_21233_()) this.m_5634_(0.25f);
        }
    }

    // ── the pull ─────────────────────────────────────────────────────

    /** Summon: when the victim stays 5+ blocks away for too long, pull them toward the Dread
     *  for a few seconds, darkening and slowing them. */
    private void tickSummons(ServerLevel sl, ServerPlayer victim, long now) {
        // Being within 5 blocks or holding someone resets the clock. The pull therefore needs 240
        // ticks (12s) of distance, lasts 90, and can recur every 600.
        // close, or busy with a grab: reset the distance timer
        if (this.m_20270_(victim) < 5.0 || grabbedId != null) { lastCloseTick = now; return; }
        if (now < pullUntil) {
            // drag the victim toward it, blinded and slowed
            // Only the horizontal direction toward the Dread is used. Vertical speed is clamped to
            // 0 or below, so the pull never lifts the victim.
            Vec3 dir = this.m_20182_().m_82546_(victim.m_20182_()).m_82542_(1, 0, 1);
            if (dir.m_82556_() > 0.01) {
                dir = dir.m_82541_();
                // Upward motion is never kept, only falling. The motion packet is sent so the
                // player's own client applies the drag.
                // Player motion is driven by the client, so the new velocity is sent to the victim
                // directly.
                victim.m_20334_(dir.f_82479_ * 0.3, Math.min(victim.m_20184_().f_82480_, 0.0), dir.f_82481_ * 0.3);
                victim.f_19864_ = true;
                victim.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(victim));
            }
            victim.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 25, 0, false, false, false));
            // Amplifier 128 is level 129 of the effect, refreshed every tick for 25 ticks.
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 25, 128, false, false, false));
            if (now % 20L == 0L) {
                victim.m_5661_(Component.m_237113_("\u00a78...come..."), true);
                victim.f_8906_.m_9829_(soundAt(SoundEvents.f_215762_, this.m_20182_().m_82520_(0, 1.5, 0), 1.6f, 0.5f));
            }
            // Setting pullUntil to now ends the pull from the next tick.
            if (this.m_20270_(victim) < 3.5) pullUntil = now; // close enough: end the pull
        } else if (now - lastCloseTick > 240L && now >= nextPullTime) {
            // After 240 ticks (12 s) beyond 5 blocks, the victim is pulled for 90 ticks. Another pull
            // cannot start for 600 ticks.
            pullUntil = now + 90;
            nextPullTime = now + 600;
            lastCloseTick = now;
            shake(victim, 16);
            victim.m_5661_(Component.m_237113_("\u00a78...COME..."), true);
            sl.m_5594_(null, this.m_20183_(), CSRegistry.DREAD_ROAR.get(), SoundSource.HOSTILE, 2.5f, 1.0f);
        }
    }

    // ── melee: smash ──────────────────────────────────────────────────

    /** Ground pound: damages and knocks back every player close by. */
    private void smash(ServerLevel sl, long now) {
        serverAttack(ATTACK_SLAM);
        this.m_6674_(InteractionHand.MAIN_HAND);
        // ground impact sounds and particles
        sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.4f, 0.5f);
        sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215778_, SoundSource.HOSTILE, 1.6f, 0.5f);
        sl.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), 3, 1.5, 0.2, 1.5, 0.0);
        // 15% over attack damage: 20 becomes 23, which is then multiplied per player by their
        // danger multiplier. The area reaches 5.5 blocks out horizontally and 2 vertically around
        // its box.
        float dmg = (float) this.m_21133_(Attributes.f_22281_) * 1.15f;
        for (ServerPlayer p : sl.m_6443_(ServerPlayer.class, this.m_20191_().m_82377_(5.5, 2.0, 5.5), pl -> !pl.m_7500_() && !pl.m_5833_())) {
            p.m_6469_(this.m_269291_().m_269333_(this), dmg * dangerMult(p));
            markWound(p);
            gore(sl, p, false);
            Vec3 away = p.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1);
            // A player directly above or below it is knocked along +X.
            // A player standing exactly on the Dread's position has no direction to normalise, so
            // they are pushed along +X.
            away = away.m_82556_() < 0.01 ? new Vec3(1, 0, 0) : away.m_82541_();
            p.m_20334_(away.f_82479_ * 1.2, 0.75, away.f_82481_ * 1.2);
            p.f_19864_ = true;
            shake(p, 12);
        }
        snuffLights(sl, this.m_20183_()); // torches around it go out
    }

    // ── melee: grab & hold ────────────────────────────────────────────

    /** Grab: holds the victim overhead, draining and hurting them, then slams them down after GRAB_TICKS. */
    private void beginGrab(ServerLevel sl, ServerPlayer victim, long now) {
        grabbedId = victim.m_20148_();
        grabUntil = now + GRAB_TICKS;
        // The break threshold counts the Dread's own health loss from this point, in bar units.
        // Healing during the hold offsets it.
        // Health at grab start; losing GRAB_BREAK_DAMAGE bar points from here (75 in an abduction) frees the victim. At
        // scale 0.2 that means 125 points of unscaled damage.
        grabStartHealth = this.m_21223_();
        this.f_19804_.m_135381_(DATA_CARRYING, true);
        serverAttack(ATTACK_CRUSH);
        this.m_6674_(InteractionHand.MAIN_HAND);
        victim.m_6469_(this.m_269291_().m_269333_(this), 11f * dangerMult(victim));
        markWound(victim);
        victim.m_5661_(Component.m_237113_("\u00a74It has you."), true);
        sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215778_, SoundSource.HOSTILE, 1.4f, 0.45f);
        sl.m_5594_(null, this.m_20183_(), CSRegistry.DREAD_GROWL.get(), SoundSource.HOSTILE, 1.8f, 0.9f);
    }

    private void tickGrab(ServerLevel sl, long now) {
        if (grabbedId == null) return;
        ServerPlayer held = sl.m_7654_().m_6846_().m_11259_(grabbedId);
        // the hold breaks when the victim is gone or dead, or when the Dread has taken enough damage since it began
        // (more during an abduction)
        // The grab ends early if the held player is gone, removed or dead, or the Dread has lost
        // enough health. Any of these skips the slam and only releases.
        float breakAt = abducting ? 75f : GRAB_BREAK_DAMAGE;
        boolean broken = held == null || held.m_213877_() || !held.m_6084_()
                || grabStartHealth - this.m_21223_() >= breakAt;
        if (!broken && now < grabUntil) {
            // held above its head, facing it
            this.m_21573_().m_26573_();
            this.m_21563_().m_24960_(held, 60, 60);
            // Held 1.2 blocks ahead (horizontal look only) and 2.6 up. The player is teleported
            // there every tick and turned to face back toward the Dread's eyes.
            // Hold point is 1.2 blocks ahead horizontally and 2.6 up. The teleport yaw turns the
            // victim back toward the Dread's eyes.
            Vec3 hold = this.m_20182_().m_82549_(this.m_20154_().m_82542_(1.2, 0, 1.2)).m_82520_(0, 2.6, 0);
            Vec3 back = this.m_146892_().m_82546_(hold);
            float yaw = (float) (Math.toDegrees(Math.atan2(back.f_82481_, back.f_82479_)) - 90.0);
            held.f_8906_.m_9774_(hold.f_82479_, hold.f_82480_, hold.f_82481_, yaw, 12f);
            held.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
            held.f_19864_ = true;
            held.f_19789_ = 0f;
            held.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 15, 0, false, false, false));
            // drains cursed energy every tick and heals itself while holding
            CFPlayer.drainCursedEnergy(held, 8.0);
            // Over a full 70-tick hold, the per-tick drain above totals 560 and this heals up to
            // 28.
            if (this.m_21223_() < this.m_21233_()) this.m_5634_(0.4f);
            if (now % 10L == 0L) shake(held, 8);
            if (now % 20L == 0L) {
                held.m_6469_(this.m_269291_().m_269333_(this), 5f * dangerMult(held));
                sl.m_8767_(new DustParticleOptions(new org.joml.Vector3f(0.42f, 0.02f, 0.04f), 1.3f),
                        held.m_20185_(), held.m_20186_() - 0.3, held.m_20189_(), 8, 0.25, 0.4, 0.25, 0.04);
            }
            return;
        }
        // the hold is over
        abducting = false;
        // held for the full time: slam the victim into the ground in front of it
        // The slam happens only when the timer ran out normally; every path below still clears the
        // grab and starts the cooldown.
        if (held != null && held.m_6084_() && !broken) {
            // Only a hold that ran its full time ends in the slam; a broken hold just lets go.
            // the slam: into the ground in front of it
            serverAttack(ATTACK_SLAM);
            Vec3 front = this.m_20182_().m_82549_(this.m_20154_().m_82542_(2.0, 0, 2.0));
            // Searches the ground near the Dread's height in front of it; if nothing standable is
            // found, its own y is used.
            BlockPos ground = groundAt(sl, front.f_82479_, this.m_20186_(), front.f_82481_);
            double gy = ground != null ? ground.m_123342_() : this.m_20186_();
            held.m_6021_(front.f_82479_, gy + 0.1, front.f_82481_);
            held.m_20334_(0.0, -2.5, 0.0);
            held.f_19864_ = true;
            held.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(held));
            held.m_6469_(this.m_269291_().m_269333_(this), (float) this.m_21133_(Attributes.f_22281_) * dangerMult(held));
            gore(sl, held, true);
            shake(held, 16);
            BlockState floor = sl.m_8055_(BlockPos.m_274561_(front.f_82479_, gy - 0.5, front.f_82481_));
            // When the block under the landing spot is air, a fixed fallback block supplies the
            // particle texture.
            // An air floor would make an empty block-particle, so a fixed block state stands in.
            sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, floor.m_60795_() ? net.minecraft.world.level.block.Blocks.f_50493_.m_49966_() : floor),
                    front.f_82479_, gy + 0.2, front.f_82481_, 40, 1.2, 0.3, 1.2, 0.15);
            sl.m_8767_(ParticleTypes.f_123813_, front.f_82479_, gy + 0.3, front.f_82481_, 2, 0.6, 0.2, 0.6, 0.0);
            sl.m_5594_(null, BlockPos.m_274446_(front), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.2f, 0.6f);
            sl.m_5594_(null, BlockPos.m_274446_(front), SoundEvents.f_215778_, SoundSource.HOSTILE, 1.6f, 0.4f);
        }
        // Cleared on every ending, broken or not, along with the carry flag, before the 120-tick
        // grab cooldown.
        // Every release path, broken or slammed, starts this cooldown.
        grabbedId = null;
        this.f_19804_.m_135381_(DATA_CARRYING, false);
        grabCooldownUntil = now + 120L; // six seconds before the next grab
    }

    // ── pounce ───────────────────────────────────────────────────────

    /** Leap: jumps toward the victim when it is 4-14 blocks away and more than 1.5 blocks
     *  above, or sometimes at random. */
    private void tickLeap(ServerLevel sl, ServerPlayer victim, long now) {
        // Only from the ground, with no hold, and off cooldown.
        // Leaps start only from the ground and never while holding someone.
        if (now < nextLeap || grabbedId != null || !this.m_20096_()) return;
        double dist = this.m_20270_(victim);
        boolean above = victim.m_20186_() > this.m_20186_() + 1.5;
        // The prey must be 4 to 14 blocks away. One more than 1.5 above always triggers a leap;
        // otherwise each eligible tick has a 25% chance.
        if (dist > 4.0 && dist < 14.0 && (above || this.f_19796_.m_188501_() < 0.25f)) {
            Vec3 dir = victim.m_20182_().m_82546_(this.m_20182_());
            // horizontal push scaled to the gap; vertical push capped at 1.1
            double d = Math.max(1.0, dir.m_165924_());
            // Horizontal speed is 0.85, since the divisor is floored at 1. Vertical speed is 0.55
            // plus 0.12 per block the prey stands higher, capped at 1.1 from about 4.6 blocks.
            this.m_20334_(dir.f_82479_ / d * 0.85, Math.min(1.1, 0.55 + Math.max(0, dir.f_82480_) * 0.12), dir.f_82481_ / d * 0.85);
            this.f_19812_ = true;
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12361_, SoundSource.HOSTILE, 1.2f, 0.6f);
            // Next leap comes 50 to 89 ticks later.
            nextLeap = now + 50 + this.f_19796_.m_188503_(40);
        }
    }

    // ── never-stuck ──────────────────────────────────────────────────

    /** Every 5 ticks: if its body box overlaps a solid block, break the overlapping blocks (hardness 0-5, no drops);
     *  if it is still embedded, move it to the first clear offset. */
    private void tickUnstick(ServerLevel sl, long now) {
        if (now < nextUnstickCheck || grabbedId != null) return;
        nextUnstickCheck = now + 5L;
        // Its box shrunk by 0.2 is tested, so merely touching a wall doesn't count as embedded.
        if (this.m_9236_().m_45756_(this, this.m_20191_().m_82406_(0.2))) return; // not overlapping anything
        AABB box = this.m_20191_();
        // The scan reaches 0.3 past the box on the sides and top, and 0.1 below.
        BlockPos min = BlockPos.m_274561_(box.f_82288_ - 0.3, box.f_82289_ - 0.1, box.f_82290_ - 0.3);
        BlockPos max = BlockPos.m_274561_(box.f_82291_ + 0.3, box.f_82292_ + 0.3, box.f_82293_ + 0.3);
        boolean broke = false;
        for (BlockPos bp : BlockPos.m_121940_(min, max)) {
            BlockState state = sl.m_8055_(bp);
            if (state.m_60795_() || !state.m_60812_(sl, bp).m_83281_()) continue; // air / no collision
            float hardness = state.m_60800_(sl, bp);
            if (hardness < 0 || hardness > 5.0f) continue; // unbreakable or too hard
            sl.m_46953_(bp, false, this);
            broke = true;
        }
        // still embedded: move to the first clear offset
        if (!this.m_9236_().m_45756_(this, this.m_20191_().m_82406_(0.2))) {
            // Order matters: straight up is tried first, then sideways, then down. The first clear
            // spot wins; if none is clear, it stays put until the next check.
            int[][] offsets = {
                    {0, 1, 0}, {0, 2, 0}, {0, 3, 0}, {0, 4, 0}, {0, 5, 0}, {0, 6, 0}, // straight up
                    {2, 0, 0}, {-2, 0, 0}, {0, 0, 2}, {0, 0, -2}, // 2 away
                    {3, 1, 0}, {-3, 1, 0}, {0, 1, 3}, {0, 1, -3},  // further out, slightly up
                    {0, -1, 0}, {0, -2, 0}, {0, -3, 0}             // down
            };
            for (int[] o : offsets) {
                double nx = this.m_20185_() + o[0], ny = this.m_20186_() + o[1], nz = this.m_20189_() + o[2];
                net.minecraft.world.phys.AABB moved = this.m_20191_().m_82386_(nx - this.m_20185_(), ny - this.m_20186_(), nz - this.m_20189_());
                if (this.m_9236_().m_45756_(this, moved.m_82406_(0.2))) {
                    this.m_6021_(nx, ny, nz);
                    this.m_20256_(Vec3.f_82478_);
                    break;
                }
            }
        }
        if (broke) sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215780_, SoundSource.HOSTILE, 1.3f, 1.15f);
    }

    /** barely moved for 40+ ticks and the prey isn't close: dig toward them */
    private void tickNeverStuck(ServerLevel sl, ServerPlayer victim, long now) {
        if (now % 30L != 0L || grabbedId != null) return;
        // Moving more than 1.5 blocks re-anchors the timer. With checks every 30 ticks, the
        // 40-tick threshold takes two checks in the same spot, about 60 ticks.
        // Checked only every 30 ticks, so the anchor is set at one check and the 40-tick rule
        // first passes two checks (60 ticks) later.
        if (this.m_20182_().m_82554_(stuckAnchor) > 1.5) { stuckAnchor = this.m_20182_(); stuckSince = now; return; }
        if (now - stuckSince < 40L) return; // not stuck yet
        // No digging when the victim is within 3 blocks.
        if (this.m_20270_(victim) <= 3.0) return; // close enough for melee
        if (now < nextDigBurst) return;
        digToward(sl, victim);
        // The 15-tick gap is shorter than the 30-tick check interval, so every stalled check can
        // dig.
        nextDigBurst = now + 15L;
    }

    /** break up to 5 blocks toward the prey: a 4-high column ahead, plus below when they're low or above when high */
    private void digToward(ServerLevel sl, ServerPlayer victim) {
        // dir is normalised in 3D, so a prey far above or below shortens the 1.2-block horizontal
        // step.
        // Step uses only the horizontal part of the unit direction. A victim almost straight above
        // puts the step at or next to the Dread's own block.
        Vec3 dir = victim.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        BlockPos step = BlockPos.m_274446_(this.m_20182_().m_82520_(dir.f_82479_ * 1.2, 0, dir.f_82481_ * 1.2));
        int broken = 0;
        List<BlockPos> targets = new ArrayList<>();
        for (int dy = 0; dy < 4; dy++) targets.add(step.m_6630_(dy));    // column ahead
        // There are up to six targets; at most five are broken, in list order.
        // Targets are tried in order: tunnel first, then floor or roof. With all six solid, the
        // cap of 5 leaves the last floor block.
        if (victim.m_20186_() < this.m_20186_() - 2.5) { targets.add(this.m_20183_().m_7495_()); targets.add(step.m_7495_()); }
        if (victim.m_20186_() > this.m_20186_() + 2.5) targets.add(this.m_20183_().m_6630_(4));    // or above its head
        for (BlockPos bp : targets) {
            if (broken >= 5) break;
            BlockState state = sl.m_8055_(bp);
            if (state.m_60795_()) continue;
            float hardness = state.m_60800_(sl, bp);
            // Negative hardness marks unbreakable blocks; anything above 5 is also left alone. Air
            // is skipped and does not use up the budget.
            if (hardness < 0 || hardness > 5.0f) continue; // unbreakable or too hard: leave it
            sl.m_46953_(bp, false, this);               // broken without drops
            broken++;
        }
        if (broken > 0) {
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215780_, SoundSource.HOSTILE, 1.4f, 0.8f);
            this.m_6674_(InteractionHand.MAIN_HAND);
        }
    }

    /** The closest non-spectator within 64 blocks who is looking straight at it with line of sight. */
    @Nullable private ServerPlayer nearestLooker(ServerLevel sl) {
        ServerPlayer best = null; double bestDist = Double.MAX_VALUE;
        for (ServerPlayer p : sl.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(64), pl -> !pl.m_5833_())) {
            Vec3 toMe = this.m_146892_().m_82546_(p.m_146892_()).m_82541_();
            // 0.982 is the cosine of about 11 degrees, so the player must look almost straight at
            // its eyes and also have line of sight. Only spectators are skipped; creative players
            // count.
            // A dot product of at least 0.982 is roughly an 11° half-angle cone. Creative players
            // count here, unlike the other player scans, which skip them.
            if (p.m_20252_(1.0f).m_82526_(toMe) < 0.982 || !p.m_142582_(this)) continue;
            double d = this.m_20280_(p);
            if (d < bestDist) { bestDist = d; best = p; }
        }
        return best;
    }

    /** The current hunt target. If it is no longer valid, a still-living target is added to the grudges and the
     *  nearest player in the territory is elected instead. */
    @Nullable private ServerPlayer currentVictim(ServerLevel sl, DreadTerritoryData.Haunting h) {
        // No victim id means the combat branch dissolves this tick.
        if (victimId == null) return null;
        ServerPlayer p = sl.m_7654_().m_6846_().m_11259_(victimId);
        if (p != null && !p.m_213877_() && !p.m_7500_() && !p.m_5833_() && p.m_6084_()
                && p.m_9236_() == sl && h.contains(p.m_20185_(), p.m_20189_())) return p;
        // A victim still online and alive but no longer valid, for example outside the territory
        // or in another level or mode, is added to the grudges.
        // Only a living former victim earns a grudge; one who died or logged out does not.
        if (p != null && p.m_6084_()) h.grudges.add(p.m_20148_()); // left alive: remembered
        victimId = null;
        // re-elect: the nearest player in the territory
        ServerPlayer next = null; double bestDist = Double.MAX_VALUE;
        // Falls back to the nearest player in the territory; returns null when it is empty.
        for (ServerPlayer o : playersInTerritory(sl)) {
            double d = this.m_20280_(o);
            if (d < bestDist) { bestDist = d; next = o; }
        }
        if (next != null) victimId = next.m_20148_();
        return next;
    }

    private List<ServerPlayer> playersInTerritory(ServerLevel sl) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : sl.m_6907_()) {
            if (!p.m_7500_() && !p.m_5833_() && p.m_6084_() && insideTerritory(p.m_20183_())) out.add(p);
        }
        return out;
    }

    public boolean insideTerritory(BlockPos pos) {
        // Compares squared distance with the radius squared: radius 300 gives 90000.
        // The cast to double happens before the multiply, so a large radius cannot overflow int.
        // Radius 300 compares squared distance against 90000.
        return pos.m_123331_(territoryCenter) <= (double) territoryRadius * territoryRadius;
    }

    /** keep-in: step back toward the centre if it wanders past the boundary */
    private void keepInsideTerritory() {
        // A center at the origin is taken as unbound, and the first position seen becomes the
        // center.
        if (territoryCenter.equals(BlockPos.f_121853_)) { territoryCenter = this.m_20183_(); return; } // unbound Dread anchors where it stands
        if (!insideTerritory(this.m_20183_())) {
            // Steps up to 8 blocks per tick toward the centre, moving x and z only; a vertical
            // offset shortens the step.
            // While outside, it is moved 8 blocks toward the center each tick; y is kept.
            Vec3 back = Vec3.m_82512_(territoryCenter).m_82546_(this.m_20182_()).m_82541_().m_82490_(8.0);
            this.m_6021_(this.m_20185_() + back.f_82479_, this.m_20186_(), this.m_20189_() + back.f_82481_);
        }
    }

    // ==== helpers ====

    /** First standable floor scanning down from 6 blocks above nearY (14 blocks deep), or null. */
    @Nullable private BlockPos groundAt(ServerLevel sl, double x, double nearY, double z) {
        // Scans 14 blocks downward from 6 above nearY, so nearY 64.3 checks 70 down to 57. Returns
        // the block above the first non-air block that has two air blocks over it, as an immutable
        // position, or null if none is found.
        // Scan runs from nearY+6 down to nearY-7 and needs a non-air block with two air blocks
        // above. The block above it is returned.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos(Mth.m_14107_(x), Mth.m_14107_(nearY) + 6, Mth.m_14107_(z));
        for (int i = 0; i < 14; i++) {
            if (!sl.m_8055_(m).m_60795_() && sl.m_8055_(m.m_7494_()).m_60795_() && sl.m_8055_(m.m_6630_(2)).m_60795_())
                return m.m_7494_().m_7949_();
            m.m_122184_(0, -1, 0);
        }
        return null;
    }

    // ── combat hooks ──────────────────────────────────────────────────

    /** Split Soul Katana hits deal a fixed amount; damage without the f_268738_ tag is scaled by healthScale.
     *  A player's hit adds threat and, outside the hunt and past the provoke cooldown, starts the hunt. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        float dealtByPlayer = amount; // raw blow before any change, counted as threat

        // Split Soul Katana strikes deal a fixed amount
        if (isSplitSoulStrike(source)) amount = SPLIT_SOUL_DAMAGE;
        // scale the damage onto the haunting's effective health pool
        // The katana override comes first, so its fixed 150 is still scaled: a record max of 500
        // (scale 2) takes 300 off the bar. Sources carrying the tag skip scaling entirely.
        if (!source.m_269533_(DamageTypeTags.f_268738_)) amount *= healthScale;

        boolean did = super.m_6469_(source, amount);
        if (did && !this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel sl) {
            if (isSplitSoulStrike(source)) {
                sl.m_8767_(ParticleTypes.f_235898_, this.m_20185_(), this.m_20186_() + 1.6, this.m_20189_(), 30, 0.5, 0.8, 0.5, 0.06);
                sl.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.6, this.m_20189_(), 25, 0.4, 0.7, 0.4, 0.03);
                sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 1.2f, 0.6f);
            }
            if (source.m_7639_() instanceof ServerPlayer attacker) {
                recentAttackers.put(attacker.m_20148_(), sl.m_46467_());
                // Threat counts the raw blow, before the katana override and scaling. The floor of
                // 0.5 lets even a zero-damage hit register.
                threat.merge(attacker.m_20148_(), Math.max(0.5f, dealtByPlayer), Float::sum);
                // Only a hit outside combat opens a hunt window. Hits during a hunt never extend
                // it.
                if (getPhase() != PHASE_COMBAT) {
                    // being hit by a player starts the hunt
                    DreadTerritoryData.Haunting h = hauntingId == null ? null
                            : DreadTerritoryData.get(sl).hauntings.get(hauntingId);
                    // With no record the hunt starts at once; with one, only after its provoke
                    // cooldown has passed.
                    if (h == null || h.provokeUntil <= sl.m_46467_()) {
                        beginHuntWindow(sl, attacker, sl.m_46467_(), 900L);
                    }
                }
            }
        }
        return did;
    }

    /** a hit with a split_soul_katana from cursedfate or craftkaisen in the attacker's main hand */
    private static boolean isSplitSoulStrike(DamageSource source) {
        if (source.m_7639_() instanceof LivingEntity attacker) {
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(attacker.m_21205_().m_41720_());
            // Both path and namespace must match; other mods' items with the same path do not count.
            return key != null && key.m_135815_().equals("split_soul_katana") &&
                    (key.m_135827_().equals("cursedfate") || key.m_135827_().equals("craftkaisen"));
        }
        return false;
    }

    /** the katana skips armor */
    @Override
    protected float m_21161_(DamageSource source, float amount) {
        // katana strikes ignore armor and magic reduction
        if (isSplitSoulStrike(source)) return amount;
        return super.m_21161_(source, amount);
    }

    /** the katana also skips magic reduction */
    @Override
    protected float m_6515_(DamageSource source, float amount) {
        if (isSplitSoulStrike(source)) return amount;
        return super.m_6515_(source, amount);
    }


    @Override
    public boolean m_6673_(DamageSource source) {
        // immune to these damage tags and types
        // immune to a fixed set of damage tags and types
        if (source.m_269533_(DamageTypeTags.f_268549_)
         || source.m_269533_(DamageTypeTags.f_268745_)
         || source.m_276093_(DamageTypes.f_268493_)
         || source.m_276093_(DamageTypes.f_268641_)) {
            return true;
        }
        return super.m_6673_(source);
    }

    /** Refuses two vanilla effects and cursedfate's domain effects, except the domain negation. */
    @Override
    public boolean m_7301_(net.minecraft.world.effect.MobEffectInstance effect) {
        net.minecraft.world.effect.MobEffect type = effect.m_19544_();
        // These two effects can never be applied.
        if (type == net.minecraft.world.effect.MobEffects.f_19614_ ||
            type == net.minecraft.world.effect.MobEffects.f_19615_) return false;

        // only cursedfate's own effects: "domain*" paths and simple_domain are refused, the negation is allowed
        net.minecraft.resources.ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getKey(type);
        if (key != null && key.m_135827_().equals("cursedfate")) {
            String p = key.m_135815_();
            // This path string must stay identical to the one applied in breakDomains, or the
            // Dread would refuse its own negation effect.
            if ((p.startsWith("domain") || p.equals("simple_domain")) && !p.equals("domain_expansion_netigation"))
                return false;
        }
        return super.m_7301_(effect);
    }

    /** no fall damage */
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }



    // climbs whatever it bumps into
    /** climbs whenever it is pressed against a wall */
    @Override
    public boolean m_6147_() { return this.f_19862_; }

    /** cannot be pushed */
    @Override
    public boolean m_6094_() { return false; }

    // ── devour ───────────────────────────────────────────────────────

    /** Killing a player records them in the Haunting, heals it by the victim's max health (in haunting units),
     *  re-binds and sends it home. */
    @Override
    public boolean m_214076_(ServerLevel sl, LivingEntity killed) {
        boolean r = super.m_214076_(sl, killed);
        if (killed instanceof ServerPlayer p) {
            // a devoured player grows the haunting and heals the Dread by the victim's max health
            DreadTerritoryData data = DreadTerritoryData.get(sl);
            DreadTerritoryData.Haunting h = hauntingId == null ? null : data.hauntings.get(hauntingId);
            if (h != null) {
                float victimMax = p.m_21233_();
                // With 500 on the bar at scale 5 this is 100 haunting units, and a victim with 20
                // max health brings it to 120.
                // Effective health is read with the old scale before devour changes the haunting.
                // For example, 500 bar points at scale 0.2 is 2500 effective health; the victim's
                // max health is added to that, capped at the new max, then mapped back through the
                // new scale.
                float effectiveBefore = this.m_21223_() / this.healthScale; // health in haunting units before the kill
                h.devour(p.m_20148_(), p.m_36316_().getName(), victimMax);
                // The scale is recomputed from the record after the devour. If its max is now 220,
                // the scale is about 4.55, and 120 units become about 545 on the bar, never less
                // than 1.
                float newScale = 1000f / h.maxHealth();
                float healedEffective = Math.min(h.maxHealth(), effectiveBefore + victimMax);
                h.health = Math.max(1f, healedEffective * newScale);
                data.m_77762_();
                // bindHaunting reads h.health, just written above, so the entity's own health
                // follows this conversion.
                // The stored bar health is at least 1. bindHaunting below then reloads the scale,
                // attack damage and health from the updated haunting, so dissolveBack writes back
                // the value set here.
                bindHaunting(hauntingId, h); // re-sync hp/attack/scale to the updated record
            }
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215780_, SoundSource.HOSTILE, 2.0f, 0.5f);
            // Dissolving after the rebind stores that health back into the record and removes the
            // entity.
            // Dissolving follows the health update, so the healed value is what gets stored; onFed
            // runs after the entity is removed.
            dissolveBack(sl);
            if (hauntingId != null) DreadHaunting.onFed(sl, hauntingId);
        }
        return r;
    }

    /** notify the haunting that its Dread was slain */
    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (this.m_9236_() instanceof ServerLevel sl && hauntingId != null) {
            DreadHaunting.onDreadSlain(sl, hauntingId);
        }
    }

    // special-grade residue scales with how many victims it has eaten
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);

        // more residue for every victim it devoured
        int victims = 0;
        if (this.m_9236_() instanceof ServerLevel sl && hauntingId != null) {
            DreadTerritoryData.Haunting h = DreadTerritoryData.get(sl).hauntings.get(hauntingId);
            if (h != null) victims = h.victims.size();
        }
        // 4 to 6 residue, plus one per devoured victim.
        // 4 to 6 residue, plus one per devoured victim. Ids that are not registered drop nothing.
        this.giveDrop("cursedfate:special_grade_residue", 4 + this.f_19796_.m_188503_(3) + victims);
        this.giveDrop("cursedfate:evolution_shard", 1);
        this.m_19983_(new ItemStack(CSRegistry.DREAD_PENDANT.get()));
    }

    /** Drops an item by registry id, if that item exists. */
    private void giveDrop(String id, int count) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item != null) this.m_19983_(new ItemStack(item, count));
    }

    /** Swing animation, extra damage from the player's danger multiplier, wound mark and gore on a landed hit. */
    @Override
    public boolean m_7327_(Entity target) {
        boolean r = super.m_7327_(target);
        if (r) {
            serverAttack(ATTACK_SLASH);
            if (target instanceof ServerPlayer sp) {
                // Only a multiplier above 1 adds a second hit: attack 20 at 1.5 adds 10. The hit just
                // landed leaves the player in its hurt cooldown, which would swallow a smaller second
                // hit, so the second one starts past it.
                float extra = (float) this.m_21133_(Attributes.f_22281_) * (dangerMult(sp) - 1f);
                if (extra > 0f) {
                    sp.f_19802_ = 0;
                    sp.m_6469_(this.m_269291_().m_269333_(this), extra);
                }
                markWound(sp);
            }
            if (target instanceof LivingEntity le && this.m_9236_() instanceof ServerLevel sl) gore(sl, le, false);
        }
        return r;
    }

    /** marks the player as wounded for 8 seconds */
    private void markWound(ServerPlayer p) {
        // The wound lasts 160 ticks from the current game time and is kept in the player's
        // persistent data.
        if (this.m_9236_() instanceof ServerLevel sl)
            p.getPersistentData().m_128356_("cs_dread_wound_until", sl.m_46467_() + 160L);
    }

    private static float dangerMult(ServerPlayer p) {
        return DreadTerritoryEvents.dangerMult(p.m_20148_());
    }

    // ── boss bar ──────────────────────────────────────────────────────

    /** shown to players in the territory while hunting */
    private void updateBossBar(ServerLevel sl, long now) {
        boolean show = getPhase() == PHASE_COMBAT; // only visible while hunting
        bossBar.m_8321_(show);
        bossBar.m_142711_(this.m_21223_() / this.m_21233_());
        var want = show ? new java.util.HashSet<>(playersInTerritory(sl)) : java.util.Set.<ServerPlayer>of();
        // Viewers are reconciled with the territory's players every tick; iterating a copy lets
        // removal run during the loop.
        // Players leave the bar when it hides or they leave the territory. The list is copied
        // because removing players changes it.
        for (ServerPlayer p : new ArrayList<>(bossBar.m_8324_())) if (!want.contains(p)) bossBar.m_6539_(p);
        for (ServerPlayer p : want) if (!bossBar.m_8324_().contains(p)) bossBar.m_6543_(p);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Viewers are cleared before removal so no player keeps a bar for an entity that is gone.
        // Players are cleared from the bar before removal so none keep a stale bar.
        bossBar.m_7706_();
        super.m_142687_(reason);
    }

    // ── effects ───────────────────────────────────────────────────────

    /** applies cursedfate:shake if that effect exists */
    private void shake(ServerPlayer p, int ticks) {
        // Any failure is swallowed so a missing effect cannot break the tick.
        try {
            net.minecraft.world.effect.MobEffect eff = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("cursedfate", "shake"));
            if (eff != null) p.m_7292_(new MobEffectInstance(eff, ticks, 0, false, false, false));
        } catch (Throwable ignored) {}
    }



    /** blood particles, photon's bloodspill effect and hit sounds on the target */
    private void gore(ServerLevel sl, LivingEntity target, boolean big) {
        sl.m_8767_(ParticleTypes.f_123798_, target.m_20185_(), target.m_20188_() - 0.3, target.m_20189_(),
                big ? 26 : 10, 0.35, 0.45, 0.35, 0.30);
        sl.m_8767_(new DustParticleOptions(new org.joml.Vector3f(0.42f, 0.02f, 0.04f), 1.6f),
                target.m_20185_(), target.m_20188_() - 0.2, target.m_20189_(),
                big ? 34 : 14, 0.40, 0.50, 0.40, 0.06);
        // Photon blood effect, run as a silent command
        try {
            // Runs at permission level 4. Any error, for example an unknown command, is swallowed
            // and the particles above remain.
            sl.m_7654_().m_129892_()
                    .m_230957_(this.m_20203_().m_81325_(4).m_81324_(),
                            "photon fx photon:bloodspill entity " + target.m_20149_() + " 0 1 0 0 0 0 "
                                    + (big ? "1.4 1.4 1.4" : "1 1 1") + " 0 true true xrot");
        } catch (Throwable ignored) {}
        sl.m_5594_(null, target.m_20183_(), SoundEvents.f_12389_, SoundSource.HOSTILE, big ? 1.6f : 1.1f, 0.5f);
        if (big) sl.m_5594_(null, target.m_20183_(), SoundEvents.f_12533_, SoundSource.HOSTILE, 1.5f, 0.45f);



    }

    /** a sound packet for a sound at an arbitrary point */
    private net.minecraft.network.protocol.game.ClientboundSoundPacket soundAt(net.minecraft.sounds.SoundEvent sound, Vec3 pos, float vol, float pitch) {
        return new net.minecraft.network.protocol.game.ClientboundSoundPacket(
                net.minecraft.core.registries.BuiltInRegistries.f_256894_.m_263177_(sound),
                SoundSource.HOSTILE, pos.f_82479_, pos.f_82480_, pos.f_82481_, vol, pitch, this.f_19796_.m_188505_());
    }

    /** breaks up to two torches (no drops) in the area around the given position */
    private void snuffLights(ServerLevel sl, BlockPos around) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        int broken = 0;
        // Scans 13×6×13 blocks, x then y then z, and stops after two.
        // At most 2 lights per call across 13×6×13 positions, taken in x, then y, then z order.
        for (int dx = -6; dx <= 6 && broken < 2; dx++)
            for (int dy = -2; dy <= 3 && broken < 2; dy++)
                for (int dz = -6; dz <= 6 && broken < 2; dz++) {
                    m.m_122178_(around.m_123341_() + dx, around.m_123342_() + dy, around.m_123343_() + dz);
                    BlockState state = sl.m_8055_(m);
                    if (state.m_60713_(net.minecraft.world.level.block.Blocks.f_50081_)
                            || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50082_)
                            || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50139_)
                            || state.m_60713_(net.minecraft.world.level.block.Blocks.f_50140_)) {
                        sl.m_46953_(m, false, this);
                        broken++;
                    }
                }
    }

    // ── AI wiring ─────────────────────────────────────────────────────

    @Override
    protected void m_8099_() {
        // The melee goal is gated so it never acts in statue form or during a grab.
        this.f_21345_.m_25352_(2, new OpenDoorGoal(this, true));
        // melee only outside the stalk phase, and not while grabbing or lunging; no stock wander/target goals
        // melee only outside statue form and while not holding anyone
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.15, true) {
            // The same gate sits on start and continue, so a grab or lunge beginning mid-chase
            // also stops the goal.
            @Override public boolean m_8036_() { return DreadEntity.this.getPhase() != PHASE_STALK && DreadEntity.this.grabbedId == null && DreadEntity.this.lungeUntil == 0 && super.m_8036_(); }
            @Override public boolean m_8045_() { return DreadEntity.this.getPhase() != PHASE_STALK && DreadEntity.this.grabbedId == null && DreadEntity.this.lungeUntil == 0 && super.m_8045_(); }
        });
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 48.0f));
    }

    // ── sounds ───────────────────────────────────────────────────────
    @Override protected SoundEvent m_7515_() { return null; }               // no ambient sound
    @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_215763_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_215779_; }
    @Override public boolean m_6785_(double distance) { return false; }     // never despawns by distance



    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (hauntingId != null) tag.m_128362_("HauntingId", hauntingId);
        tag.m_128356_("TerritoryCenter", territoryCenter.m_121878_());
        tag.m_128405_("TerritoryRadius", territoryRadius);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("HauntingId")) this.hauntingId = tag.m_128342_("HauntingId");
        // A missing centre reads as 0, the origin, which keepInsideTerritory treats as unbound and
        // re-anchors.
        this.territoryCenter = BlockPos.m_122022_(tag.m_128454_("TerritoryCenter"));
        // A missing or non-positive radius falls back to 300.
        this.territoryRadius = tag.m_128451_("TerritoryRadius") > 0 ? tag.m_128451_("TerritoryRadius") : 300;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // This controller never plays; swing cues reach the client through clientAttackKind and
        // attackProgress.
        // no keyframed animation
        controllers.add(new AnimationController<>(this, state -> PlayState.STOP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}
