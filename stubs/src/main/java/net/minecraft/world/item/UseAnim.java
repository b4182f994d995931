// Stand-in for Minecraft 1.20.1's UseAnim: only the members the mod and the stand-in host call.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH
}
