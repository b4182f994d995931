// Stand-in for Minecraft 1.20.1's ItemRenderer: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Draws nothing; the stacks asked for are recorded in order.
public class ItemRenderer {
    public final List<ItemStack> rendered = new ArrayList<>();

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, // renderStatic
                          PoseStack pose, MultiBufferSource buffers, Level level, int seed) {
        rendered.add(stack);
    }
}
