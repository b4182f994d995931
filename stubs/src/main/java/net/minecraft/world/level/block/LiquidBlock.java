// Stand-in for Minecraft 1.20.1's LiquidBlock: only the members the mod and the stand-in host call.
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

// A fluid's block: level 0 holds the fluid's source, levels 1 to 15 its flowing form (the flow itself is not simulated).
public class LiquidBlock extends Block {
    public static final IntegerProperty f_54688_ = BlockStateProperties.f_61422_; // LEVEL
    private final Supplier<? extends FlowingFluid> fluid;

    public LiquidBlock(Supplier<? extends FlowingFluid> fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.fluid = fluid;
    }

    public FlowingFluid getFluid() { return fluid.get(); } // Forge

    @Override
    public FluidState m_5888_(BlockState state) { // getFluidState
        return state.m_61143_(f_54688_) == 0 ? fluid.get().m_76145_() : fluid.get().m_5613_().m_76145_();
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_54688_); } // createBlockStateDefinition
}
