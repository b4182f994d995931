// Stand-in for Minecraft 1.20.1's DimensionSpecialEffects: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public abstract class DimensionSpecialEffects {
    // Effects by the id a dimension type names; RegisterDimensionSpecialEffectsEvent fills it.
    public static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();

    private final float cloudLevel;
    private final SkyType skyType;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType,
                                   boolean forceBrightLightmap, boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
        this.skyType = skyType;
    }

    public float cloudHeight() { return cloudLevel; } // host hook

    public SkyType skyType() { return skyType; } // host hook

    public abstract Vec3 m_5927_(Vec3 fogColor, float brightness); // getBrightnessDependentFogColor

    public abstract boolean m_5781_(int x, int z); // isFoggyAt

    public enum SkyType {
        NONE, NORMAL, END
    }
}
