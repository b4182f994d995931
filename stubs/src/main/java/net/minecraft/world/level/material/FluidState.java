// Stand-in for Minecraft 1.20.1's FluidState: only the members the mod and the stand-in host call.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

// The fluid in a block (one state a fluid: levels and falling are not modelled).
public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean m_76178_() { return fluid == Fluids.f_76191_; } // isEmpty

    public boolean m_76170_() { return fluid.m_7444_(this); } // isSource

    public boolean m_192917_(Fluid other) { return fluid == other; } // is

    public BlockState m_76188_() { return fluid.m_5804_(this); } // createLegacyBlock

    @Override
    public String toString() { return "FluidState{" + fluid + "}"; }
}
