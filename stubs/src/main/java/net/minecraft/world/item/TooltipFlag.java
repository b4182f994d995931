// Stand-in for Minecraft 1.20.1's TooltipFlag: only the members the mod and the stand-in host call.
package net.minecraft.world.item;

public interface TooltipFlag {
}
