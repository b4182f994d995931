// Stand-in for blaze3d's RenderSystem: only the members the mod and the stand-in host call.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static boolean blend;

    private RenderSystem() {
    }

    public static void enableBlend() { blend = true; } // no GL: only the flag

    public static boolean isBlendEnabled() { return blend; } // host hook
}
