package net.privomex.cursedsecrets.boss;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Player-clone that wears a player's name and copies its target's max health, armor and punch.
 * It lurches at the target in short grounded hops and dissolves on its own after a fixed lifetime.
 *
 * A corpse the Dread wears. It takes on the max health, attack damage and
 * armor of whatever it targets, and closes the gap with short lurches
 * instead of walking. It dissolves after a fixed lifetime.
 */
public class DreadPuppetEntity extends Monster {

    /**
     * The copied player's UUID as text. An empty string means no body is set.
     *
     * Kept in synced entity data, so clients can read it as well as the server. An empty string
     * means no body has been set.
     */
    private static final EntityDataAccessor<String> DATA_BODY =
            SynchedEntityData.m_135353_(DreadPuppetEntity.class, EntityDataSerializers.f_135030_);

    /** Puppets dissolve on their own after this many ticks (~3 min). */
    private static final int LIFETIME_TICKS = 3600;

    /**
     * Game time before which no new lurch is tried.
     */
    private long nextLurch;
    @Nullable
    private UUID matchedTo;
    /**
     * Game time at which the puppet dissolves. 0 means not scheduled yet, and the first server
     * tick sets it.
     */
    private long expireAt;

    public DreadPuppetEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Never despawns on its own; only its lifetime or death removes it.
        this.m_21530_();
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22281_, 9.0D)
                .m_22268_(Attributes.f_22284_, 0.0D)
                .m_22268_(Attributes.f_22279_, 0.26D)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22268_(Attributes.f_22278_, 0.6D);
    }

    /**
     * Pull the target's stats onto this puppet (cheap: only on change).
     *
     * Become the target's shell. Health is kept as a fraction of the maximum.
     */
    private void matchTo(LivingEntity target) {
        // Stats change only when the target's UUID changes. matchedTo is not saved, so after a
        // reload the first target is matched again.
        // Attributes are copied only when the target changes, so health is not rescaled every
        // tick. matchedTo is not saved, so after a reload the first target is matched again.
        if (target.m_20148_().equals(matchedTo)) return;
        matchedTo = target.m_20148_();
        // The current health fraction is kept across the max-health change. A max of 0 counts as
        // full.
        // The fraction is taken before max health changes. A zero maximum counts as full health,
        // which avoids dividing by zero.
        float ratio = this.m_21233_() > 0 ? this.m_21223_() / this.m_21233_() : 1.0F;
        AttributeInstance mh = this.m_21051_(Attributes.f_22276_);
        if (mh != null) mh.m_22100_(target.m_21233_());
        AttributeInstance ad = this.m_21051_(Attributes.f_22281_);
        // The target's value of this attribute plus 2, never below 9. A target at 1 gives 9; a
        // target at 10 gives 12.
        if (ad != null) ad.m_22100_(Math.max(9.0D, target.m_21133_(Attributes.f_22281_) + 2.0D));
        AttributeInstance ar = this.m_21051_(Attributes.f_22284_);
        if (ar != null) ar.m_22100_(target.m_21230_());
        // The ratio is clamped to [0.05, 1], so a restat never leaves the puppet under 5%. Ratio
        // 0.5 with a new max of 20 gives 10.
        // Example: 30/40 health, new target max 20, gives 0.75 * 20 = 15. A nearly dead puppet at
        // 1/40 (0.025) is lifted to 0.05 * 20 = 1, not 0.5.
        this.m_21153_(this.m_21233_() * Mth.m_14036_(ratio, 0.05F, 1.0F));
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, true));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_BODY, "");
    }

    public void setBody(UUID player, String name) {
        this.f_19804_.m_135381_(DATA_BODY, player.toString());
        this.m_6593_(Component.m_237113_(name));
        this.m_20340_(true);
    }

    /**
     * Returns null when the string is empty or is not a valid UUID. A value loaded from a save is
     * stored without checks and lands here.
     *
     * Returns null when no body is set, and also when the stored string is not a UUID. That can
     * happen because readAdditional copies "Body" in without checking it.
     */
    public UUID getBodyId() {
        String s = this.f_19804_.m_135370_(DATA_BODY);
        try {
            return s.isEmpty() ? null : UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Matching, lurching and lifetime all run only on the server.
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        long now = level.m_46467_();

        LivingEntity target = this.m_5448_();
        if (target != null) matchTo(target);

        // -&-&- Teleporting-looking movement: short hops straight at the target - a grounded lurch, never gliding. -&-&-
        // The lurch: short hops toward the target instead of walking.
        if (target != null && now >= nextLurch && this.m_20096_()) {
            double dist = this.m_20270_(target);
            // A hop needs the target between 2.5 and 20 blocks away.
            // No lurch when closer than 2.5 blocks (melee range) or farther than 20.
            if (dist > 2.5 && dist < 20.0) {
                // Y is zeroed before normalising, so a hop never moves up or down by itself.
                // Height comes only from groundAt.
                // The vertical part is zeroed before normalising, so the hop is purely horizontal.
                Vec3 dir = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1).m_82541_();
                // The hop stops 1.8 short of the target. At 2.5 blocks it is 0.7, and from 3.4
                // blocks on it is the full 1.6.
                // Stops about 1.8 blocks short of the target. For example, dist = 3 gives a 1.2 hop
                // and dist = 10 is capped at 1.6.
                double hop = Math.min(1.6, dist - 1.8);
                Vec3 dest = this.m_20182_().m_82549_(dir.m_82490_(hop));
                // only go where there is floor
                BlockPos ground = groundAt(level, dest.f_82479_, this.m_20186_(), dest.f_82481_);
                // With no standable spot there is no move, but the cooldown below still resets.
                if (ground != null) {
                    // Lands at the height of the found floor, which may be above or below the
                    // current height.
                    this.m_6021_(dest.f_82479_, ground.m_123342_(), dest.f_82481_);
                    if (this.f_19796_.m_188503_(3) == 0) {
                        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12383_,
                                SoundSource.HOSTILE, 0.8F, 0.5F + this.f_19796_.m_188501_() * 0.2F);
                    }
                }
            }
            // The cooldown is reset after every attempt, hop or not: 8 ticks plus a random offset.
            // Set whether or not a hop happened, so an out-of-range or floorless try also waits 8
            // to 18 ticks.
            nextLurch = now + 8 + this.f_19796_.m_188503_(11);
        }

        // Lifetime: dissolve after a while, whether or not anyone intervened. The deadline is
        // saved with the entity.
        // Zero means not yet set. The deadline is fixed on the first server tick and saved as
        // ExpireAt, so a reload keeps the time left.
        if (this.expireAt == 0L) {
            this.expireAt = now + LIFETIME_TICKS;
        } else if (now >= this.expireAt) {
            dissolve(level);
        }
    }

    /**
     * Starts 3 above nearY and steps down 8 times, so it checks from y+3 to y−4. Returns the block
     * above the first match, or null.
     *
     * A standing block with room above it, within a short drop.
     */
    private BlockPos groundAt(ServerLevel level, double x, double nearY, double z) {
        // Tries eight heights, from three above nearY down to four below, top first. The highest
        // spot that qualifies wins.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos(Mth.m_14107_(x), Mth.m_14107_(nearY) + 3, Mth.m_14107_(z));
        for (int i = 0; i < 8; i++) {
            // solid here + two free blocks above = standable spot on top
            if (!level.m_8055_(m).m_60795_() && level.m_8055_(m.m_7494_()).m_60795_()
                    && level.m_8055_(m.m_6630_(2)).m_60795_()) {
                return m.m_7494_().m_7949_();
            }
            m.m_122184_(0, -1, 0);
        }
        return null;
    }

    /** Soul-mist dissolve: a brief burst and it's gone. */
    public void dissolve(ServerLevel level) {
        level.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                40, 0.3, 0.7, 0.3, 0.03);
        level.m_8767_(ParticleTypes.f_235898_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(),
                14, 0.3, 0.5, 0.3, 0.04);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_12404_, SoundSource.HOSTILE, 1.2F, 0.5F);
        // Effects are played before removal, while the position is still valid.
        this.m_146870_();
    }

    @Override
    public void m_6667_(DamageSource source) {
        // The parent death handling runs first; on the server the body is then removed at once
        // with the mist burst.
        super.m_6667_(source);
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123765_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    40, 0.3, 0.7, 0.3, 0.03);
            level.m_5594_(null, this.m_20183_(), SoundEvents.f_12501_, SoundSource.HOSTILE, 1.3F, 0.5F);
            this.m_146870_();
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        // Ambient sound plays only one time in three. Null means silence.
        return this.f_19796_.m_188503_(3) == 0 ? SoundEvents.f_12615_ : null;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource s) {
        return SoundEvents.f_12323_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12404_;
    }

    @Override
    public float m_6100_() {
        return 0.55F;
    }

    /** Never despawns for distance; it leaves when its time runs out. */
    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Body and deadline are saved. matchedTo and nextLurch are not, so both start over after a
        // reload.
        tag.m_128359_("Body", this.f_19804_.m_135370_(DATA_BODY));
        tag.m_128356_("ExpireAt", this.expireAt);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loaded as is; a malformed string makes getBodyId return null.
        this.f_19804_.m_135381_(DATA_BODY, tag.m_128461_("Body"));
        this.expireAt = tag.m_128454_("ExpireAt");
    }
}
