// Stand-in for Minecraft 1.20.1's PathNavigation: only the members the mod and the stand-in host call.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** No path finding in the stand-in: a move order walks straight at its goal through the mob's move control. */
public abstract class PathNavigation {
    protected final Mob f_26494_; // mob
    protected final Level f_26495_; // level
    private double goalX;
    private double goalY;
    private double goalZ;
    private double speed;
    private boolean moving;

    protected PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    public boolean m_26519_(double x, double y, double z, double speed) { // moveTo
        goalX = x;
        goalY = y;
        goalZ = z;
        this.speed = speed;
        moving = true;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) { return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed); } // moveTo

    public void m_26573_() { moving = false; } // stop

    public void m_7638_() { // tick
        if (!moving) return;
        if (f_26494_.m_20275_(goalX, f_26494_.m_20186_(), goalZ) < 0.5) {
            moving = false;
            return;
        }
        f_26494_.m_21566_().m_6849_(goalX, goalY, goalZ, speed);
    }
}
