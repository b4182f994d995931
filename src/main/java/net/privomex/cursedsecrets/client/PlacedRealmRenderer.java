/*
 * Draws a placed realm entity as its own cube stack in the ground display context, 0.35 blocks up
 * and scaled to 1.4. It spins about the vertical axis by the entity's tick age. The transforms are
 * pushed and popped around the item, so the base renderer still sees the plain pose.
 */
package net.privomex.cursedsecrets.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.privomex.cursedsecrets.prison.PlacedRealmEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

/** A placed realm, rendered as the entity's cube item, enlarged and
 * spinning slowly just above the ground. */
public class PlacedRealmRenderer extends EntityRenderer<PlacedRealmEntity> {

    private final ItemRenderer itemRenderer;

    public PlacedRealmRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
        this.f_114477_ = 0.35f;
    }

    @Override
    public void m_7392_(PlacedRealmEntity entity, float yaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int packedLight) {
        pose.m_85836_();
        pose.m_85837_(0, 0.35, 0);
        // Adding partialTick keeps the spin smooth between ticks. At 2 degrees per tick, a full
        // turn takes 180 ticks, which is 9 s at 20 ticks per second.
        float spin = (entity.f_19797_ + partialTick) * 2.0f;
        pose.m_252781_(Axis.f_252436_.m_252977_(spin));
        pose.m_85841_(1.4f, 1.4f, 1.4f);
        itemRenderer.m_269128_(entity.getCube(), ItemDisplayContext.GROUND, packedLight,
                OverlayTexture.f_118083_, pose, buffers, entity.m_9236_(), entity.m_19879_());
        // Must balance the push above, or the scale and spin would leak into super and into later
        // entities.
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(PlacedRealmEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
