// Stand-in for GeckoLib 4's GeoEntityRenderer: only the members the mod and the stand-in host call.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

// Each frame runs the entity's controllers and the model's custom animations; nothing is drawn.
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    protected final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() { return model; }

    @Override
    public ResourceLocation m_5478_(T entity) { return model.getTextureResource(entity); } // getTextureLocation

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, // render
                        MultiBufferSource buffers, int packedLight) {
        pose.m_85836_();
        float limbSwing = 0.0F, limbSwingAmount = 0.0F, netHeadYaw = 0.0F;
        float headPitch = entity.m_146909_(); // getXRot
        if (entity instanceof LivingEntity living) {
            // A plain walk cycle from the current horizontal motion.
            Vec3 motion = living.m_20184_(); // getDeltaMovement
            float speed = (float) Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
            limbSwingAmount = Math.min(1.0F, speed * 4.0F);
            // Limb swing comes from horizontal motion and the tick count, not from the entity's
            // walk animation as GeckoLib reads it.
            limbSwing = (living.f_19797_ + partialTick) * limbSwingAmount; // tickCount
            float d = (living.m_146908_() - living.f_20883_) % 360.0F; // getYRot, yBodyRot
            netHeadYaw = d >= 180.0F ? d - 360.0F : d < -180.0F ? d + 360.0F : d;
        }
        AnimationState<T> state = new AnimationState<>(entity, limbSwing, limbSwingAmount, partialTick,
                limbSwingAmount > 0.015F);
        // Sitting and child are always false in this stub, while GeckoLib sets them from the
        // entity's riding and baby state.
        state.setData(DataTickets.ENTITY_MODEL_DATA, new EntityModelData(false, false, netHeadYaw, headPitch));
        model.handleAnimations(entity, entity.m_19879_(), state); // getId
        buffers.m_6299_(RenderType.m_110458_(m_5478_(entity)));
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
    }
}
