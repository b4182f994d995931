// Stand-in for GeckoLib 4's GeoBlockRenderer: only the members the mod and the stand-in host call.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

// Each frame runs the block entity's controllers and the model's custom animations; nothing is drawn.
public class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable> implements BlockEntityRenderer<T> {
    protected final GeoModel<T> model;

    public GeoBlockRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public GeoModel<T> getGeoModel() { return model; }

    @Override
    public void m_6922_(T blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers, // render
                        int packedLight, int packedOverlay) {
        pose.m_85836_();
        AnimationState<T> state = new AnimationState<>(blockEntity, 0.0F, 0.0F, partialTick, false);
        // One instance per block position.
        model.handleAnimations(blockEntity, blockEntity.m_58899_().hashCode(), state); // getBlockPos
        buffers.m_6299_(RenderType.m_110458_(model.getTextureResource(blockEntity)));
        pose.m_85849_();
    }
}
