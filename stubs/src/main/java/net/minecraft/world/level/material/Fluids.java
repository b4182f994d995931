// Stand-in for Minecraft 1.20.1's Fluids: only the members the mod and the stand-in host call.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// The vanilla fluids the vanilla blocks hold, registered in the fluid registry under their vanilla ids.
public class Fluids {
    public static final Fluid f_76191_ = register("empty", new Fluid() { }); // EMPTY
    public static final FlowingFluid f_76192_ = register("flowing_water", new Vanilla(() -> Fluids.f_76193_, () -> Fluids.f_76192_, () -> Blocks.f_49990_.m_49966_())); // FLOWING_WATER
    public static final FlowingFluid f_76193_ = register("water", new Vanilla(() -> Fluids.f_76193_, () -> Fluids.f_76192_, () -> Blocks.f_49990_.m_49966_())); // WATER
    public static final FlowingFluid f_76194_ = register("flowing_lava", new Vanilla(() -> Fluids.f_76195_, () -> Fluids.f_76194_, () -> Blocks.f_49991_.m_49966_())); // FLOWING_LAVA
    public static final FlowingFluid f_76195_ = register("lava", new Vanilla(() -> Fluids.f_76195_, () -> Fluids.f_76194_, () -> Blocks.f_49991_.m_49966_())); // LAVA

    private static <T extends Fluid> T register(String id, T fluid) {
        return Registry.m_122965_(BuiltInRegistries.f_257020_, new ResourceLocation("minecraft", id), fluid);
    }

    // Water and lava: a source/flowing pair whose block is the vanilla liquid block.
    private static final class Vanilla extends FlowingFluid {
        private final Supplier<FlowingFluid> source;
        private final Supplier<FlowingFluid> flowing;
        private final Supplier<BlockState> block;

        Vanilla(Supplier<FlowingFluid> source, Supplier<FlowingFluid> flowing, Supplier<BlockState> block) {
            this.source = source;
            this.flowing = flowing;
            this.block = block;
        }

        @Override
        public Fluid m_5613_() { return flowing.get(); } // getFlowing

        @Override
        public Fluid m_5615_() { return source.get(); } // getSource

        @Override
        protected BlockState m_5804_(FluidState state) { return block.get(); } // createLegacyBlock
    }
}
