// Stand-in for Minecraft 1.20.1's LivingEntityRenderer: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game, this stub applies no body rotation, draws no render layers, posts no
 * RenderLivingEvent and always uses no overlay.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M f_115290_; // model

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public M m_7200_() { return f_115290_; } // getModel

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, // render
                        MultiBufferSource buffers, int packedLight) {
        pose.m_85836_();
        float bodyRot = entity.f_20883_; // yBodyRot
        float netHeadYaw = wrapDegrees(entity.m_146908_() - bodyRot); // getYRot
        float headPitch = entity.m_146909_(); // getXRot
        float ageInTicks = entity.f_19797_ + partialTick; // tickCount
        // A plain walk cycle from the current horizontal motion.
        Vec3 motion = entity.m_20184_(); // getDeltaMovement
        float speed = (float) Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        // The game reads limb swing from the entity's walk animation, not from speed.
        float limbSwingAmount = Math.min(1.0F, speed * 4.0F);
        float limbSwing = ageInTicks * limbSwingAmount;
        // Into the model's upside-down frame, feet at the origin.
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_85837_(0.0, -1.501, 0.0);
        f_115290_.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch); // setupAnim
        f_115290_.m_7695_(pose, buffers.m_6299_(f_115290_.m_103119_(m_5478_(entity))), packedLight, // renderToBuffer
                OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
    }

    private static float wrapDegrees(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
