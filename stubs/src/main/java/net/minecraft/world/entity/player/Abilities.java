// Stand-in for Minecraft 1.20.1's Abilities: only the members the mod and the stand-in host call.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_; // instabuild
}
