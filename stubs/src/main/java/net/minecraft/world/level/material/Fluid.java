// Stand-in for Minecraft 1.20.1's Fluid: only the members the mod and the stand-in host call.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Fluid {
    private FluidState defaultFluidState;

    public final FluidState m_76145_() { // defaultFluidState
        if (defaultFluidState == null) defaultFluidState = new FluidState(this);
        return defaultFluidState;
    }

    public boolean m_7444_(FluidState state) { return false; } // isSource

    public boolean m_6212_(Fluid other) { return other == this; } // isSame

    // The block holding this fluid (air when there is none).
    protected BlockState m_5804_(FluidState state) { return Blocks.f_50016_.m_49966_(); } // createLegacyBlock
}
