// Stand-in for Minecraft 1.20.1's BlockEntity: only the members the mod and the stand-in host call.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level f_58857_; // level
    protected final BlockPos f_58858_; // worldPosition
    protected boolean f_58859_; // remove
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public void m_142339_(Level level) { this.f_58857_ = level; } // setLevel

    public BlockPos m_58899_() { return f_58858_; } // getBlockPos

    public BlockState m_58900_() { return blockState; } // getBlockState

    public BlockEntityType<?> m_58903_() { return type; } // getType

    public void m_142466_(CompoundTag tag) { } // load

    protected void m_183515_(CompoundTag tag) { } // saveAdditional

    public final CompoundTag m_187480_() { // saveWithoutMetadata
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    // The save form: the data plus the type id and position (what m_155241_ reads back).
    public final CompoundTag m_187481_() { // saveWithFullMetadata
        CompoundTag tag = m_187480_();
        ResourceLocation id = BlockEntityType.m_58954_(type);
        if (id != null) tag.m_128359_("id", id.toString());
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    @Nullable
    public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) { // loadStatic
        BlockEntityType<?> type = BuiltInRegistries.f_257049_.m_7745_(new ResourceLocation(tag.m_128461_("id")));
        if (type == null) return null;
        BlockEntity be = type.m_155264_(pos, state);
        if (be != null) be.m_142466_(tag);
        return be;
    }

    public void m_6596_() { } // setChanged

    public boolean m_58901_() { return f_58859_; } // isRemoved

    public void m_7651_() { this.f_58859_ = true; } // setRemoved

    public CompoundTag m_5995_() { return new CompoundTag(); } // getUpdateTag

    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() { return null; } // getUpdatePacket

    // Forge: the level calls this after the block entity is added.
    public void onLoad() { }

    // Forge: the client's side of the chunk data tag.
    public void handleUpdateTag(CompoundTag tag) { m_142466_(tag); }

    // Forge: the client's side of the update packet.
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) m_142466_(tag);
    }
}
