// Stand-in for Minecraft 1.20.1's OpenDoorGoal: only the members the mod and the stand-in host call.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class OpenDoorGoal extends Goal {
    public OpenDoorGoal(Mob mob, boolean closeDoor) { }

    @Override
    public boolean m_8036_() { return false; } // canUse: no paths through doors without path finding
}
