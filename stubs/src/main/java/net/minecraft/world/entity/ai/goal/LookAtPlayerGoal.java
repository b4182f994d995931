// Stand-in for Minecraft 1.20.1's LookAtPlayerGoal: only the members the mod and the stand-in host call.
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob f_25512_; // mob
    private final Class<? extends LivingEntity> lookAtType;
    private final float lookDistance;
    @Nullable
    private Entity lookAt;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.f_25512_ = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
    }

    @Override
    public boolean m_8036_() { // canUse
        // Starts whenever one is in range; Minecraft's goal starts by random chance and runs a
        // random time.
        lookAt = null;
        double best = lookDistance * lookDistance;
        for (LivingEntity e : f_25512_.m_9236_().m_45976_(lookAtType, f_25512_.m_20191_().m_82400_(lookDistance))) {
            if (e != f_25512_ && f_25512_.m_20280_(e) < best) {
                best = f_25512_.m_20280_(e);
                lookAt = e;
            }
        }
        return lookAt != null;
    }

    @Override
    public void m_8037_() { if (lookAt != null) f_25512_.m_21563_().m_24960_(lookAt, 10.0F, 10.0F); }
}
