// Stand-in for the Kenjaku mod's KenjakuMod: only the members the mod and the stand-in host call.
package net.privomex.kenjaku;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.privomex.kenjaku.network.KenjakuSkinSyncMessage;

@Mod(KenjakuMod.MODID)
public class KenjakuMod {
    public static final String MODID = "kenjaku";
    private static final String PROTOCOL = "1";
    public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MODID, MODID), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    // work waiting for the server tick: each entry counts its ticks down
    private static final List<Work> WORK = new ArrayList<>();

    static {
        PACKET_HANDLER.registerMessage(0, KenjakuSkinSyncMessage.class, KenjakuSkinSyncMessage::encode,
                KenjakuSkinSyncMessage::decode, KenjakuSkinSyncMessage::handle);
    }

    public KenjakuMod() {
        MinecraftForge.EVENT_BUS.register(KenjakuMod.class);
    }

    // runs the work after that many server ticks
    public static void queueServerWork(int ticks, Runnable action) {
        synchronized (WORK) {
            WORK.add(new Work(ticks, action));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        List<Runnable> due = new ArrayList<>();
        synchronized (WORK) {
            WORK.removeIf(w -> {
                if (--w.ticks > 0) return false;
                due.add(w.action);
                return true;
            });
        }
        // run outside the lock, so work may queue more work
        due.forEach(Runnable::run);
    }

    private static final class Work {
        int ticks;
        final Runnable action;

        Work(int ticks, Runnable action) {
            this.ticks = ticks;
            this.action = action;
        }
    }
}
