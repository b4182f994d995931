/*
 * Sends one fog intensity float from server to client: encode and decode write and read that
 * single float in the same order, and handle passes it to ClientFog.receive on the client's main
 * thread.
 */
package net.privomex.cursedsecrets.net;

import java.util.function.Supplier;

import net.privomex.cursedsecrets.client.ClientFog;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: fog intensity of the barrier the player stands in. */
public class S2CFogState {
    private final float intensity;

    public S2CFogState(float intensity) { this.intensity = intensity; }

    public static void encode(S2CFogState msg, FriendlyByteBuf buf) { buf.writeFloat(msg.intensity); }
    public static S2CFogState decode(FriendlyByteBuf buf) { return new S2CFogState(buf.readFloat()); }

    public static void handle(S2CFogState msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientFog.receive(msg.intensity)));
        // The packet is marked handled right away; the fog update itself runs later as the queued
        // work.
        ctx.get().setPacketHandled(true);
    }
}
