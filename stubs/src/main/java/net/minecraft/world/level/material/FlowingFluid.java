// Stand-in for Minecraft 1.20.1's FlowingFluid: only the members the mod and the stand-in host call.
package net.minecraft.world.level.material;

// A fluid with a source and a flowing form; the source is the one whose m_5615_ is itself.
public abstract class FlowingFluid extends Fluid {
    public abstract Fluid m_5613_(); // getFlowing

    public abstract Fluid m_5615_(); // getSource

    @Override
    public boolean m_7444_(FluidState state) { return m_5615_() == this; } // isSource

    @Override
    public boolean m_6212_(Fluid other) { return other == m_5615_() || other == m_5613_(); } // isSame
}
