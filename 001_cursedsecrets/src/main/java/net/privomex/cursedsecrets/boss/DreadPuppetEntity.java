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
 * A corpse the Dread wears. It takes on the max health, attack damage and
 * armor of whatever it targets, and closes the gap with short lurches
 * instead of walking. It dissolves after a fixed lifetime.
 */
public class DreadPuppetEntity extends Monster {
    /**
     * Kept in synced entity data, so clients can read it as well as the server. An empty string
     * means no body has been set.
     */
    private static final EntityDataAccessor<String> DATA_BODY =
        SynchedEntityData.m_135353_(DreadPuppetEntity.class, EntityDataSerializers.f_135030_);

    private static final int LIFETIME_TICKS = 3_600; // 3 minutes, then it lets go

    private long nextLurch;
    @Nullable
    private UUID matchedTo;
    private long expireAt;

    public DreadPuppetEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        m_21530_();
        f_21364_ = 5;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 40.0)
            .m_22268_(Attributes.f_22281_, 6.0)
            .m_22268_(Attributes.f_22284_, 0.0)
            .m_22268_(Attributes.f_22279_, 0.26)
            .m_22268_(Attributes.f_22277_, 48.0)
            .m_22268_(Attributes.f_22278_, 0.6);
    }

    /** Become the target's shell. Health is kept as a fraction of the maximum. */
    private void matchTo(LivingEntity target) {
        // Attributes are copied only when the target changes, so health is not rescaled every
        // tick. matchedTo is not saved, so after a reload the first target is matched again.
        if (target.m_20148_().equals(matchedTo)) return;
        matchedTo = target.m_20148_();
        // The fraction is taken before max health changes. A zero maximum counts as full health,
        // which avoids dividing by zero.
        float healthFraction = m_21233_() > 0 ? m_21223_() / m_21233_() : 1.0F;
        AttributeInstance maxHp = m_21051_(Attributes.f_22276_);
        if (maxHp != null) maxHp.m_22100_(target.m_21233_());
        AttributeInstance dmg = m_21051_(Attributes.f_22281_);
        // Floored at 1 so a target with no attack damage still leaves the puppet able to hurt.
        if (dmg != null) dmg.m_22100_(Math.max(1.0, target.m_21133_(Attributes.f_22281_)));
        AttributeInstance armor = m_21051_(Attributes.f_22284_);
        if (armor != null) armor.m_22100_(target.m_21230_());
        // Example: 30/40 health, new target max 20, gives 0.75 * 20 = 15. A nearly dead puppet at
        // 1/40 (0.025) is lifted to 0.05 * 20 = 1, not 0.5.
        m_21153_(m_21233_() * Mth.m_14036_(healthFraction, 0.05F, 1.0F));
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, true));
        f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_BODY, "");
    }

    public void setBody(UUID playerId, String playerName) {
        f_19804_.m_135381_(DATA_BODY, playerId.toString());
        m_6593_(Component.m_237113_(playerName));
        m_20340_(true);
    }

    /**
     * Returns null when no body is set, and also when the stored string is not a UUID. That can
     * happen because readAdditional copies "Body" in without checking it.
     */
    public UUID getBodyId() {
        String s = f_19804_.m_135370_(DATA_BODY);
        try {
            return s.isEmpty() ? null : UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        long now = sl.m_46467_();
        LivingEntity target = m_5448_();
        if (target != null) matchTo(target);

        // The lurch: short hops toward the target instead of walking.
        if (target != null && now >= nextLurch && m_20096_()) {
            double d = m_20270_(target);
            // No lurch when closer than 2.5 blocks (melee range) or farther than 20.
            if (d > 2.5 && d < 20.0) {
                // The vertical part is zeroed before normalising, so the hop is purely horizontal.
                Vec3 dir = target.m_20182_().m_82546_(m_20182_()).m_82542_(1, 0, 1).m_82541_();
                // Stops about 1.8 blocks short of the target. For example, d = 3 gives a 1.2 hop
                // and d = 10 is capped at 1.6.
                double hop = Math.min(1.6, d - 1.8);
                Vec3 to = m_20182_().m_82549_(dir.m_82490_(hop));
                // only go where there is floor
                BlockPos under = groundAt(sl, to.f_82479_, m_20186_(), to.f_82481_);
                if (under != null) {
                    // Lands at the height of the found floor, which may be above or below the
                    // current height.
                    m_6021_(to.f_82479_, under.m_123342_(), to.f_82481_);
                    if (f_19796_.m_188503_(3) == 0) {
                        sl.m_5594_(null, m_20183_(), SoundEvents.f_12383_,
                            SoundSource.HOSTILE, 0.8F, 0.5F + f_19796_.m_188501_() * 0.2F);
                    }
                }
            }
            // Set whether or not a hop happened, so an out-of-range or floorless try also waits 8
            // to 18 ticks.
            nextLurch = now + 8 + f_19796_.m_188503_(11);
        }

        // Zero means not yet set. The deadline is fixed on the first server tick and saved as
        // ExpireAt, so a reload keeps the time left.
        if (expireAt == 0) expireAt = now + LIFETIME_TICKS;
        else if (now >= expireAt) dissolve(sl);
    }

    /** A standing block with room above it, within a short drop. */
    private BlockPos groundAt(ServerLevel sl, double x, double nearY, double z) {
        // Tries eight heights, from three above nearY down to four below, top first. The highest
        // spot that qualifies wins.
        for (BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(
                 Mth.m_14107_(x), Mth.m_14107_(nearY) + 3, Mth.m_14107_(z));
             p.m_123342_() > Mth.m_14107_(nearY) - 5; p.m_122184_(0, -1, 0)) {
            if (!sl.m_8055_(p).m_60795_()
                && sl.m_8055_(p.m_7494_()).m_60795_()
                && sl.m_8055_(p.m_6630_(2)).m_60795_()) {
                return p.m_7494_().m_7949_();
            }
        }
        return null;
    }

    public void dissolve(ServerLevel sl) {
        sl.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 1.0, m_20189_(),
            40, 0.3, 0.7, 0.3, 0.03);
        sl.m_8767_(ParticleTypes.f_235898_, m_20185_(), m_20186_() + 1.2, m_20189_(),
            14, 0.3, 0.5, 0.3, 0.04);
        sl.m_5594_(null, m_20183_(), SoundEvents.f_12404_,
            SoundSource.HOSTILE, 1.2F, 0.5F);
        m_146870_();
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 1.0, m_20189_(),
                40, 0.3, 0.7, 0.3, 0.03);
            sl.m_5594_(null, m_20183_(), SoundEvents.f_12501_,
                SoundSource.HOSTILE, 1.3F, 0.5F);
            m_146870_();
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        // Ambient sound plays only one time in three. Null means silence.
        return f_19796_.m_188503_(3) == 0 ? SoundEvents.f_12615_ : null;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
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
        tag.m_128359_("Body", f_19804_.m_135370_(DATA_BODY));
        tag.m_128356_("ExpireAt", expireAt);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_19804_.m_135381_(DATA_BODY, tag.m_128461_("Body"));
        expireAt = tag.m_128454_("ExpireAt");
    }
}
