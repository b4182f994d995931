package net.privomex.cursedsecrets.barrier;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.player.Player;

/** Reads Cursed Fate player state by capability so the Lord's Fog can respect a Heavenly Restriction holder. */
public final class CFPlayer {

    private CFPlayer() {}

    /** True if this player's technique is Heavenly Restriction. */
    public static boolean isHeavenlyRestriction(Player player) {
        // A player without the capability counts as not restricted. The technique name must match
        // exactly, including case.
        return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .resolve()
                .map(v -> "Heavenly Restriction".equals(v.Technique))
                .orElse(false);
    }

    /** Drain cursed energy, floored at 0, and resync the player variables. */
    public static void drainCursedEnergy(Player player, double amount) {
        player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .resolve()
                .ifPresent(v -> {
                    // Nothing to drain, so return before resyncing. Repeated drains at zero send
                    // nothing.
                    if (v.CursedEnegry <= 0) return;
                    // With 1.5 left and a drain of 2, the value ends at 0, not -0.5.
                    v.CursedEnegry = Math.max(0.0, v.CursedEnegry - amount);
                    v.syncPlayerVariables(player);
                });
    }
}
