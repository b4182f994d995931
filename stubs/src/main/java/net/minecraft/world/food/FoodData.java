// Stand-in for Minecraft 1.20.1's FoodData: only the members the mod and the stand-in host call.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public void m_38705_(int level) { foodLevel = level; } // setFoodLevel

    public void m_38717_(float s) { saturationLevel = s; } // setSaturation

    public void m_150378_(float e) { exhaustionLevel = e; } // setExhaustion
}
