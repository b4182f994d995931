package net.privomex.cursedsecrets.client;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Barrier-driven client fog + ambient thunder. The server reports a fog
 * intensity; this class eases to/from it over ticks (no snapping to zero),
 * pulls the terrain fog planes in and tints the fog grey, and plays distant
 * thunder while the fog is thick.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets", value = Dist.CLIENT)
public final class ClientFog {
    private ClientFog() {}

    private static final float THICK_FAR = 3f;

    /** What the server last said. */
    private static volatile float reported;
    /** Ticks left before the last report counts as stale. */
    private static int holdTicks;
    /** The value we ease toward; drops to zero once reports stop. */
    private static float target;
    /** The eased value actually rendered. */
    private static float actual;
    private static final Random RNG = new Random();
    private static int thunderCooldown;

    public static void receive(float intensity) {
        // Within the 12-tick hold window the strongest report wins, so several sources reporting
        // in the same window don't flicker. After the window a new report replaces the old one
        // outright.
        reported = holdTicks > 0 ? Math.max(reported, intensity) : intensity;
        holdTicks = 12;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        if (holdTicks > 0) {
            holdTicks--;
            target = reported;
        } else {
            // No recent report: fade out instead of vanishing instantly.
            target = 0f;
            // Cleared so that the first report after a gap is not maxed against a stale value.
            reported = 0f;
        }

        // Exponential glide toward the target.
        actual += (target - actual) * 0.14f;
        // Snaps the tail of the glide to zero; otherwise the exponential would never reach it.
        if (actual < 0.001f) actual = 0f;

        if (actual > 0.3f) {
            if (thunderCooldown > 0) {
                thunderCooldown--;
            } else {
                // Ambient boom at a random horizontal offset above the player.
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null && mc.f_91073_ != null) {
                    double ox = (RNG.nextDouble() - 0.5) * 60.0;
                    double oz = (RNG.nextDouble() - 0.5) * 60.0;
                    // Offsets are up to 30 blocks either way horizontally, 24 above the player.
                    // Volume scales with fog, e.g. 0.165 at 0.3, and pitch varies between 0.7 and
                    // 1.1.
                    mc.f_91073_.m_7785_(mc.f_91074_.m_20185_() + ox, mc.f_91074_.m_20186_() + 24.0,
                        mc.f_91074_.m_20189_() + oz, SoundEvents.f_12090_, SoundSource.WEATHER,
                        0.55f * actual, 0.7f + RNG.nextFloat() * 0.4f, false);
                }
                // Next boom in 50 to 179 ticks.
                thunderCooldown = 50 + RNG.nextInt(130);
            }
        } else {
            // Reset so the first boom comes at once when the fog thickens past 0.3 again.
            thunderCooldown = 0;
        }
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (actual <= 0.01f) return;
        // Only the terrain pass.
        if (event.getMode() != FogRenderer.FogMode.FOG_TERRAIN) return;

        // Blends the normal far plane toward 3 blocks by actual. For example, at 0.5 a 192-block
        // far plane becomes 97.5.
        float far = Mth.m_14179_(actual, event.getFarPlaneDistance(), THICK_FAR);
        float near = Mth.m_14179_(actual, event.getNearPlaneDistance(), 0.25f);
        event.setFarPlaneDistance(far);
        // keep the near plane below the far plane
        event.setNearPlaneDistance(Math.min(near, far - 0.5f));
        // cancel so the changed planes are applied
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (actual <= 0.01f) return;
        // The colour is pulled toward a fixed grey by the same fraction that thickens the fog.
        event.setRed(Mth.m_14179_(actual, event.getRed(), 0.60f));
        event.setGreen(Mth.m_14179_(actual, event.getGreen(), 0.63f));
        event.setBlue(Mth.m_14179_(actual, event.getBlue(), 0.68f));
    }
}
