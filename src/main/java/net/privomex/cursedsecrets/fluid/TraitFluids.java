/*
 * Registers the trait water fluid type and its source and flowing fluids under the cursedsecrets
 * namespace through two deferred registers. The fluid type gives swim, drown and extinguish
 * behaviour and, on the client, water's still and flow textures tinted with INDIGO. Each fluid
 * builds its properties from props(), which ties type, source, flowing and the trait water block
 * into one set.
 */
package net.privomex.cursedsecrets.fluid;

import java.util.function.Consumer;

import net.privomex.cursedsecrets.CSRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The trait water fluid: swims, drowns and extinguishes like water, and reuses
 * the vanilla water textures with an indigo tint.
 */
public final class TraitFluids {
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "cursedsecrets");
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(ForgeRegistries.FLUIDS, "cursedsecrets");

    private static final ResourceLocation WATER_STILL =
            new ResourceLocation("minecraft", "block/water_still");
    private static final ResourceLocation WATER_FLOW =
            new ResourceLocation("minecraft", "block/water_flow");
    /**
     * ARGB value: the top byte 0xFF makes the tint fully opaque, and the lower three bytes are the
     * red, green and blue channels.
     */
    private static final int INDIGO = 0xFF3B2E9C;

    public static final RegistryObject<FluidType> TYPE = FLUID_TYPES.register("trait_water",
            () -> new FluidType(FluidType.Properties.create()
                    .canSwim(true).canDrown(true).canExtinguish(true)) {
                @Override
                public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                    consumer.accept(new IClientFluidTypeExtensions() {
                        @Override public ResourceLocation getStillTexture() { return WATER_STILL; }
                        @Override public ResourceLocation getFlowingTexture() { return WATER_FLOW; }
                        @Override public int getTintColor() { return INDIGO; }
                    });
                }
            });

    /**
     * The source keeps the plain trait_water name shared with the fluid type, while the flowing
     * variant gets its own suffixed name.
     */
    public static final RegistryObject<FlowingFluid> SOURCE = FLUIDS.register("trait_water",
            () -> new ForgeFlowingFluid.Source(props()));
    public static final RegistryObject<FlowingFluid> FLOWING = FLUIDS.register("trait_water_flowing",
            () -> new ForgeFlowingFluid.Flowing(props()));

    private TraitFluids() {}

    /**
     * Builds a fresh properties object for each fluid. It can name SOURCE and FLOWING while they
     * are still being constructed because it passes RegistryObject suppliers, which are resolved
     * later. A slopeFindDistance of 3 limits how far spread searches for a downhill edge, and a
     * levelDecreasePerBlock of 1 lowers the level by one per block of spread.
     */
    private static ForgeFlowingFluid.Properties props() {
        return new ForgeFlowingFluid.Properties(TYPE, SOURCE, FLOWING)
                .block(CSRegistry.TRAIT_WATER)
                .slopeFindDistance(3)
                .levelDecreasePerBlock(1);
    }
}
