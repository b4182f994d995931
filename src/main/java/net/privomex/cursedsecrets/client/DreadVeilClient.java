package net.privomex.cursedsecrets.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side dread visuals driven by a 0..1 intensity:
 *  - a post-processing shader (dread0..dread4, chosen by step),
 *  - fog pulled closer,
 *  - fog colour desaturated toward a cool grey.
 *
 * Only our own post effect is ever replaced or removed; another active post effect is left alone.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets", value = Dist.CLIENT)
public final class DreadVeilClient {
    /** Requested intensity. */
    private static volatile float target;
    /** Eased value the visuals actually follow. */
    private static float current;
    /** Which dreadN shader step we currently own, or -1 when we have no effect active. */
    private static int activeStep = -1;

    private DreadVeilClient() {
    }

    public static void setIntensity(float intensity) {
        // Clamped so current stays within 0..1 and step within 0..4.
        target = Mth.m_14036_(intensity, 0.0F, 1.0F);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Tick events fire in both phases; without this check the easing would run twice per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            // No level: reset and drop the effect.
            target = 0.0F;
            current = 0.0F;
            if (activeStep >= 0) {
                dropShader(mc);
            }
            return;
        }

        // Ease toward the target in both directions.
        current = Mth.m_14179_(0.03F, current, target);

        // current of 0.06 or less gives no effect; 0.07 gives dread0, 0.2 gives dread1, and 1.0
        // gives 5, capped to dread4.
        int step = current <= 0.06F ? -1 : Math.min(4, (int) (current * 5.0F));
        PostChain effect = mc.f_91063_.m_109149_();
        // Ownership is judged by the substring "dread", not by activeStep, so a chain replaced
        // elsewhere is noticed.
        boolean oursActive = effect != null && effect.m_110022_().contains("dread");
        // Another post effect owns the screen; never replace it.
        boolean foreignActive = effect != null && !oursActive;

        if (step < 0) {
            if (oursActive) {
                dropShader(mc);
            }
            activeStep = -1;
        } else if (!foreignActive && (step != activeStep || !oursActive)) {
            mc.f_91063_.m_109128_(
                    new ResourceLocation("cursedsecrets", "shaders/post/dread" + step + ".json"));
            activeStep = step;
        }
    }

    /**
     * Removes the current post effect only if it is ours.
     */
    private static void dropShader(Minecraft mc) {
        PostChain effect = mc.f_91063_.m_109149_();
        if (effect != null && effect.m_110022_().contains("dread")) {
            mc.f_91063_.m_109086_();
        }
        activeStep = -1;
    }

    /**
     * Blends the fog colour toward grey as intensity rises.
     */
    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        // The fog cutoff of 0.02 is below the shader cutoff of 0.06, so fog keeps fading after the
        // shader is dropped.
        if (current <= 0.02F) {
            return;
        }
        // E.g. current 1 with red 0.6, green 0.3, blue 0.3 gives grey 0.4, and red becomes 0.6 +
        // 0.85 * (0.368 - 0.6), about 0.403.
        float mix = current * 0.85F;
        float grey = (event.getRed() + event.getGreen() + event.getBlue()) / 3.0F;
        // Greyscale with a faint cold tilt.
        float greyR = grey * 0.92F;
        float greyG = grey * 0.94F;
        float greyB = grey * 0.97F;
        event.setRed(Mth.m_14179_(mix, event.getRed(), greyR));
        event.setGreen(Mth.m_14179_(mix, event.getGreen(), greyG));
        event.setBlue(Mth.m_14179_(mix, event.getBlue(), greyB));
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (current <= 0.02F) {
            return;
        }
        // Pull the far plane in from 160 toward 64 blocks as intensity rises; only ever closer
        // than the existing fog. The event is cancelled so the changed distances are applied.
        float far = Mth.m_14179_(current, 160.0F, 64.0F);
        if (event.getFarPlaneDistance() > far) {
            event.setFarPlaneDistance(far);
            event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), far * 0.35F));
            event.setCanceled(true);
        }
    }
}
