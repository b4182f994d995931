// Stand-in for Minecraft 1.20.1's BlockRenderDispatcher: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

// Draws nothing; the block states asked for are recorded in order.
public class BlockRenderDispatcher {
    public final List<BlockState> rendered = new ArrayList<>();

    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, // renderSingleBlock
                          int packedLight, int packedOverlay) {
        rendered.add(state);
    }
}
