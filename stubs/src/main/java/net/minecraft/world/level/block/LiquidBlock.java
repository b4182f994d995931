// Stand-in for Minecraft 1.20.1's LiquidBlock: only the members the mod and the stand-in host call.
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

// A fluid's block: every state holds the fluid's source (flowing is not simulated).
public class LiquidBlock extends Block {
    private final Supplier<? extends FlowingFluid> fluid;

    public LiquidBlock(Supplier<? extends FlowingFluid> fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    public FlowingFluid getFluid() { return fluid.get(); } // Forge

    @Override
    public FluidState m_5888_(BlockState state) { return fluid.get().m_76145_(); } // getFluidState
}
