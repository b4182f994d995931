// Stand-in for Forge 47's SimpleChannel: only the members the mod and the stand-in host call.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Messages by index. Each send encodes the message (index byte, then its encoder) into a
 * FriendlyByteBuf and decodes it again on the receiving side before the handler runs.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, Codec<?>> byIndex = new LinkedHashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new LinkedHashMap<>();
    private final List<Class<?>> messageTypes = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byIndex.containsKey(index) || byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message " + messageType.getName() + " or index " + index + " already registered on " + name);
        }
        Codec<MSG> codec = new Codec<>(index, encoder, decoder, messageConsumer);
        byIndex.put(index, codec);
        byType.put(messageType, codec);
        messageTypes.add(messageType);
    }

    /** Server to client: the local player's client handles it at once; others get it on their connection's record. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        for (ServerPlayer player : target.players()) {
            Object received = decode(encode(message));
            if (isLocal(player)) {
                handle(received, new NetworkEvent.Context(LogicalSide.CLIENT, null));
            } else if (player.f_8906_ != null) { // connection
                player.f_8906_.sent.add(received);
            }
        }
    }

    /** Client to server: handled on the server with the local player's ServerPlayer as sender. */
    public <MSG> void sendToServer(MSG message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        LocalPlayer local = localPlayer();
        ServerPlayer sender = server == null || local == null ? null
                : server.m_6846_().m_11259_(local.m_20148_()); // getPlayerList().getPlayer(uuid)
        if (sender == null) throw new IllegalStateException("No server connection to send " + message.getClass().getName() + " to");
        handle(decode(encode(message)), new NetworkEvent.Context(LogicalSide.SERVER, sender));
    }

    /** The message classes in registration order. */
    public List<Class<?>> getMessageTypes() {
        return Collections.unmodifiableList(messageTypes);
    }

    @SuppressWarnings("unchecked")
    private <MSG> ByteBuf encode(MSG message) {
        Codec<MSG> codec = (Codec<MSG>) byType.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on " + name);
        ByteBuf raw = Unpooled.buffer();
        raw.writeByte(codec.index);
        codec.encoder.accept(message, new FriendlyByteBuf(raw));
        return raw;
    }

    private Object decode(ByteBuf raw) {
        int index = raw.readUnsignedByte();
        Codec<?> codec = byIndex.get(index);
        if (codec == null) throw new IllegalStateException("Unknown message index " + index + " on " + name);
        return codec.decoder.apply(new FriendlyByteBuf(raw));
    }

    @SuppressWarnings("unchecked")
    private <MSG> void handle(Object message, NetworkEvent.Context context) {
        Codec<MSG> codec = (Codec<MSG>) byType.get(message.getClass());
        codec.handler.accept((MSG) message, () -> context);
    }

    private static LocalPlayer localPlayer() {
        Minecraft mc = Minecraft.m_91087_(); // getInstance
        return mc == null ? null : mc.f_91074_; // player
    }

    /** True if this server player is the one this JVM's client plays. */
    private static boolean isLocal(ServerPlayer player) {
        LocalPlayer local = localPlayer();
        return local != null && local.m_20148_().equals(player.m_20148_()); // getUUID
    }

    private record Codec<MSG>(int index, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
            BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
    }
}
