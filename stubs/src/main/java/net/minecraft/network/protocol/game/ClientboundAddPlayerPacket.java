// Stand-in for Minecraft 1.20.1's ClientboundAddPlayerPacket: only the members the mod and the stand-in host call.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Player;

public class ClientboundAddPlayerPacket implements Packet<ClientGamePacketListener> {
    public final Player player;

    public ClientboundAddPlayerPacket(Player player) { this.player = player; }
}
