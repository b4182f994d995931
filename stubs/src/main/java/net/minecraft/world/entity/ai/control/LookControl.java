// Stand-in for Minecraft 1.20.1's LookControl: only the members the mod and the stand-in host call.
package net.minecraft.world.entity.ai.control;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_; // mob
    @Nullable
    private Entity lookAt;

    public LookControl(Mob mob) { this.f_24937_ = mob; }

    public void m_24960_(Entity entity, float yMax, float xMax) { lookAt = entity; } // setLookAt

    public void m_8128_() { // tick: the head turns to the looked-at entity
        if (lookAt == null) return;
        double dx = lookAt.m_20185_() - f_24937_.m_20185_(), dz = lookAt.m_20189_() - f_24937_.m_20189_();
        f_24937_.f_20885_ = (float) (Math.atan2(dz, dx) * 57.29577951308232) - 90.0F;
        lookAt = null;
    }
}
