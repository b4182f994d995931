// Stand-in for Minecraft 1.20.1's Mob: only the members the mod and the stand-in host call.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector(); // goalSelector
    protected final GoalSelector f_21346_ = new GoalSelector(); // targetSelector
    protected MoveControl f_21342_; // moveControl
    protected LookControl f_21365_; // lookControl
    protected PathNavigation f_21344_; // navigation
    protected int f_21364_; // xpReward
    @Nullable
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    @Nullable
    private Component customName;
    private boolean customNameVisible;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21342_ = new MoveControl(this);
        this.f_21365_ = new LookControl(this);
        this.f_21344_ = new GroundPathNavigation(this, level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() { // createMobAttributes
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    protected void m_8099_() { } // registerGoals

    /**
     * Returns the data untouched; Minecraft's Mob also adds a random follow-range bonus and picks
     * handedness here.
     */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData data, @Nullable CompoundTag tag) { // finalizeSpawn
        return data;
    }

    @Nullable
    public LivingEntity m_5448_() { return target; } // getTarget

    public void m_6710_(@Nullable LivingEntity target) { this.target = target; } // setTarget

    public MoveControl m_21566_() { return f_21342_; } // getMoveControl

    public LookControl m_21563_() { return f_21365_; } // getLookControl

    public PathNavigation m_21573_() { return f_21344_; } // getNavigation

    public void m_21530_() { persistenceRequired = true; } // setPersistenceRequired

    public void m_21557_(boolean b) { noAi = b; } // setNoAi

    /**
     * Ignores the malus, while Minecraft's Mob stores it per path type for its path finding.
     */
    public void m_21441_(BlockPathTypes type, float malus) { } // setPathfindingMalus

    public int m_8085_() { return 40; } // getMaxHeadXRot

    public boolean m_6785_(double distance) { return true; } // removeWhenFarAway

    @Nullable
    protected SoundEvent m_7515_() { return null; } // getAmbientSound

    public void m_6593_(@Nullable Component name) { customName = name; } // setCustomName

    @Nullable
    public Component m_7770_() { return customName; } // getCustomName

    public void m_20340_(boolean b) { customNameVisible = b; } // setCustomNameVisible

    @Override
    public Component m_7755_() { return customName != null ? customName : super.m_7755_(); }

    /**
     * Deals only the attack-damage attribute; Minecraft's Mob also adds enchantment damage,
     * knockback and fire aspect.
     */
    public boolean m_7327_(Entity target) { // doHurtTarget
        float damage = (float) m_21133_(Attributes.f_22281_);
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }

    @Override
    public void m_8107_() { // aiStep
        if (!noAi && !m_9236_().f_46443_) {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
            f_21344_.m_7638_();
            f_21342_.m_8126_();
            f_21365_.m_8128_();
        }
        super.m_8107_();
    }

    /**
     * Writes only these two flags; Minecraft's Mob also saves equipment, drop chances, handedness,
     * loot table and leash.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("NoAI", noAi);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}
