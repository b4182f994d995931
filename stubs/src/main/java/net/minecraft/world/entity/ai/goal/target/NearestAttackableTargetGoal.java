// Stand-in for Minecraft 1.20.1's NearestAttackableTargetGoal: only the members the mod and the stand-in host call.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob f_26135_; // mob
    private final Class<T> targetType;
    @Nullable
    private LivingEntity found;

    /**
     * mustSee is ignored here; Minecraft's goal uses it to require line of sight to the target.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.f_26135_ = mob;
        this.targetType = targetType;
    }

    @Override
    public boolean m_8036_() { // canUse: the nearest living target within follow range
        if (f_26135_.m_5448_() != null) return false;
        double range = f_26135_.m_21133_(Attributes.f_22277_);
        found = null;
        for (T e : f_26135_.m_9236_().m_45976_(targetType, f_26135_.m_20191_().m_82400_(range))) {
            if (e.m_6084_() && !e.m_5833_() && (found == null || f_26135_.m_20280_(e) < f_26135_.m_20280_(found))) found = e;
        }
        return found != null;
    }

    @Override
    public boolean m_8045_() { return f_26135_.m_5448_() != null && f_26135_.m_5448_().m_6084_(); }

    @Override
    public void m_8056_() { f_26135_.m_6710_(found); }
}
