// Stand-in for Minecraft 1.20.1's GroundPathNavigation: only the members the mod and the stand-in host call.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors;
    private boolean canWalkOverFences;

    public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }

    public void m_26477_(boolean b) { canOpenDoors = b; } // setCanOpenDoors

    public void m_148214_(boolean b) { canWalkOverFences = b; } // setCanWalkOverFences
}
