// Stand-in for Minecraft 1.20.1's ItemCooldowns: only the members the mod and the stand-in host call.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) { // isOnCooldown
        Integer end = endTicks.get(item);
        return end != null && end > tickCount;
    }

    // The host calls this once a tick for each player.
    public void m_41518_() { // tick
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }

    public void m_41524_(Item item, int ticks) { endTicks.put(item, tickCount + ticks); } // addCooldown
}
