// Stand-in for Forge 47's ViewportEvent: only the members the mod and the stand-in host call.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.FogRenderer;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's viewport events also carry the game renderer, camera and partial tick, with getters for
 * each. This stub stores none of them, so listeners here get only the fog values.
 */
public abstract class ViewportEvent extends Event {
    // Fired while fog is set up; a listener that changes the planes cancels it so they apply.
    @Cancelable
    public static class RenderFog extends ViewportEvent {
        private final FogRenderer.FogMode mode;
        private float nearPlaneDistance;
        private float farPlaneDistance;

        public RenderFog(FogRenderer.FogMode mode, float nearPlaneDistance, float farPlaneDistance) {
            this.mode = mode;
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
        }

        public FogRenderer.FogMode getMode() { return mode; }

        public float getFarPlaneDistance() { return farPlaneDistance; }

        public float getNearPlaneDistance() { return nearPlaneDistance; }

        public void setFarPlaneDistance(float distance) { farPlaneDistance = distance; }

        public void setNearPlaneDistance(float distance) { nearPlaneDistance = distance; }
    }

    public static class ComputeFogColor extends ViewportEvent {
        private float red;
        private float green;
        private float blue;

        public ComputeFogColor(float red, float green, float blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() { return red; }

        public float getGreen() { return green; }

        public float getBlue() { return blue; }

        public void setRed(float red) { this.red = red; }

        public void setGreen(float green) { this.green = green; }

        public void setBlue(float blue) { this.blue = blue; }
    }
}
