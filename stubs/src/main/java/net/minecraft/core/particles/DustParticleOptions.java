// Stand-in for Minecraft 1.20.1's DustParticleOptions: only the members the mod and the stand-in host call.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = Math.max(0.01F, Math.min(4.0F, scale));
    }

    @Override
    public ParticleType<DustParticleOptions> m_6012_() { return ParticleTypes.f_123805_; } // getType
}
