package net.privomex.cursedsecrets.client;

import java.util.UUID;

import net.privomex.cursedsecrets.boss.DreadPuppetEntity;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class DreadPuppetRenderer extends MobRenderer<DreadPuppetEntity, PlayerModel<DreadPuppetEntity>> {

    public DreadPuppetRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new PuppetModel(ctx.m_174023_(ModelLayers.f_171162_)), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(DreadPuppetEntity entity) {
        UUID body = entity.getBodyId();
        ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        if (body != null && conn != null) {
            PlayerInfo info = conn.m_104949_(body);
            if (info != null && info.m_105337_() != null) {
                return info.m_105337_();
            }
        }
        // Player not in the tab list (or no skin yet); fall back to a default player skin.
        return DefaultPlayerSkin.m_118627_(body != null ? body : Util.f_137441_);
    }

    /**
     * Jerky posture: limb rotations snapped to a ~17° grid, plus a small per-entity jitter
     * that changes every few ticks.
     */
    private static class PuppetModel extends PlayerModel<DreadPuppetEntity> {
        PuppetModel(ModelPart root) {
            super(root, false);
        }

        @Override
        public void m_6973_(DreadPuppetEntity entity, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
            // The normal player pose is set first; everything below edits that result.
            super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

            f_102811_.f_104203_ = snap(f_102811_.f_104203_); // right arm
            f_102812_.f_104203_ = snap(f_102812_.f_104203_); // left arm
            f_102813_.f_104203_ = snap(f_102813_.f_104203_); // right leg
            f_102814_.f_104203_ = snap(f_102814_.f_104203_); // left leg

            // Jitter seed changes every 4 ticks and differs per entity.
            int seed = entity.m_19879_() * 31 + (entity.f_19797_ >> 2);
            f_102811_.f_104205_ += jitter(seed, 1) * 0.22F;
            f_102812_.f_104205_ += jitter(seed, 2) * 0.22F;
            f_102811_.f_104203_ += jitter(seed, 3) * 0.15F;
            f_102812_.f_104203_ += jitter(seed, 4) * 0.15F;
            // Head: held tilted to one side, with a small jitter.
            f_102808_.f_104205_ = 0.25F + jitter(seed, 5) * 0.2F;
            f_102808_.f_104203_ = snap(f_102808_.f_104203_) + jitter(seed, 6) * 0.12F;
            f_102808_.f_104204_ = snap(f_102808_.f_104204_);
            // Must come after the head rotations are final, or the copy would take the pose from
            // before the jitter.
            f_102809_.m_104315_(f_102808_);

            // Arms are raised forward.
            float reach = 0.55F + jitter(seed, 7) * 0.2F;
            f_102811_.f_104203_ -= reach;
            // E.g. reach 0.55 raises the right arm by 0.55 and the left by 0.44.
            f_102812_.f_104203_ -= reach * 0.8F;

            // Copy the final limb poses onto the outer layers.
            f_103374_.m_104315_(f_102812_);
            f_103375_.m_104315_(f_102811_);
            f_103376_.m_104315_(f_102814_);
            f_103377_.m_104315_(f_102813_);
        }

        /** Rounds down to a 0.3 rad (~17°) grid. */
        private static float snap(float rot) {
            // Negative angles move away from zero: -0.1 becomes -0.3, while 0.5 becomes 0.3.
            return Mth.m_14143_(rot / 0.3F) * 0.3F;
        }

        /** Hash of seed and joint to [-1, 1). */
        private static float jitter(int seed, int joint) {
            int h = seed * 668265263 ^ joint * 374761393;
            h = (h ^ (h >> 13)) * 1274126177;
            // Multiplications wrap on overflow to mix the bits; floorMod keeps the remainder in
            // 0..999 even for negative h, so the result is -1 to 0.998.
            return Math.floorMod(h ^ (h >> 16), 1000) / 500.0F - 1.0F;
        }
    }
}
