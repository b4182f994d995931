// Stand-in for Minecraft 1.20.1's ClientboundBlockEntityDataPacket: only the members the mod and the stand-in host call.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    @Nullable
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, @Nullable CompoundTag tag) {
        this.pos = pos;
        this.tag = tag;
    }

    /**
     * Minecraft's packet also carries the block entity type; this stub keeps only position and
     * tag.
     */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) { // create
        CompoundTag tag = be.m_5995_();
        return new ClientboundBlockEntityDataPacket(be.m_58899_(), tag.m_128456_() ? null : tag);
    }

    public BlockPos m_131705_() { return pos; } // getPos

    @Nullable
    public CompoundTag m_131708_() { return tag; } // getTag
}
