// Stand-in for Minecraft 1.20.1's ClientboundSetEntityDataPacket: only the members the mod and the stand-in host call.
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.SynchedEntityData;

public class ClientboundSetEntityDataPacket implements Packet<ClientGamePacketListener> {
    public final int id;
    public final List<SynchedEntityData.DataValue<?>> packedItems;

    public ClientboundSetEntityDataPacket(int id, List<SynchedEntityData.DataValue<?>> packedItems) {
        this.id = id;
        this.packedItems = packedItems;
    }
}
