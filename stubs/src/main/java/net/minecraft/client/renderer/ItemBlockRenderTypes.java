// Stand-in for Minecraft 1.20.1's ItemBlockRenderTypes: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public class ItemBlockRenderTypes {
    private static final Map<Fluid, RenderType> BY_FLUID = new HashMap<>();
    private static final Map<Block, RenderType> BY_BLOCK = new HashMap<>();

    public static void setRenderLayer(Fluid fluid, RenderType type) { BY_FLUID.put(fluid, type); }

    public static void setRenderLayer(Block block, RenderType type) { BY_BLOCK.put(block, type); }

    // Host hook: the layer set for a fluid, or null when none was set (the solid default).
    public static RenderType layerOf(Fluid fluid) { return BY_FLUID.get(fluid); }

    // Host hook: the layer set for a block, or null when none was set (the solid default).
    public static RenderType layerOf(Block block) { return BY_BLOCK.get(block); }
}
