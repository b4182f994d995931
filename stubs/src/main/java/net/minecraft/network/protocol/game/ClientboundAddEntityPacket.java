// Stand-in for Minecraft 1.20.1's ClientboundAddEntityPacket: only the members the mod and the stand-in host call.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    public final Entity entity;

    public ClientboundAddEntityPacket(Entity entity) { this.entity = entity; }
}
