// Stand-in for Minecraft 1.20.1's Mth: only the members the mod and the stand-in host call.
package net.minecraft.util;

public class Mth {
    public static final float f_144830_ = (float) Math.PI / 180F; // DEG_TO_RAD

    public static float m_14031_(float v) { return (float) Math.sin(v); } // sin

    public static float m_14089_(float v) { return (float) Math.cos(v); } // cos

    public static int m_14107_(double v) { return (int) Math.floor(v); } // floor

    public static int m_14143_(float v) { return (int) Math.floor(v); } // floor

    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); } // clamp

    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); } // clamp

    public static float m_14177_(float degrees) { // wrapDegrees: into [-180, 180)
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static double m_14136_(double y, double x) { return Math.atan2(y, x); } // atan2

    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); } // lerp
}
