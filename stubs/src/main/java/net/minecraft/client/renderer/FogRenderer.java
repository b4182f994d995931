// Stand-in for Minecraft 1.20.1's FogRenderer: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer;

public class FogRenderer {
    public enum FogMode {
        FOG_SKY, FOG_TERRAIN
    }
}
