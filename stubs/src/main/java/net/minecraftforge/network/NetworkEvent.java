// Stand-in for Forge 47's NetworkEvent: only the members the mod and the stand-in host call.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class NetworkEvent extends Event {
    /** What a message handler gets: the receiving side, the sender (server side), the work queue. */
    public static class Context {
        private final LogicalSide receptionSide;
        @Nullable
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(LogicalSide receptionSide, @Nullable ServerPlayer sender) {
            this.receptionSide = receptionSide;
            this.sender = sender;
        }

        /** The sending player for a message received on the server; null on the client. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /** The stand-in has no separate network thread: the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
            this.packetHandled = handled;
        }
    }
}
