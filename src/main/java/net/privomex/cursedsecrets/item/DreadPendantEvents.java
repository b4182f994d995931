/*
 * Drives The Dread's ongoing effect on the server: at the end of each player tick, a server player
 * whose persistent TAG_ACTIVE_UNTIL value is still above the level's current value gets
 * DreadPendantItem.tickActive called with that value.
 */
package net.privomex.cursedsecrets.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

/**
 * Runs The Dread's per-tick effects for every server player whose drain is
 * still active.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets")
public final class DreadPendantEvents {

    private DreadPendantEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the logical server passes, so the effect runs once per tick and
        // never on a client copy.
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) {
            return;
        }
        if (!(event.player instanceof ServerPlayer sp) || !(sp.m_9236_() instanceof ServerLevel sl)) {
            return;
        }
        long now = sl.m_46467_();
        long until = sp.getPersistentData().m_128454_(DreadPendantItem.TAG_ACTIVE_UNTIL);
        // The comparison is strict, so the drain stops on the tick where now reaches until.
        if (until > now) {
            DreadPendantItem.tickActive(sl, sp, now);
        }
    }
}
