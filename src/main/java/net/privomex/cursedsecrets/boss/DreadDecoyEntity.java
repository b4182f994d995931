package net.privomex.cursedsecrets.boss;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A silent decoy that copies a player's name. It has no AI; any hit makes it vanish. */
public class DreadDecoyEntity extends Mob {

    /**
     * Stores the mimicked player's UUID as text. An empty string means no target.
     */
    private static final EntityDataAccessor<String> DATA_MIMIC =
            SynchedEntityData.m_135353_(DreadDecoyEntity.class, EntityDataSerializers.f_135030_);

    public DreadDecoyEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_20225_(true);
        this.m_21557_(true);
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starts empty, so getMimicId returns null until setMimic is called.
        this.f_19804_.m_135372_(DATA_MIMIC, "");
    }

    /** Imitate the given player. */
    public void setMimic(java.util.UUID id, String name) {
        // The UUID is stored as a string so that the same value fits both this data slot and the
        // "Mimic" save tag.
        this.f_19804_.m_135381_(DATA_MIMIC, id.toString());
        this.m_6593_(Component.m_237113_(name));
        this.m_20340_(true);
    }

    public java.util.UUID getMimicId() {
        String s = this.f_19804_.m_135370_(DATA_MIMIC);
        // Returns null for an empty value or for text that is not a valid UUID, instead of
        // throwing.
        try { return s.isEmpty() ? null : java.util.UUID.fromString(s); }
        catch (IllegalArgumentException e) { return null; }
    }

    /** Removes the decoy with particles and a sound. {@code broke} makes the sound
     *  louder and adds a second one. */
    public void dissolve(boolean broke) {
        // Particles and sounds only play when the decoy is in a ServerLevel. Removal
        // happens on whichever side calls this.
        if (this.m_9236_() instanceof ServerLevel s) {
            s.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 1.0, m_20189_(), 50, 0.35, 0.8, 0.35, 0.03);
            s.m_8767_(ParticleTypes.f_235898_, m_20185_(), m_20186_() + 1.2, m_20189_(), 20, 0.3, 0.6, 0.3, 0.04);
            s.m_5594_(null, this.m_20183_(),
                    SoundEvents.f_12404_, SoundSource.HOSTILE, broke ? 2.0f : 1.0f, 0.5f);
            if (broke) s.m_5594_(null, this.m_20183_(), SoundEvents.f_12501_, SoundSource.HOSTILE, 1.6f, 0.55f);
        }
        this.m_146870_();
    }

    /**
     * A hit of any amount, including zero, triggers the louder dissolve when the checks pass.
     * Every path returns false.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!this.m_9236_().f_46443_ && !m_213877_())
            dissolve(true);   // any hit removes it
        return false;          // the decoy itself never takes the damage
    }

    /**
     * At 20 ticks per second, 2400 ticks is two minutes.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Fades out on its own after 2400 ticks.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > 2400) dissolve(false);
    }

    @Override public boolean m_6094_() { return false; }
    @Override protected void m_6138_() {}

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("Mimic", this.f_19804_.m_135370_(DATA_MIMIC));
    }

    /**
     * A saved Mimic value that is empty or not a UUID loads as no target.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(DATA_MIMIC, tag.m_128461_("Mimic"));
    }
}
