// Stand-in for Minecraft 1.20.1's RenderShape: only the members the mod and the stand-in host call.
package net.minecraft.world.level.block;

/** How the client draws a block: not at all, by its block model, or by its block-entity renderer alone. */
public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
