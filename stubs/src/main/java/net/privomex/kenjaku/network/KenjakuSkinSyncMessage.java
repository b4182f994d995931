// Stand-in for the Kenjaku mod's KenjakuSkinSyncMessage: only the members the mod and the stand-in host call.
package net.privomex.kenjaku.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

// server to clients: player `target` shows the skin and name of `source`, or clears that
public class KenjakuSkinSyncMessage {
    // client side: the disguises received, by the disguised player's id
    public static final Map<UUID, KenjakuSkinSyncMessage> CLIENT_SKINS = new ConcurrentHashMap<>();

    public final UUID target;
    @Nullable public final UUID source;
    @Nullable public final String name;
    public final boolean clear;
    public final boolean flag; // fifth flag; this mod always sends false

    public KenjakuSkinSyncMessage(UUID target, @Nullable UUID source, @Nullable String name, boolean clear, boolean flag) {
        this.target = target;
        this.source = source;
        this.name = name;
        this.clear = clear;
        this.flag = flag;
    }

    public static void encode(KenjakuSkinSyncMessage msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.target); // writeUUID
        buf.writeBoolean(msg.source != null);
        if (msg.source != null) buf.m_130077_(msg.source);
        buf.writeBoolean(msg.name != null);
        if (msg.name != null) buf.m_130070_(msg.name); // writeUtf
        buf.writeBoolean(msg.clear);
        buf.writeBoolean(msg.flag);
    }

    public static KenjakuSkinSyncMessage decode(FriendlyByteBuf buf) {
        UUID target = buf.m_130259_(); // readUUID
        UUID source = buf.readBoolean() ? buf.m_130259_() : null;
        String name = buf.readBoolean() ? buf.m_130277_() : null; // readUtf
        boolean clear = buf.readBoolean();
        return new KenjakuSkinSyncMessage(target, source, name, clear, buf.readBoolean());
    }

    public static void handle(KenjakuSkinSyncMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if (msg.clear) CLIENT_SKINS.remove(msg.target);
            else CLIENT_SKINS.put(msg.target, msg);
        });
        context.setPacketHandled(true);
    }
}
