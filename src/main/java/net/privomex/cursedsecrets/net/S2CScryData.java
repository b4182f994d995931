package net.privomex.cursedsecrets.net;

import java.util.UUID;
import java.util.function.Supplier;

import net.privomex.cursedsecrets.client.ScryClientState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client: one altar's scrying feed.
 * <ul>
 *   <li>{@link State#LIVE} — a target is being watched. Carries the target's live
 *       position/pose plus, optionally, the surroundings {@link #blocks snapshot}.
 *       A null {@code blocks} keeps the last snapshot the client cached for this altar.</li>
 *   <li>{@link State#OFFLINE} — a target is selected but not available. Shows their name only,
 *       no map.</li>
 *   <li>{@link State#CLEARED} — no target; the client removes the projection.</li>
 * </ul>
 */
public class S2CScryData {

    public enum State { LIVE, OFFLINE, CLEARED }

    public final long altarPos;
    public final State state;
    public final UUID targetId;      // LIVE only
    public final String targetName;
    public final double x, y, z;     // LIVE only — live position
    public final float yaw;          // LIVE only
    public final String dimension;   // LIVE only
    public final int[] blocks;       // LIVE only (nullable) — snapshot of block state ids
    public final int ox, oy, oz;     // LIVE only — snapshot box's min corner (block coords)

    /** LIVE feed (optionally carrying a surroundings snapshot). */
    public S2CScryData(BlockPos altar, UUID targetId, String name, double x, double y, double z,
                       float yaw, String dimension, int[] blocks, int ox, int oy, int oz) {
        this.altarPos = altar.m_121878_();
        this.state = State.LIVE;
        this.targetId = targetId;
        this.targetName = name;
        this.x = x; this.y = y; this.z = z;
        this.yaw = yaw;
        this.dimension = dimension;
        this.blocks = blocks;
        this.ox = ox; this.oy = oy; this.oz = oz;
    }

    private S2CScryData(long altarPos, State state, String targetName) {
        this.altarPos = altarPos;
        this.state = state;
        this.targetId = null;
        this.targetName = targetName;
        this.x = this.y = this.z = 0.0;
        this.yaw = 0.0F;
        this.dimension = "";
        this.blocks = null;
        this.ox = this.oy = this.oz = 0;
    }

    /** Target is selected but not available — show name only. */
    public static S2CScryData offline(BlockPos altar, String name) {
        return new S2CScryData(altar.m_121878_(), State.OFFLINE, name);
    }

    /** Tell the client to drop this altar's projection entirely. */
    public static S2CScryData cleared(BlockPos altar) {
        return new S2CScryData(altar.m_121878_(), State.CLEARED, "");
    }

    public static void encode(S2CScryData msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.altarPos);
        buf.m_130068_(msg.state);
        if (msg.state != State.LIVE) {
            buf.m_130070_(msg.targetName);
            return;
        }
        buf.m_130070_(msg.targetName);
        buf.m_130077_(msg.targetId);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeFloat(msg.yaw);
        buf.m_130070_(msg.dimension);
        boolean hasBlocks = msg.blocks != null;
        buf.writeBoolean(hasBlocks);
        if (hasBlocks) {
            buf.m_130130_(msg.ox);
            buf.m_130130_(msg.oy);
            buf.m_130130_(msg.oz);
            buf.m_130130_(msg.blocks.length);
            for (int id : msg.blocks) buf.m_130130_(id);
        }
    }

    public static S2CScryData decode(FriendlyByteBuf buf) {
        long altarPos = buf.readLong();
        State state = buf.m_130066_(State.class);
        if (state != State.LIVE) {
            return new S2CScryData(altarPos, state, buf.m_130277_());
        }
        String name = buf.m_130277_();
        UUID id = buf.m_130259_();
        double x = buf.readDouble(), y = buf.readDouble(), z = buf.readDouble();
        float yaw = buf.readFloat();
        String dim = buf.m_130277_();
        int[] blocks = null;
        int ox = 0, oy = 0, oz = 0;
        if (buf.readBoolean()) {
            ox = buf.m_130242_(); oy = buf.m_130242_(); oz = buf.m_130242_();
            int len = buf.m_130242_();
            blocks = new int[len];
            for (int i = 0; i < len; i++) blocks[i] = buf.m_130242_();
        }
        return new S2CScryData(BlockPos.m_122022_(altarPos), id, name, x, y, z, yaw, dim, blocks, ox, oy, oz);
    }

    public static void handle(S2CScryData msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> ScryClientState.accept(msg)));
        ctx.get().setPacketHandled(true);
    }
}
