// Stand-in for Minecraft 1.20.1's ClientboundTeleportEntityPacket: only the members the mod and the stand-in host call.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundTeleportEntityPacket implements Packet<ClientGamePacketListener> {
    public final int id;
    public final Vec3 position;

    public ClientboundTeleportEntityPacket(Entity entity) {
        this.id = entity.m_19879_();
        this.position = entity.m_20182_();
    }
}
