package net.privomex.cursedsecrets.prison.client;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

/** The Prison Realm's look: no sky, a fixed deep fog colour, fog everywhere. */
public class PrisonRealmEffects extends DimensionSpecialEffects {

    /**
     * Fixed colour for every position and time of day.
     */
    private static final Vec3 DEEP = new Vec3(0.04, 0.05, 0.1);

    public PrisonRealmEffects() {
        // Float.NaN as the cloud height turns clouds off.
        super(Float.NaN, false, SkyType.NONE, false, false);
    }

    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        // Ignores both arguments, so the fog never brightens.
        return DEEP;
    }

    @Override
    public boolean m_5781_(int x, int z) {
        return true; // thick fog at every position
    }
}
