package net.privomex.cursedsecrets.boss;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.barrier.CFPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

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
    public static final int PHASE_STALK = 0;
    public static final int PHASE_COMBAT = 2;

    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.m_135353_(DreadEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_CARRYING =
            SynchedEntityData.m_135353_(DreadEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DATA_ATTACK =
            SynchedEntityData.m_135353_(DreadEntity.class, EntityDataSerializers.f_135028_);
    /** low 2 bits = attack kind (with seq<<2, so repeats still fire the synced read). */
    public static final int ATTACK_NONE = 0, ATTACK_SLASH = 1, ATTACK_SLAM = 2, ATTACK_CRUSH = 3;

    private static final float SPLIT_SOUL_DAMAGE = 150.0f;

    /**
     * 70 ticks, 3.5 s.
     */
    private static final int GRAB_TICKS = 70;
    /**
     * In bar points, not haunting health.
     */
    private static final float GRAB_BREAK_DAMAGE = 25.0f;
    private static final double VACUUM_RANGE = 10.0;
    /**
     * A fixed id lets the check below stop repeated hunt starts from stacking, and lets
     * dissolveBack remove the modifier by id.
     */
    private static final UUID HUNT_SPEED_ID =
            UUID.fromString("6f1a2b3c-4d5e-6f70-8192-a3b4c5d6e7f8");

    @Nullable
    private UUID hauntingId;
    private BlockPos territoryCenter = BlockPos.f_121853_;
    private int territoryRadius = 300;

    @Nullable
    private UUID victimId;
    private long statueUntil;       // end of the stalk window (server game time)
    private long huntUntil;         // end of the hunt window
    private int stareTicks;
    private long nextCombatMove;
    private long nextLeap;
    private long nextScream;
    private long lastCloseTick;
    private long pullUntil;
    private long nextPullTime;
    @Nullable
    private UUID grabbedId;
    private long grabUntil;
    private long grabCooldownUntil;
    private float grabStartHealth;
    private Vec3 stuckAnchor = Vec3.f_82478_;
    private long stuckSince;
    private long nextDigBurst;

    /** Client-only: last attack kind and the tick it began (for swing animations). */
    public int clientAttackKind;
    /**
     * Starts far in the past so attackProgress returns -1 until the first swing.
     */
    public int clientAttackStart = -100;
    private int attackSeq;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    private final ServerBossEvent bossBar = new ServerBossEvent(
            Component.m_237113_("The Dread"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);

    public DreadEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_21530_();
        ((GroundPathNavigation) this.m_21573_()).m_26477_(true);
        this.m_274367_(1.1f);
        this.bossBar.m_8321_(false);
    }

    /** Incoming damage multiplier: maps the 1000-point health bar onto the haunting's max health. */
    private float healthScale = 0.2f;

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 1000.0)
                .m_22268_(Attributes.f_22281_, 14.0)
                .m_22268_(Attributes.f_22284_, 10.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.33)
                .m_22268_(Attributes.f_22277_, 96.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHASE, PHASE_STALK);
        this.f_19804_.m_135372_(DATA_CARRYING, false);
        this.f_19804_.m_135372_(DATA_ATTACK, 0);
    }

    public int getPhase() { return this.f_19804_.m_135370_(DATA_PHASE); }
    public boolean isCarrying() { return this.f_19804_.m_135370_(DATA_CARRYING); }

    /** Server: fire a visible attack for the client's swing animation (synced). */
    private void serverAttack(int kind) {
        this.attackSeq++;
        // Seq shifted above the two kind bits makes every call store a new value, so two SLAMs in
        // a row still notify the client. For example, seq 5 with SLAM (2) gives 22, and 22 & 3 is
        // 2 again. Overflow of attackSeq only touches the high bits, so the kind survives.
        this.f_19804_.m_135381_(DATA_ATTACK, (this.attackSeq << 2) | (kind & 0b11));
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (DATA_ATTACK.equals(key) && this.m_9236_().f_46443_) {
            int v = this.f_19804_.m_135370_(DATA_ATTACK);
            // A kind of 0, including the initial value, never starts a swing.
            if ((v & 0b11) != ATTACK_NONE) {
                this.clientAttackKind = v & 0b11;
                this.clientAttackStart = this.f_19797_;
            }
        }
    }

    /** Client-side: 0..1 of the current attack animation, or -1 when not swinging. */
    public float attackProgress(float partialTick) {
        // A swing lasts 10 ticks; 5 ticks in gives 0.5.
        float t = (this.f_19797_ + partialTick - this.clientAttackStart) / 10f;
        return t >= 0 && t <= 1 ? t : -1f;
    }

    /** Binds this entity to its haunting: territory, attack damage and stored health. */
    public void bindHaunting(UUID id, DreadTerritoryData.Haunting h) {
        this.hauntingId = id;
        this.territoryCenter = BlockPos.m_122022_(h.center);
        this.territoryRadius = h.radius;
        // Bar points per point of haunting health. For example, a max of 5000 gives 0.2, so 50
        // incoming damage removes 10 of the 1000 bar points.
        this.healthScale = 1000.0f / h.maxHealth();
        AttributeInstance ad = this.m_21051_(Attributes.f_22281_);
        if (ad != null) ad.m_22100_(h.attackDamage());
        // Stored health of 0 or less means a fresh haunting, so the Dread starts full. Otherwise
        // stored health is capped to this entity's max.
        this.m_21153_(h.health > 0 ? Math.min(h.health, this.m_21233_()) : this.m_21233_());
    }

    /** Statue form for the given number of ticks. */
    public void beginStatue(long now, int durationTicks) {
        this.f_19804_.m_135381_(DATA_PHASE, PHASE_STALK);
        this.statueUntil = now + durationTicks;
        this.huntUntil = 0;
    }

    /** Starts the hunt on the given victim for a limited window. */
    public void beginHuntWindow(ServerLevel sl, ServerPlayer victim, long now, long durationTicks) {
        this.f_19804_.m_135381_(DATA_PHASE, PHASE_COMBAT);
        this.huntUntil = now + durationTicks;
        this.statueUntil = 0;
        this.victimId = victim.m_20148_();
        this.m_6710_(victim);
        this.lastCloseTick = now;
        this.nextScream = now + 100;
        // First combat move comes after 60 ticks, first cue after 100.
        this.nextCombatMove = now + 60;
        // +50% movement speed while hunting
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        if (speed != null && speed.m_22111_(HUNT_SPEED_ID) == null) {
            speed.m_22118_(new AttributeModifier(HUNT_SPEED_ID, "dread_hunt_speed", 0.5,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        for (ServerPlayer p : playersInTerritory(sl)) {
            p.f_8906_.m_9829_(soundAt(CSRegistry.DREAD_HUNTBEGIN.get(), this.m_20182_(), 3.0f, 1.0f));
            shake(p, 16);
        }
    }

    /** Removes the entity, storing its health back in the haunting. */
    private void dissolveBack(ServerLevel sl) {
        DreadTerritoryData data = DreadTerritoryData.get(sl);
        // Without a haunting, health is not stored, but the entity is still removed.
        DreadTerritoryData.Haunting h = this.hauntingId == null ? null : data.hauntings.get(this.hauntingId);
        if (h != null) {
            h.health = this.m_21223_();
            data.m_77762_();
        }
        sl.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.6, this.m_20189_(), 30, 0.4, 1.0, 0.4, 0.02);
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(HUNT_SPEED_ID);
        this.m_146870_();
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        long now = sl.m_46467_();
        DreadTerritoryData.Haunting h = this.hauntingId == null ? null
                : DreadTerritoryData.get(sl).hauntings.get(this.hauntingId);
        // With its haunting gone, the entity is removed outright, without storing health or
        // showing particles.
        if (h == null) {
            this.m_146870_();
            return;
        }
        // Both windows at zero means neither was ever set, for example after loading, since
        // neither field is written to the tag. That case gets a 100-tick statue window.
        if (this.statueUntil == 0 && this.huntUntil == 0) {
            this.statueUntil = now + 100;
        }
        // fenced in its territory
        keepInsideTerritory();

        vacuum(sl, now);
        emberWake(sl, now);
        tickGrab(sl, now);
        updateBossBar(sl, now);

        if (getPhase() == PHASE_COMBAT) {
            ServerPlayer victim = currentVictim(sl, h);
            // Combat ends with dissolveBack when no valid victim remains or the hunt window has
            // passed; health goes back to the haunting.
            if (victim == null || now >= this.huntUntil) {
                dissolveBack(sl);
                return;
            }
            tickHunt(sl, victim, now);
        } else {
            tickStatue(sl, now);
        }
    }

    /** Stalk form: stands still; being stared at for 2 s adds pressure and makes it vanish. */
    private void tickStatue(ServerLevel sl, long now) {
        this.m_21573_().m_26573_();
        this.m_6710_(null);
        ServerPlayer looker = nearestLooker(sl);
        if (looker != null) {
            this.m_21563_().m_24960_(looker, 30f, 30f);
            this.stareTicks++;
            // 40 consecutive ticks of staring (2 s); losing the looker for a tick resets the
            // count.
            if (this.stareTicks >= 40) {
                DreadTerritoryData.Haunting h = this.hauntingId == null ? null
                        : DreadTerritoryData.get(sl).hauntings.get(this.hauntingId);
                if (h != null) h.pressure += 14;
                looker.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false, false));
                shake(looker, 12);
                dissolveBack(sl);
                return;
            }
        } else {
            this.stareTicks = 0;
        }
        if (now >= this.statueUntil) {
            dissolveBack(sl);
        }
    }

    /** Combat form: relentless pursuit with a weighted moveset. */
    private void tickHunt(ServerLevel sl, ServerPlayer victim, long now) {
        this.m_6710_(victim);

        // break lights around the victim
        if (now % 20 == 0) {
            snuffLights(sl, victim.m_20183_());
        }

        // grab when very close, otherwise smash at mid range
        if (this.grabbedId == null && now >= this.nextCombatMove) {
            double dist = this.m_20270_(victim);
            // While the grab is on cooldown, a victim within 3.5 blocks falls through to the smash
            // branch, since that distance is also under 7.
            if (dist < 3.5 && now >= this.grabCooldownUntil) {
                beginGrab(sl, victim, now);
                this.nextCombatMove = now + 100;
            } else if (dist < 7.0) {
                smash(sl, now); // close and ugly: ground pound
                // Next move after a smash comes 140 to 239 ticks later.
                this.nextCombatMove = now + 140 + this.f_19796_.m_188503_(100);
            }
        }

        // scream or growl
        if (now >= this.nextScream) {
            // Next cue comes 200 to 399 ticks later; 30% of cues are screams, the rest growls.
            this.nextScream = now + 200 + this.f_19796_.m_188503_(200);
            if (this.f_19796_.m_188501_() < 0.3f) {
                scream(sl, now);
            } else {
                sl.m_5594_(null, this.m_20183_(), CSRegistry.DREAD_GROWL.get(), SoundSource.HOSTILE,
                        2.0f, 0.9f + this.f_19796_.m_188501_() * 0.2f);
            }
        }

        tickLeap(sl, victim, now);

        // unstucking
        tickNeverStuck(sl, victim, now);

        // reel the victim in
        tickSummons(sl, victim, now);
    }

    /** Scream: damages, darkens and shakes every player within 20 blocks. */
    private void scream(ServerLevel sl, long now) {
        serverAttack(ATTACK_CRUSH);
        sl.m_5594_(null, this.m_20183_(), CSRegistry.DREAD_SCREAM.get(), SoundSource.HOSTILE, 3.0f, 1.0f);
        sl.m_8767_(ParticleTypes.f_235902_, this.m_20185_(), this.m_20188_(), this.m_20189_(), 4, 0.8, 0.5, 0.8, 0.0);
        for (ServerPlayer p : sl.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(20.0),
                pl -> !pl.m_7500_() && !pl.m_5833_())) {
            p.m_6469_(this.m_269291_().m_269333_(this), 6.0f);
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false, false));
            shake(p, 20);
        }
    }

    /** Ember wake: now and then sets up to two small fires on solid ground around it. */
    private void emberWake(ServerLevel sl, long now) {
        // Runs every 40 ticks with a 12% chance. It makes up to 6 tries at offsets of ±4
        // horizontally and -1..+1 vertically, and stops after 2 fires.
        if (now % 40 != 0 || this.f_19796_.m_188501_() > 0.12f) return;
        int lit = 0;
        for (int i = 0; i < 6 && lit < 2; i++) {
            BlockPos at = this.m_20183_().m_7918_(this.f_19796_.m_188503_(9) - 4, this.f_19796_.m_188503_(3) - 1, this.f_19796_.m_188503_(9) - 4);
            if (sl.m_8055_(at).m_60795_()) {
                BlockPos below = at.m_7495_();
                if (sl.m_8055_(below).m_60783_(sl, below, Direction.UP)) {
                    sl.m_46597_(at, Blocks.f_50083_.m_49966_());
                    lit++;
                }
            }
        }
        if (lit > 0) sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11936_, SoundSource.HOSTILE, 1.2f, 0.6f);
    }

    /** Vacuum: nearby players bleed cursed energy, and the Dread heals while draining. */
    private void vacuum(ServerLevel sl, long now) {
        if (now % 10 != 0) return;
        for (ServerPlayer p : sl.m_6443_(ServerPlayer.class, this.m_20191_().m_82400_(VACUUM_RANGE),
                pl -> !pl.m_7500_() && !pl.m_5833_())) {
            double dist = this.m_20270_(p);
            // Drain grows as the player gets closer: at 2 blocks it is 6.4 per pulse. The box
            // corners reach past 10 blocks, where the formula goes negative, so the floor of 0.5
            // applies. Healing is 0.25 per drained player every 10 ticks.
            double amount = Math.max(0.5, (VACUUM_RANGE - dist) * 0.8);
            CFPlayer.drainCursedEnergy(p, amount);
            if (this.m_21223_() < this.m_21233_()) {
                this.m_5634_(0.25f);
            }
        }
    }

    /** Summon: when the victim stays 5+ blocks away for too long, pull them toward the Dread
     *  for a few seconds, darkening and slowing them. */
    private void tickSummons(ServerLevel sl, ServerPlayer victim, long now) {
        double dist = this.m_20270_(victim);
        if (dist < 5.0 || this.grabbedId != null) {
            // close, or busy with a grab: reset the distance timer
            this.lastCloseTick = now;
            return;
        }
        if (now < this.pullUntil) {
            // Only the horizontal direction toward the Dread is used. Vertical speed is clamped to
            // 0 or below, so the pull never lifts the victim.
            Vec3 dir = this.m_20182_().m_82546_(victim.m_20182_()).m_82542_(1, 0, 1);
            if (dir.m_82556_() > 0.01) {
                dir = dir.m_82541_();
                victim.m_20334_(dir.f_82479_ * 0.30, Math.min(victim.m_20184_().f_82480_, 0.0), dir.f_82481_ * 0.30);
                victim.f_19864_ = true;
                // Player motion is driven by the client, so the new velocity is sent to the victim
                // directly.
                victim.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(victim));
            }
            victim.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 25, 0, false, false, false));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 25, 128, false, false, false));
            if (now % 20 == 0) {
                victim.m_5661_(Component.m_237113_("§8...come..."), true);
                victim.f_8906_.m_9829_(soundAt(SoundEvents.f_215762_, this.m_20182_().m_82520_(0, 1.5, 0), 1.6f, 0.5f));
            }
            // Setting pullUntil to now ends the pull from the next tick.
            if (dist < 3.5) this.pullUntil = now; // close enough: stop pulling
            return;
        }
        // After 240 ticks (12 s) beyond 5 blocks, the victim is pulled for 90 ticks. Another pull
        // cannot start for 600 ticks.
        if (now - this.lastCloseTick > 240 && now >= this.nextPullTime) {
            this.pullUntil = now + 90;
            this.nextPullTime = now + 600;
            this.lastCloseTick = now;
            shake(victim, 16);
            victim.m_5661_(Component.m_237113_("§8...COME..."), true);
            sl.m_5594_(null, this.m_20183_(), CSRegistry.DREAD_ROAR.get(), SoundSource.HOSTILE, 2.5f, 1.0f);
        }
    }

    /** Ground pound: damages and knocks back every player close by. */
    private void smash(ServerLevel sl, long now) {
        serverAttack(ATTACK_SLAM);
        this.m_6674_(InteractionHand.MAIN_HAND);
        sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.4f, 0.5f);
        sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215778_, SoundSource.HOSTILE, 1.6f, 0.5f);
        sl.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), 3, 1.5, 0.2, 1.5, 0.0);
        // 90% of current attack damage, which bindHaunting replaces; the default 14 gives 12.6.
        float dmg = (float) this.m_21133_(Attributes.f_22281_) * 0.9f;
        for (ServerPlayer p : sl.m_6443_(ServerPlayer.class, this.m_20191_().m_82377_(5.5, 2, 5.5),
                pl -> !pl.m_7500_() && !pl.m_5833_())) {
            p.m_6469_(this.m_269291_().m_269333_(this), dmg);
            gore(sl, p, false);
            Vec3 away = p.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1);
            // A player standing exactly on the Dread's position has no direction to normalise, so
            // they are pushed along +X.
            if (away.m_82556_() < 0.01) away = new Vec3(1, 0, 0);
            away = away.m_82541_();
            p.m_20334_(away.f_82479_ * 1.2, 0.75, away.f_82481_ * 1.2);
            p.f_19864_ = true;
            shake(p, 12);
        }
        snuffLights(sl, this.m_20183_());
    }

    /** Grab: holds the victim overhead, draining and hurting them, then slams them down after GRAB_TICKS. */
    private void beginGrab(ServerLevel sl, ServerPlayer victim, long now) {
        this.grabbedId = victim.m_20148_();
        this.grabUntil = now + GRAB_TICKS;
        // Health at grab start; losing GRAB_BREAK_DAMAGE bar points from here frees the victim. At
        // scale 0.2 that means 125 points of unscaled damage.
        this.grabStartHealth = this.m_21223_();
        this.f_19804_.m_135381_(DATA_CARRYING, true);
        serverAttack(ATTACK_CRUSH);
        this.m_6674_(InteractionHand.MAIN_HAND);
        victim.m_6469_(this.m_269291_().m_269333_(this), 6.0f);
        victim.m_5661_(Component.m_237113_("§4It has you."), true);
        sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215778_, SoundSource.HOSTILE, 1.4f, 0.45f);
        sl.m_5594_(null, this.m_20183_(), CSRegistry.DREAD_GROWL.get(), SoundSource.HOSTILE, 1.8f, 0.9f);
    }

    private void tickGrab(ServerLevel sl, long now) {
        if (this.grabbedId == null) return;
        ServerPlayer held = sl.m_7654_().m_6846_().m_11259_(this.grabbedId);
        // The grab ends early if the held player is gone, removed or dead, or the Dread has lost
        // enough health. Any of these skips the slam and only releases.
        boolean broken = held == null || held.m_213877_() || !held.m_6084_()
                || this.grabStartHealth - this.m_21223_() >= GRAB_BREAK_DAMAGE;
        if (!broken && now < this.grabUntil) {
            // held above its head, facing it
            this.m_21573_().m_26573_();
            this.m_21563_().m_24960_(held, 60f, 60f);
            // Hold point is 1.2 blocks ahead horizontally and 2.6 up. The teleport yaw turns the
            // victim back toward the Dread's eyes.
            Vec3 hold = this.m_20182_().m_82549_(this.m_20154_().m_82542_(1.2, 0, 1.2)).m_82520_(0, 2.6, 0);
            Vec3 back = this.m_146892_().m_82546_(hold);
            float yaw = (float) (Math.toDegrees(Math.atan2(back.f_82481_, back.f_82479_)) - 90.0);
            held.f_8906_.m_9774_(hold.f_82479_, hold.f_82480_, hold.f_82481_, yaw, 12f);
            held.m_20256_(Vec3.f_82478_);
            held.f_19864_ = true;
            held.f_19789_ = 0f;
            held.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 15, 0, false, false, false));
            CFPlayer.drainCursedEnergy(held, 4.0);
            if (this.m_21223_() < this.m_21233_()) this.m_5634_(0.4f);
            if (now % 10 == 0) shake(held, 8);
            if (now % 20 == 0) {
                held.m_6469_(this.m_269291_().m_269333_(this), 2.0f);
                sl.m_8767_(new DustParticleOptions(new Vector3f(0.42f, 0.02f, 0.04f), 1.3f),
                        held.m_20185_(), held.m_20186_() - 0.3, held.m_20189_(), 8, 0.25, 0.4, 0.25, 0.04);
            }
            return;
        }
        // The slam happens only when the timer ran out normally; every path below still clears the
        // grab and starts the cooldown.
        if (held != null && held.m_6084_() && !broken) {
            // the slam: into the ground in front of it
            serverAttack(ATTACK_SLAM);
            Vec3 front = this.m_20182_().m_82549_(this.m_20154_().m_82542_(2.0, 0, 2.0));
            // Searches the ground near the Dread's height in front of it; if nothing standable is
            // found, its own y is used.
            BlockPos ground = groundAt(sl, front.f_82479_, this.m_20186_(), front.f_82481_);
            double gy = ground != null ? ground.m_123342_() : this.m_20186_();
            held.m_6021_(front.f_82479_, gy + 0.1, front.f_82481_);
            held.m_20334_(0, -2.5, 0);
            held.f_19864_ = true;
            held.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(held));
            held.m_6469_(this.m_269291_().m_269333_(this), (float) this.m_21133_(Attributes.f_22281_));
            gore(sl, held, true);
            shake(held, 16);
            BlockState floor = sl.m_8055_(BlockPos.m_274561_(front.f_82479_, gy - 0.5, front.f_82481_));
            // An air floor would make an empty block-particle, so a fixed block state stands in.
            sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, floor.m_60795_() ? Blocks.f_50493_.m_49966_() : floor),
                    front.f_82479_, gy + 0.2, front.f_82481_, 40, 1.2, 0.3, 1.2, 0.15);
            sl.m_8767_(ParticleTypes.f_123813_, front.f_82479_, gy + 0.3, front.f_82481_, 2, 0.6, 0.2, 0.6, 0.0);
            sl.m_5594_(null, BlockPos.m_274446_(front), SoundEvents.f_11913_, SoundSource.HOSTILE, 1.2f, 0.6f);
            sl.m_5594_(null, BlockPos.m_274446_(front), SoundEvents.f_215778_, SoundSource.HOSTILE, 1.6f, 0.4f);
        }
        this.grabbedId = null;
        this.f_19804_.m_135381_(DATA_CARRYING, false);
        // Every release path, broken or slammed, starts this cooldown.
        this.grabCooldownUntil = now + 360; // 18 s
    }

    /** Leap: jumps toward the victim when it is 4-14 blocks away and more than 1.5 blocks
     *  above, or sometimes at random. */
    private void tickLeap(ServerLevel sl, ServerPlayer victim, long now) {
        // Leaps start only from the ground and never while holding someone.
        if (now < this.nextLeap || this.grabbedId != null || !this.m_20096_()) return;
        double dist = this.m_20270_(victim);
        boolean above = victim.m_20186_() > this.m_20186_() + 1.5;
        if (dist > 4.0 && dist < 14.0 && (above || this.f_19796_.m_188501_() < 0.25f)) {
            Vec3 dir = victim.m_20182_().m_82546_(this.m_20182_());
            // horizontal push scaled to the gap; vertical push capped at 1.1
            double d = Math.max(1.0, dir.m_165924_());
            this.m_20334_(dir.f_82479_ / d * 0.85, Math.min(1.1, 0.55 + Math.max(0, dir.f_82480_) * 0.12), dir.f_82481_ / d * 0.85);
            this.f_19812_ = true;
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12361_, SoundSource.HOSTILE, 1.2f, 0.6f);
            // Next leap comes 50 to 89 ticks later.
            this.nextLeap = now + 50 + this.f_19796_.m_188503_(40);
        }
    }

    /** Unstucking: if it has not moved 1.5 blocks for 40+ ticks and the victim is out of
     *  reach, it digs toward the victim. */
    private void tickNeverStuck(ServerLevel sl, ServerPlayer victim, long now) {
        // Checked only every 30 ticks, so the anchor is set at one check and the 40-tick rule
        // first passes two checks (60 ticks) later.
        if (now % 30 != 0 || this.grabbedId != null) return;
        if (this.m_20182_().m_82554_(this.stuckAnchor) > 1.5) {
            this.stuckAnchor = this.m_20182_();
            this.stuckSince = now;
            return;
        }
        // No digging when the victim is within 3 blocks.
        if (now - this.stuckSince < 40 || this.m_20270_(victim) <= 3.0 || now < this.nextDigBurst) return;
        digToward(sl, victim);
        this.nextDigBurst = now + 15;
    }

    /** One burst of digging toward the victim: up to 5 blocks, unbreakable or very hard ones skipped. */
    private void digToward(ServerLevel sl, ServerPlayer victim) {
        Vec3 dir = victim.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        // Step uses only the horizontal part of the unit direction. A victim almost straight above
        // puts the step at or next to the Dread's own block.
        BlockPos step = BlockPos.m_274446_(this.m_20182_().m_82520_(dir.f_82479_ * 1.2, 0, dir.f_82481_ * 1.2));
        int broken = 0;
        List<BlockPos> targets = new ArrayList<>();
        // Targets are tried in order: tunnel first, then floor or roof. With all six solid, the
        // cap of 5 leaves the last floor block.
        for (int dy = 0; dy < 4; dy++) targets.add(step.m_6630_(dy));   // full-height tunnel
        if (victim.m_20186_() < this.m_20186_() - 2.5) {
            targets.add(this.m_20183_().m_7495_());                // floor under its feet
            targets.add(step.m_7495_());                           // floor ahead
        }
        if (victim.m_20186_() > this.m_20186_() + 2.5) {
            targets.add(this.m_20183_().m_6630_(4));               // punch toward the roof
        }
        for (BlockPos bp : targets) {
            if (broken >= 5) break;
            BlockState state = sl.m_8055_(bp);
            if (state.m_60795_()) continue;
            float hardness = state.m_60800_(sl, bp);
            // Negative hardness marks unbreakable blocks; anything above 5 is also left alone. Air
            // is skipped and does not use up the budget.
            if (hardness < 0 || hardness > 5.0f) continue; // unbreakable or too hard
            sl.m_46953_(bp, false, this);
            broken++;
        }
        if (broken > 0) {
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215780_, SoundSource.HOSTILE, 1.4f, 0.8f);
            this.m_6674_(InteractionHand.MAIN_HAND);
        }
    }

    /** The closest non-spectator within 64 blocks who is looking straight at it with line of sight. */
    @Nullable
    private ServerPlayer nearestLooker(ServerLevel sl) {
        ServerPlayer best = null;
        double bestDist = Double.MAX_VALUE;
        for (ServerPlayer p : sl.m_6443_(ServerPlayer.class,
                this.m_20191_().m_82400_(64.0), pl -> !pl.m_5833_())) {
            Vec3 toMe = this.m_146892_().m_82546_(p.m_146892_()).m_82541_();
            // A dot product of at least 0.982 is roughly an 11° half-angle cone. Creative players
            // count here, unlike the other player scans, which skip them.
            boolean looking = p.m_20252_(1.0f).m_82526_(toMe) >= 0.982; // ~11° cone
            if (!looking || !p.m_142582_(this)) continue;
            double d = this.m_20280_(p);
            if (d < bestDist) { bestDist = d; best = p; }
        }
        return best;
    }

    /** The current victim while still valid; otherwise a living former victim is added to the
     *  grudges and the closest player in the territory becomes the new victim. */
    @Nullable
    private ServerPlayer currentVictim(ServerLevel sl, DreadTerritoryData.Haunting h) {
        // No victim id means the combat branch dissolves this tick.
        if (this.victimId == null) return null;
        ServerPlayer p = sl.m_7654_().m_6846_().m_11259_(this.victimId);
        if (p != null && !p.m_213877_() && !p.m_7500_() && !p.m_5833_()
                && p.m_6084_() && p.m_9236_() == sl && h.contains(p.m_20185_(), p.m_20189_())) {
            return p;
        }
        // Only a living former victim earns a grudge; one who died or logged out does not.
        if (p != null && p.m_6084_()) h.grudges.add(p.m_20148_());
        this.victimId = null;
        ServerPlayer next = null;
        double bestDist = Double.MAX_VALUE;
        for (ServerPlayer o : playersInTerritory(sl)) {
            double d = this.m_20280_(o);
            if (d < bestDist) { bestDist = d; next = o; }
        }
        if (next != null) this.victimId = next.m_20148_();
        return next;
    }

    private List<ServerPlayer> playersInTerritory(ServerLevel sl) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : sl.m_6907_()) {
            if (!p.m_7500_() && !p.m_5833_() && p.m_6084_()
                    && insideTerritory(p.m_20183_())) {
                out.add(p);
            }
        }
        return out;
    }

    public boolean insideTerritory(BlockPos pos) {
        // The cast to double happens before the multiply, so a large radius cannot overflow int.
        // Radius 300 compares squared distance against 90000.
        return pos.m_123331_(this.territoryCenter) <= (double) this.territoryRadius * this.territoryRadius;
    }

    /** Keeps the Dread inside its territory by pushing it back toward the center. */
    private void keepInsideTerritory() {
        // A center at the origin is taken as unbound, and the first position seen becomes the
        // center.
        if (this.territoryCenter.equals(BlockPos.f_121853_)) {
            this.territoryCenter = this.m_20183_();
            return; // unbound: adopt the current position
        }
        if (!insideTerritory(this.m_20183_())) {
            // While outside, it is moved 8 blocks toward the center each tick; y is kept.
            Vec3 back = Vec3.m_82512_(this.territoryCenter).m_82546_(this.m_20182_()).m_82541_().m_82490_(8.0);
            this.m_6021_(this.m_20185_() + back.f_82479_, this.m_20186_(), this.m_20189_() + back.f_82481_);
        }
    }

    // ==== helpers ====

    /** First standable floor scanning down from 6 blocks above nearY (14 blocks deep), or null. */
    @Nullable
    private BlockPos groundAt(ServerLevel sl, double x, double nearY, double z) {
        // Scan runs from nearY+6 down to nearY-7 and needs a non-air block with two air blocks
        // above. The block above it is returned.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos(Mth.m_14107_(x), Mth.m_14107_(nearY) + 6, Mth.m_14107_(z));
        for (int i = 0; i < 14; i++) {
            if (!sl.m_8055_(m).m_60795_() && sl.m_8055_(m.m_7494_()).m_60795_()
                    && sl.m_8055_(m.m_6630_(2)).m_60795_()) {
                return m.m_7494_().m_7949_();
            }
            m.m_122184_(0, -1, 0);
        }
        return null;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Split Soul Katana strikes deal a fixed amount
        if (isSplitSoulStrike(source)) amount = SPLIT_SOUL_DAMAGE;
        // scale the damage onto the haunting's effective health pool
        if (!source.m_269533_(DamageTypeTags.f_268738_)) amount *= this.healthScale;
        boolean did = super.m_6469_(source, amount);
        if (did && !this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel sl) {
            if (isSplitSoulStrike(source)) {
                sl.m_8767_(ParticleTypes.f_235898_, this.m_20185_(), this.m_20186_() + 1.6, this.m_20189_(),
                        30, 0.5, 0.8, 0.5, 0.06);
                sl.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.6, this.m_20189_(),
                        25, 0.4, 0.7, 0.4, 0.03);
                sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12404_,
                        SoundSource.HOSTILE, 1.2f, 0.6f);
            }
            // Only a hit outside combat opens a 900-tick window. Hits during a hunt never extend
            // it.
            if (source.m_7639_() instanceof ServerPlayer attacker && getPhase() != PHASE_COMBAT) {
                // being hit by a player starts the hunt
                beginHuntWindow(sl, attacker, sl.m_46467_(), 900); // 45 s
            }
        }
        return did;
    }

    /** Matches the attacker's main-hand item by registry id: split_soul_katana from either mod namespace. */
    private static boolean isSplitSoulStrike(DamageSource source) {
        if (!(source.m_7639_() instanceof LivingEntity attacker)) return false;
        ResourceLocation key = ForgeRegistries.ITEMS
                .getKey(attacker.m_21205_().m_41720_());
        // Both path and namespace must match; other mods' items with the same path do not count.
        return key != null && key.m_135815_().equals("split_soul_katana")
                && (key.m_135827_().equals("cursedfate") || key.m_135827_().equals("craftkaisen"));
    }

    @Override
    protected float m_21161_(DamageSource source, float amount) {
        // katana strikes ignore armor and magic reduction
        if (isSplitSoulStrike(source)) return amount;
        return super.m_21161_(source, amount);
    }

    @Override
    protected float m_6515_(DamageSource source, float amount) {
        if (isSplitSoulStrike(source)) return amount;
        return super.m_6515_(source, amount);
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // immune to a fixed set of damage tags and types
        if (source.m_269533_(DamageTypeTags.f_268549_) || source.m_269533_(DamageTypeTags.f_268745_)
                || source.m_276093_(DamageTypes.f_268493_) || source.m_276093_(DamageTypes.f_268641_)) {
            return true;
        }
        return super.m_6673_(source);
    }

    @Override
    public boolean m_7301_(MobEffectInstance effect) {
        // These two effects can never be applied.
        return effect.m_19544_() != MobEffects.f_19614_ && effect.m_19544_() != MobEffects.f_19615_
                && super.m_7301_(effect);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6147_() {
        // climbs whatever it bumps into
        return this.f_19862_;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_214076_(ServerLevel sl, LivingEntity killed) {
        boolean r = super.m_214076_(sl, killed);
        if (killed instanceof ServerPlayer p) {
            // a devoured player grows the haunting and heals the Dread by the victim's max health
            DreadTerritoryData data = DreadTerritoryData.get(sl);
            DreadTerritoryData.Haunting h = this.hauntingId == null ? null : data.hauntings.get(this.hauntingId);
            if (h != null) {
                float victimMax = p.m_21233_();
                // Effective health is read with the old scale before devour changes the haunting.
                // For example, 500 bar points at scale 0.2 is 2500 effective health; the victim's
                // max health is added to that, capped at the new max, then mapped back through the
                // new scale.
                float effectiveBefore = this.m_21223_() / this.healthScale;
                h.devour(p.m_20148_(), p.m_36316_().getName(), victimMax);
                float newScale = 1000.0f / h.maxHealth();
                float healedEffective = Math.min(h.maxHealth(), effectiveBefore + victimMax);
                // The stored bar health is at least 1. bindHaunting below then reloads the scale,
                // attack damage and health from the updated haunting, so dissolveBack writes back
                // the value set here.
                h.health = Math.max(1.0f, healedEffective * newScale);
                data.m_77762_();
                bindHaunting(this.hauntingId, h);
            }
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215780_, SoundSource.HOSTILE, 2.0f, 0.5f);
            // Dissolving follows the health update, so the healed value is what gets stored; onFed
            // runs after the entity is removed.
            dissolveBack(sl);
            if (this.hauntingId != null) {
                DreadHaunting.onFed(sl, this.hauntingId);
            }
        }
        return r;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (this.m_9236_() instanceof ServerLevel sl && this.hauntingId != null) {
            DreadHaunting.onDreadSlain(sl, this.hauntingId);
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // more residue for every victim it devoured
        int victims = 0;
        if (this.m_9236_() instanceof ServerLevel sl && this.hauntingId != null) {
            DreadTerritoryData.Haunting h = DreadTerritoryData.get(sl).hauntings.get(this.hauntingId);
            if (h != null) {
                victims = h.victims.size();
            }
        }
        // 4 to 6 residue, plus one per devoured victim. Ids that are not registered drop nothing.
        giveDrop("cursedfate:special_grade_residue", 4 + this.f_19796_.m_188503_(3) + victims);
        giveDrop("cursedfate:evolution_shard", 1);
        this.m_19983_(new ItemStack(CSRegistry.DREAD_PENDANT.get()));
    }

    /** Drops an item by registry id, if that item exists. */
    private void giveDrop(String id, int count) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item != null) {
            this.m_19983_(new ItemStack(item, count));
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        boolean r = super.m_7327_(target);
        if (r) {
            serverAttack(ATTACK_SLASH);
            if (target instanceof LivingEntity le
                    && this.m_9236_() instanceof ServerLevel sl) {
                gore(sl, le, false);
            }
        }
        return r;
    }

    /** The boss bar is shown during the hunt to players inside the territory. */
    private void updateBossBar(ServerLevel sl, long now) {
        boolean show = getPhase() == PHASE_COMBAT;
        this.bossBar.m_8321_(show);
        this.bossBar.m_142711_(this.m_21223_() / this.m_21233_());
        // Players leave the bar when it hides or they leave the territory. The list is copied
        // because removing players changes it.
        Set<ServerPlayer> want = show ? new HashSet<>(playersInTerritory(sl)) : Set.of();
        for (ServerPlayer p : new ArrayList<>(this.bossBar.m_8324_())) {
            if (!want.contains(p)) this.bossBar.m_6539_(p);
        }
        for (ServerPlayer p : want) {
            if (!this.bossBar.m_8324_().contains(p)) this.bossBar.m_6543_(p);
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Players are cleared from the bar before removal so none keep a stale bar.
        this.bossBar.m_7706_();
        super.m_142687_(reason);
    }

    /** Screen tremor via the cursedfate:shake effect when it is registered. */
    private void shake(ServerPlayer p, int ticks) {
        // Any failure is swallowed so a missing effect cannot break the tick.
        try {
            MobEffect eff = ForgeRegistries.MOB_EFFECTS
                    .getValue(new ResourceLocation("cursedfate", "shake"));
            if (eff != null) p.m_7292_(new MobEffectInstance(eff, ticks, 0, false, false, false));
        } catch (Throwable ignored) {
        }
    }

    /** Blood particles at the wound, a Photon blood effect when available, and a hit sound. */
    private void gore(ServerLevel sl, LivingEntity target, boolean big) {
        sl.m_8767_(ParticleTypes.f_123798_, target.m_20185_(), target.m_20188_() - 0.3,
                target.m_20189_(), big ? 26 : 10, 0.35, 0.45, 0.35, 0.30);
        sl.m_8767_(new DustParticleOptions(new Vector3f(0.42f, 0.02f, 0.04f), 1.6f),
                target.m_20185_(), target.m_20188_() - 0.2, target.m_20189_(), big ? 34 : 14, 0.4, 0.5, 0.4, 0.06);
        // Photon blood effect, run as a silent command
        try {
            // Runs at permission level 4. Any error, for example an unknown command, is swallowed
            // and the particles above remain.
            sl.m_7654_().m_129892_().m_230957_(
                    this.m_20203_().m_81325_(4).m_81324_(),
                    "photon fx photon:bloodspill entity " + target.m_20149_()
                            + " 0 1 0 0 0 0 " + (big ? "1.4 1.4 1.4" : "1 1 1") + " 0 true true xrot");
        } catch (Throwable ignored) {
            // Photon not available: particles suffice
        }
        sl.m_5594_(null, target.m_20183_(), SoundEvents.f_12389_, SoundSource.HOSTILE,
                big ? 1.6f : 1.1f, 0.5f);
        if (big) sl.m_5594_(null, target.m_20183_(), SoundEvents.f_12533_,
                SoundSource.HOSTILE, 1.5f, 0.45f);
    }

    private ClientboundSoundPacket soundAt(SoundEvent sound,
                                           Vec3 pos, float vol, float pitch) {
        return new ClientboundSoundPacket(
                BuiltInRegistries.f_256894_.m_263177_(sound), SoundSource.HOSTILE,
                pos.f_82479_, pos.f_82480_, pos.f_82481_, vol, pitch, this.f_19796_.m_188505_());
    }

    /** Breaks up to two light blocks near the given position. */
    private void snuffLights(ServerLevel sl, BlockPos around) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // At most 2 lights per call across 13×6×13 positions, taken in x, then y, then z order.
        int budget = 2;
        for (int dx = -6; dx <= 6 && budget > 0; dx++) {
            for (int dy = -2; dy <= 3 && budget > 0; dy++) {
                for (int dz = -6; dz <= 6 && budget > 0; dz++) {
                    m.m_122178_(around.m_123341_() + dx, around.m_123342_() + dy, around.m_123343_() + dz);
                    BlockState state = sl.m_8055_(m);
                    if (state.m_60713_(Blocks.f_50081_) || state.m_60713_(Blocks.f_50082_)
                            || state.m_60713_(Blocks.f_50139_) || state.m_60713_(Blocks.f_50140_)) {
                        sl.m_46953_(m, false, this);
                        budget--;
                    }
                }
            }
        }
    }

    @Override
    protected void m_8099_() {
        // The melee goal is gated so it never acts in statue form or during a grab.
        this.f_21345_.m_25352_(2, new OpenDoorGoal(this, true));
        // melee only outside statue form and while not holding anyone
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.35, true) {
            @Override
            public boolean m_8036_() {
                return DreadEntity.this.getPhase() != PHASE_STALK && DreadEntity.this.grabbedId == null && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return DreadEntity.this.getPhase() != PHASE_STALK && DreadEntity.this.grabbedId == null && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 48.0f));
    }

    @Override
    @Nullable
    protected SoundEvent m_7515_() {
        return null; // silent: only the scream/growl/hunt cues are heard
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_215763_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_215779_;
    }

    @Override
    public boolean m_6785_(double distance) {
        return false; // never despawns when far away
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.hauntingId != null) {
            tag.m_128362_("HauntingId", this.hauntingId);
        }
        tag.m_128356_("TerritoryCenter", this.territoryCenter.m_121878_());
        tag.m_128405_("TerritoryRadius", this.territoryRadius);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("HauntingId")) {
            this.hauntingId = tag.m_128342_("HauntingId");
        }
        this.territoryCenter = BlockPos.m_122022_(tag.m_128454_("TerritoryCenter"));
        // A missing or non-positive radius falls back to 300.
        this.territoryRadius = tag.m_128451_("TerritoryRadius") > 0 ? tag.m_128451_("TerritoryRadius") : 300;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // no keyframed animation
        controllers.add(new AnimationController<>(this, state -> PlayState.STOP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
