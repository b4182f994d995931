// Stand-in for Forge 47's Dist: only the members the mod and the stand-in host call.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
