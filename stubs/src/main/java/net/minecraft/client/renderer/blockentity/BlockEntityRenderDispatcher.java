// Stand-in for Minecraft 1.20.1's BlockEntityRenderDispatcher: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    // Host hook: the renderer built from the provider registered for the type (one per type).
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderer<T> rendererFor(BlockEntityType<T> type) {
        return (BlockEntityRenderer<T>) renderers.computeIfAbsent(type, t -> {
            BlockEntityRendererProvider<?> p = EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_PROVIDERS.get(t);
            if (p == null) throw new IllegalStateException("No block entity renderer registered for " + t);
            return p.m_173570_(new BlockEntityRendererProvider.Context());
        });
    }

    // Host hook: one frame of a block entity, as the level renderer asks for it.
    public <T extends BlockEntity> void render(BlockEntityType<T> type, T blockEntity, float partialTick,
                                               PoseStack pose, MultiBufferSource buffers, int packedLight) {
        pose.m_85836_();
        rendererFor(type).m_6922_(blockEntity, partialTick, pose, buffers, packedLight, OverlayTexture.f_118083_);
        pose.m_85849_();
    }
}
