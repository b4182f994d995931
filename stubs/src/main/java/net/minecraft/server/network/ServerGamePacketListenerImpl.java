// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl: only the members the mod and the stand-in host call.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_; // player
    /** What the server sent this player: vanilla packets and mod channel messages, in order (nothing is on a wire). */
    public final List<Object> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.f_9743_ = player; }

    public void m_9829_(Packet<?> packet) { sent.add(packet); } // send

    public void m_9774_(double x, double y, double z, float yRot, float xRot) { f_9743_.m_7678_(x, y, z, yRot, xRot); } // teleport

    public void m_9953_() { } // resetPosition

    /** The host's chat: the player sends a chat line; Forge's ServerChatEvent first, then "<name> text" to everyone. */
    public void chat(String text) {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.ServerChatEvent(f_9743_))) return;
        f_9743_.f_8924_.m_6846_().m_240416_(net.minecraft.network.chat.Component.m_237113_("<" + f_9743_.m_36316_().getName() + "> " + text), false);
    }
}
