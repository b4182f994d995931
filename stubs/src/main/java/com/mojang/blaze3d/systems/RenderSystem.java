// Stand-in for blaze3d's RenderSystem: only the members the mod and the stand-in host call.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() { }

    public static void enableBlend() { } // no GL
}
