/*
 * Draws a placed back gate entity as the back gate item model rather than as an entity model. Each
 * frame it lifts one shared gate stack 0.4 blocks, turns it to the entity's yaw, shrinks it to 0.9
 * and hands it to the item renderer in the fixed display context, then calls the base renderer.
 */
package net.privomex.cursedsecrets.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.prison.PlacedBackGateEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** A placed back gate, rendered as the back gate item raised slightly
 * above the entity and turned to face the entity's yaw. */
public class PlacedBackGateRenderer extends EntityRenderer<PlacedBackGateEntity> {

    private final ItemRenderer itemRenderer;
    /**
     * Built once and reused for every gate entity and every frame, since the drawn item never
     * varies per entity.
     */
    private final ItemStack gate = new ItemStack(CSRegistry.BACK_GATE.get());

    public PlacedBackGateRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
        this.f_114477_ = 0.4f;
    }

    @Override
    public void m_7392_(PlacedBackGateEntity entity, float yaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int packedLight) {
        pose.m_85836_();
        pose.m_85837_(0, 0.4, 0);
        // The yaw is negated so that the rotation about the vertical axis turns the item the same
        // way the entity faces.
        pose.m_252781_(Axis.f_252436_.m_252977_(-entity.m_146908_()));
        pose.m_85841_(0.9f, 0.9f, 0.9f);
        itemRenderer.m_269128_(gate, ItemDisplayContext.FIXED, packedLight,
                OverlayTexture.f_118083_, pose, buffers, entity.m_9236_(), entity.m_19879_());
        // Popped before super so that the base renderer draws with the untransformed pose.
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(PlacedBackGateEntity entity) {
        // The block atlas is returned only to satisfy the base class; the item renderer binds its
        // own textures.
        return TextureAtlas.f_118259_;
    }
}
