// Stand-in for Forge 47's ForgeFlowingFluid: only the members the mod and the stand-in host call.
package net.minecraftforge.fluids;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.block.state.BlockState;

/** A flowing fluid whose type, source/flowing pair and block are given by suppliers (read when asked). */
public abstract class ForgeFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> fluidType;
    private final Supplier<? extends Fluid> still;
    private final Supplier<? extends Fluid> flowing;
    @Nullable
    private final Supplier<? extends LiquidBlock> block;
    /**
     * Kept but read by no method here; Forge's class returns these as the fluid's slope find
     * distance and its drop-off per block.
     */
    private final int slopeFindDistance;
    private final int levelDecreasePerBlock;

    protected ForgeFlowingFluid(Properties properties) {
        this.fluidType = properties.fluidType;
        this.still = properties.still;
        this.flowing = properties.flowing;
        this.block = properties.block;
        this.slopeFindDistance = properties.slopeFindDistance;
        this.levelDecreasePerBlock = properties.levelDecreasePerBlock;
    }

    public FluidType getFluidType() {
        return fluidType.get();
    }

    public abstract boolean isSource();

    @Override
    public Fluid m_5613_() { return flowing.get(); } // getFlowing

    @Override
    public Fluid m_5615_() { return still.get(); } // getSource

    @Override
    protected BlockState m_5804_(FluidState state) { // createLegacyBlock
        // Forge sets the block state's level from the fluid state and gives air when no block is
        // set; this stub returns the block's default state, or defers to the superclass.
        return block == null ? super.m_5804_(state) : block.get().m_49966_();
    }

    public static class Source extends ForgeFlowingFluid {
        public Source(Properties properties) {
            super(properties);
        }

        @Override
        public boolean isSource() {
            return true;
        }
    }

    public static class Flowing extends ForgeFlowingFluid {
        public Flowing(Properties properties) {
            super(properties);
        }

        @Override
        public boolean isSource() {
            return false;
        }
    }

    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still;
        private final Supplier<? extends Fluid> flowing;
        private Supplier<? extends LiquidBlock> block;
        private int slopeFindDistance = 4;
        private int levelDecreasePerBlock = 1;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties block(Supplier<? extends LiquidBlock> block) {
            this.block = block;
            return this;
        }

        public Properties slopeFindDistance(int distance) {
            this.slopeFindDistance = distance;
            return this;
        }

        public Properties levelDecreasePerBlock(int decrease) {
            this.levelDecreasePerBlock = decrease;
            return this;
        }
    }
}
