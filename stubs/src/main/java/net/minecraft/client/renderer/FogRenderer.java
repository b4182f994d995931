// Stand-in for Minecraft 1.20.1's FogRenderer: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer;

import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class FogRenderer {
    public enum FogMode {
        FOG_SKY, FOG_TERRAIN
    }

    // Host hook (setupFog): this frame's fog planes {near, far} for a render distance; RenderFog listeners may
    // change them, and a cancelled event's planes apply. Nothing is drawn.
    public static float[] setupFog(FogMode mode, float renderDistance) {
        float far = renderDistance;
        float near = mode == FogMode.FOG_SKY ? 0.0F : far - Math.max(4.0F, Math.min(64.0F, far / 10.0F));
        ViewportEvent.RenderFog event = new ViewportEvent.RenderFog(mode, near, far);
        if (MinecraftForge.EVENT_BUS.post(event)) return new float[] {event.getNearPlaneDistance(), event.getFarPlaneDistance()};
        return new float[] {near, far};
    }

    // Host hook (setupColor): this frame's fog colour {r, g, b} after the ComputeFogColor listeners.
    public static float[] setupColor(float red, float green, float blue) {
        ViewportEvent.ComputeFogColor event = new ViewportEvent.ComputeFogColor(red, green, blue);
        MinecraftForge.EVENT_BUS.post(event);
        return new float[] {event.getRed(), event.getGreen(), event.getBlue()};
    }
}
