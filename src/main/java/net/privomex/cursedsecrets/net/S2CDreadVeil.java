/*
 * Carries one float intensity from server to client: encode writes it as a single float, decode
 * reads it back, and handle queues the client-side update onto the main thread.
 */
package net.privomex.cursedsecrets.net;

import java.util.function.Supplier;

import net.privomex.cursedsecrets.client.DreadVeilClient;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: set dread-veil intensity. */
public class S2CDreadVeil {
    private final float intensity;

    public S2CDreadVeil(float intensity) { this.intensity = intensity; }

    public static void encode(S2CDreadVeil msg, FriendlyByteBuf buf) { buf.writeFloat(msg.intensity); }
    public static S2CDreadVeil decode(FriendlyByteBuf buf) { return new S2CDreadVeil(buf.readFloat()); }

    public static void handle(S2CDreadVeil msg, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier runs only on the client dist, so a dedicated server never loads the
        // client class.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> DreadVeilClient.setIntensity(msg.intensity)));
        ctx.get().setPacketHandled(true);
    }
}
