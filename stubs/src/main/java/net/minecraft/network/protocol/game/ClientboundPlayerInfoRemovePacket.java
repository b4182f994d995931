// Stand-in for Minecraft 1.20.1's ClientboundPlayerInfoRemovePacket: only the members the mod and the stand-in host call.
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.UUID;
import net.minecraft.network.protocol.Packet;

public class ClientboundPlayerInfoRemovePacket implements Packet<ClientGamePacketListener> {
    public final List<UUID> profileIds;

    public ClientboundPlayerInfoRemovePacket(List<UUID> profileIds) { this.profileIds = profileIds; }
}
