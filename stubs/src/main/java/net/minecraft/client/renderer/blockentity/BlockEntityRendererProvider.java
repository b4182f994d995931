// Stand-in for Minecraft 1.20.1's BlockEntityRendererProvider: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> m_173570_(Context context); // create

    // What a block-entity renderer is built with (nothing the mod's renderers read).
    class Context {
    }
}
