package net.privomex.cursedsecrets.barrier;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.player.Player;

/** Reads and updates the Cursed Fate mod's player variables. */
@SuppressWarnings("unused")
public final class CFPlayer {
    private CFPlayer() {}

    /**
     * Returns false when the player has no Cursed Fate capability.
     */
    public static boolean isHeavenlyRestriction(Player player) {
        return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .resolve().map(v -> "Heavenly Restriction".equals(v.Technique)).orElse(false);
    }

    public static void drainCursedEnergy(Player player, double amount) {
        player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).resolve()
                .ifPresent(v -> {
                    // Energy already at or below zero is left alone and not resynced. Otherwise
                    // the result is floored at 0; for example, 30 minus 50 gives 0.
                    if (v.CursedEnegry <= 0) return;
                    v.CursedEnegry = Math.max(0, v.CursedEnegry - amount);
                    v.syncPlayerVariables(player);
                });
    }

    /**
     * Returns 0.0 when the capability is absent.
     */
    public static double getCursedEnergy(Player player) {
        return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .resolve().map(v -> v.CursedEnegry).orElse(0.0);
    }

    /** Add energy, clamped to the player's max (CursedEnegryMax). */
    public static void addCursedEnergy(Player player, double amount) {
        player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .resolve().ifPresent(v -> {
                    // Without a positive max, the cap is the new total itself, so the add is
                    // unclamped. With max 100 and energy 90, adding 20 gives 100.
                    double max = v.CursedEnegryMax > 0 ? v.CursedEnegryMax : v.CursedEnegry + amount;
                    v.CursedEnegry = Math.min(max, v.CursedEnegry + amount);
                    v.syncPlayerVariables(player);
                });
    }

    /** Current / max cursed energy, 0..1. */
    public static double cursedEnergyFraction(Player player) {
        // Reports 1.0 when there is no positive max or no capability. Otherwise the result is
        // clamped to 0..1, so 150 of 100 gives 1.
        return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .resolve().map(v -> v.CursedEnegryMax <= 0 ? 1.0
                        : Math.max(0, Math.min(1, v.CursedEnegry / v.CursedEnegryMax))).orElse(1.0);
    }
}
