// Stand-in for Minecraft 1.20.1's EntityModel: only the members the mod and the stand-in host call.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    public float f_102608_; // attackTime
    public boolean f_102609_; // riding
    public boolean f_102610_ = true; // young

    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, // setupAnim
                                 float netHeadYaw, float headPitch);

    public RenderType m_103119_(ResourceLocation texture) { return RenderType.m_110458_(texture); } // renderType

    public void m_7695_(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay, // renderToBuffer
                        float red, float green, float blue, float alpha) {
    }
}
