package net.privomex.cursedsecrets.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.privomex.cursedsecrets.scry.ScryRegion;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * In-world projection above each scrying altar. For each cached feed it draws a text readout
 * (name, coordinates, dimension), the target's skinned figure and a diorama of the target's
 * surroundings built from the server-supplied snapshot.
 *
 * <p>When the target is offline only a dim name + "out of sight" is shown.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets", value = Dist.CLIENT)
public final class ScryWorldRenderer {

    private static final long STALE_MS = 2500L;   // feed not refreshed this long -> hide
    private static final double CULL = 64.0;      // skip feeds >64 blocks from camera

    /** Player model used for the projected figure (lazy; render-thread). */
    private static PlayerModel<Player> figureModel;

    private ScryWorldRenderer() { }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        long now = System.currentTimeMillis();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        ScryClientState.forEach((altarLong, feed) -> {
            if (now - feed.lastUpdateMs > STALE_MS) return;
            BlockPos altar = BlockPos.m_122022_(altarLong);
            double ax = altar.m_123341_() + 0.5, ay = altar.m_123342_() + 1.0, az = altar.m_123343_() + 0.5;
            if (cam.m_82531_(ax, ay, az) > CULL * CULL) return;

            pose.m_85836_();
            pose.m_85837_(ax - cam.f_82479_, ay - cam.f_82480_, az - cam.f_82481_);
            // A failing projection must not break the others or leave the pose stack unbalanced.
            try {
                renderProjection(mc, feed, event.getPartialTick(), pose, buffers);
            } catch (Throwable ignored) { }
            pose.m_85849_();
        });

        // Flush the batched buffers.
        buffers.m_109911_();
    }

    /**
     * Draws one feed: the diorama, the figure and the text readout above them, or only a dim
     * name when the target is offline.
     */
    private static void renderProjection(Minecraft mc, ScryClientState.Feed feed, float partialTick, PoseStack pose, MultiBufferSource buffers) {
        Font font = mc.f_91062_;

        if (!feed.online) {
            drawText(font, pose, buffers, "§8" + safeName(feed) + " — out of sight", 0.35F);
            return;
        }

        // Fixed scale for the diorama and the figure.
        final float scale = 0.15714286F;

        // Lift diorama + figure above the altar; the text below is placed relative to this.
        pose.m_252880_(0.0F, 0.51428574F, 0.0F);
        renderDiorama(mc.m_91289_(), feed, pose, buffers, scale);
        renderFigure(feed, pose, buffers, scale);

        // Text block above the diorama and figure — always shown.
        int bx = Mth.m_14107_(feed.x), by = Mth.m_14107_(feed.y), bz = Mth.m_14107_(feed.z);
        final float textY = 0.65999997F;
        drawText(font, pose, buffers, "§d" + safeName(feed), textY + 0.13F);
        drawText(font, pose, buffers, "§f" + bx + " " + by + " " + bz, textY);
        if (!feed.dimension.isEmpty()) {
            drawText(font, pose, buffers, "§7" + feed.dimension, textY - 0.13F);
        }
    }

    /** The 7x5x7 world patch as tiny blocks, centred on the target's position. */
    private static void renderDiorama(BlockRenderDispatcher blocks, ScryClientState.Feed feed, PoseStack pose, MultiBufferSource buffers, float scale) {
        int[] ids = feed.blocks;
        if (ids == null) return;
        int i = 0;
        for (int dy = 0; dy < ScryRegion.H; dy++) {
            for (int dz = 0; dz < ScryRegion.D; dz++) {
                for (int dx = 0; dx < ScryRegion.W; dx++) {
                    BlockState st = Block.m_49803_(ids[i++]);
                    if (st.m_60795_()) continue;
                    double lx = (feed.ox + dx - feed.x) * scale;
                    double ly = (feed.oy + dy - feed.y) * scale;
                    double lz = (feed.oz + dz - feed.z) * scale;
                    pose.m_85836_();
                    pose.m_85837_(lx, ly, lz);
                    pose.m_85841_(scale, scale, scale);
                    blocks.m_110912_(st, pose, buffers, 0xF000F0, OverlayTexture.f_118083_);
                    pose.m_85849_();
                }
            }
        }
    }

    /**
     * The target's figure, turned to their body yaw and scaled to match the blocks.
     */
    private static void renderFigure(ScryClientState.Feed feed, PoseStack pose, MultiBufferSource buffers, float scale) {
        PlayerModel<Player> model = figure();

        pose.m_85836_();
        pose.m_85841_(scale, scale, scale);
        // Turn the body's yaw, then flip into the model's upside-down frame.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - feed.yaw));
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        // Shift the model frame so the feet land at the origin.
        pose.m_85837_(0.0, -1.501, 0.0);

        // Reset the model's state before drawing.
        model.f_102610_ = false;
        model.f_102817_ = false;
        model.f_102609_ = false;
        model.f_102608_ = 0.0F;
        model.m_8009_(true);

        // The target's skin from PlayerInfo when known to our client, otherwise a default skin.
        ResourceLocation skin = resolveSkin(feed);
        VertexConsumer vc = buffers.m_6299_(model.m_103119_(skin));
        model.m_7695_(pose, vc, 0xF000F0, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        pose.m_85849_();
    }

    /** Real skin if we have the player's PlayerInfo loaded; else the default skin for their UUID. */
    private static ResourceLocation resolveSkin(ScryClientState.Feed feed) {
        ClientPacketListener conn = Minecraft.m_91087_().m_91403_();
        if (conn != null && feed.targetId != null) {
            PlayerInfo info = conn.m_104949_(feed.targetId);
            if (info != null && info.m_105337_() != null) return info.m_105337_();
        }
        return DefaultPlayerSkin.m_118627_(feed.targetId != null ? feed.targetId : Util.f_137441_);
    }

    /** Text floating in space, centred and billboarded to face the camera. */
    private static void drawText(Font font, PoseStack pose, MultiBufferSource buffers, String text, float height) {
        pose.m_85836_();
        pose.m_252880_(0.0F, height, 0.0F);
        pose.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        pose.m_85841_(-0.018F, -0.018F, 0.018F);  // billboarded, y-flip
        Matrix4f mat = pose.m_85850_().m_252922_();
        float x = -font.m_92895_(text) / 2.0F;
        font.m_271703_(text, x, 0.0F, 0xFFFFFFFF, false, mat, buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        pose.m_85849_();
    }

    /** Lazy player model built from the player layer definition. */
    private static PlayerModel<Player> figure() {
        if (figureModel == null) {
            figureModel = new PlayerModel<>(
                    Minecraft.m_91087_().m_167973_().m_171103_(ModelLayers.f_171162_), false);
        }
        return figureModel;
    }

    private static String safeName(ScryClientState.Feed feed) {
        return (feed.targetName == null || feed.targetName.isEmpty()) ? "Unknown" : feed.targetName;
    }
}
