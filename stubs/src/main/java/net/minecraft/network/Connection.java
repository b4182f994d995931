// Stand-in for Minecraft 1.20.1's Connection: only the members the mod and the stand-in host call.
package net.minecraft.network;

public class Connection {
}
