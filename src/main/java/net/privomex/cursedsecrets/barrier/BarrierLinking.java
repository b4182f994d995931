/*
 * Holds one pending link per player in a static map keyed by player UUID. arm stores a barrier
 * position, and a later tryComplete removes that entry and then either cancels, reports a missing
 * or active barrier, or joins both positions through BarrierRegistry.connect and calls sync on
 * both block entities. isArmed lets callers check for a pending link before sending a click to
 * tryComplete. The state lives only in this map.
 */
package net.privomex.cursedsecrets.barrier;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.privomex.cursedsecrets.block.BarrierCorpseBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Server-side armed state for linking barriers. Ephemeral, per player. */
public final class BarrierLinking {
    private BarrierLinking() {}

    /**
     * Holds one entry per player, so arming again replaces the earlier position.
     */
    private static final Map<UUID, BlockPos> ARMED = new HashMap<>();

    public static void arm(ServerPlayer player, BlockPos pos) {
        ARMED.put(player.m_20148_(), pos);
        player.m_5661_(Component.m_237113_(
                "§dLink armed. Right-click another barrier (both off) to connect, or this one again to cancel."), true);
    }

    public static boolean isArmed(UUID player) {
        return ARMED.containsKey(player);
    }

    /** @return true if the click was handled as part of a link attempt. */
    public static boolean tryComplete(ServerPlayer player, BlockPos clicked) {
        // Removing first means every outcome below, including a failed check, clears the armed
        // state, so a retry needs arming again.
        BlockPos armed = ARMED.remove(player.m_20148_());
        if (armed == null) return false;
        if (armed.equals(clicked)) {
            player.m_5661_(Component.m_237113_("§7Link cancelled."), true);
            return true;
        }
        if (!(player.m_9236_().m_7702_(armed) instanceof BarrierCorpseBlockEntity armedCorpse)
                || !(player.m_9236_().m_7702_(clicked) instanceof BarrierCorpseBlockEntity clickedCorpse)) {
            player.m_5661_(Component.m_237113_("§cOne of the barriers is no longer there."), true);
            return true;
        }
        if (armedCorpse.isActive() || clickedCorpse.isActive()) {
            player.m_5661_(Component.m_237113_("§cBoth barriers must be turned off to connect them."), true);
            return true;
        }
        BarrierRegistry.get(player.f_8924_).connect(player.m_9236_(), armed, clicked);
        // Both corpses call sync after the registry connect, so each one reflects the joined
        // network.
        armedCorpse.sync();
        clickedCorpse.sync();
        player.m_5661_(Component.m_237113_(
                "§aBarriers connected. One network, shared whitelist. They can overlap to extend each other."), true);
        return true;
    }
}
