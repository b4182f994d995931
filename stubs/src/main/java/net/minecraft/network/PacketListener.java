// Stand-in for Minecraft 1.20.1's PacketListener: only the members the mod and the stand-in host call.
package net.minecraft.network;

public interface PacketListener {
}
