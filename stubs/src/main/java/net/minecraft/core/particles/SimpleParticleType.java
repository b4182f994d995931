// Stand-in for Minecraft 1.20.1's SimpleParticleType: only the members the mod and the stand-in host call.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType m_6012_() { return this; } // getType
}
