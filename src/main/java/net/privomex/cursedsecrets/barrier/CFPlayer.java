package net.privomex.cursedsecrets.barrier;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.player.Player;

/**
 * Thin wrappers over the Cursed Fate player-variables capability to read and
 * change a player's Cursed Energy and domain state.
 *
 * Every call resolves the player's {@code CursedfateModVariables.PlayerVariables}
 * capability and operates on it; it does nothing and returns a default value
 * if the capability is absent.
 *
 * Reads and updates the Cursed Fate mod's player variables.
 *
 * Reads Cursed Fate player state by capability so the Lord's Fog can respect a Heavenly Restriction holder.
 */
public final class CFPlayer {
	private CFPlayer() {
	}

	/**
	 * True iff the player's technique is Heavenly Restriction.
	 *
	 * Returns false when the player has no Cursed Fate capability.
	 */
	public static boolean isHeavenlyRestriction(Player player) {
		// The constant is compared first, so a null Technique reads as false rather than throwing.
		// A player without the capability counts as not restricted. The technique name must match
		// exactly, including case.
		return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.resolve().map(v -> "Heavenly Restriction".equals(v.Technique)).orElse(false);
	}

	/**
	 * Current Cursed Energy (0 if no capability).
	 *
	 * Returns 0.0 when the capability is absent.
	 */
	public static double getCursedEnergy(Player player) {
		return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.resolve().map(v -> v.CursedEnegry).orElse(0d);
	}

	/**
	 * Add Cursed Energy, capped at Max when a positive Max is set.
	 *
	 * Add energy, clamped to the player's max (CursedEnegryMax).
	 */
	public static void addCursedEnergy(Player player, double amount) {
		player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).resolve().ifPresent(v -> {
			// With no positive Max the cap equals the new total, so nothing is capped (Max 0,
			// energy 5, +3 gives 8). With Max 10, energy 9 and +3 the result is 10. Energy already
			// above Max is pulled down to Max by any add.
			// Without a positive max, the cap is the new total itself, so the add is
			// unclamped. With max 100 and energy 90, adding 20 gives 100.
			double cap = v.CursedEnegryMax > 0 ? v.CursedEnegryMax : v.CursedEnegry + amount;
			v.CursedEnegry = Math.min(cap, v.CursedEnegry + amount);
			v.syncPlayerVariables(player);
		});
	}

	/**
	 * Drain Cursed Energy. Does nothing if already empty; clamps at 0.
	 *
	 * Drain cursed energy, floored at 0, and resync the player variables.
	 */
	public static void drainCursedEnergy(Player player, double amount) {
		player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).resolve().ifPresent(v -> {
			// An empty pool returns before the sync, so draining at zero sends no update.
			// Energy already at or below zero is left alone and not resynced. Otherwise
			// the result is floored at 0; for example, 30 minus 50 gives 0.
			// Nothing to drain, so return before resyncing. Repeated drains at zero send
			// nothing.
			if (v.CursedEnegry <= 0) return;
			// With 1.5 left and a drain of 2, the value ends at 0, not -0.5.
			v.CursedEnegry = Math.max(0, v.CursedEnegry - amount);
			v.syncPlayerVariables(player);
		});
	}

	/** True iff the caster currently has an active domain expansion. */
	public static boolean isDomainActive(Player player) {
		return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.resolve().map(v -> v.DomainExpansionActive).orElse(false);
	}

	/** Forcibly collapse the caster's active domain and simple domain. */
	public static void collapseDomain(Player player) {
		player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).resolve().ifPresent(v -> {
			v.DomainExpansionActive = false;
			v.SimpleDomain = false;
			// All three flags are written before the single sync, so clients get one combined
			// update.
			v.SimpleDomainTry = false;
			v.syncPlayerVariables(player);
		});
	}

	/**
	 * Normalized Cursed Energy fill level [0, 1].
	 * Returns 1 if no Max is set or the capability is absent.
	 *
	 * Current / max cursed energy, 0..1.
	 */
	public static double cursedEnergyFraction(Player player) {
		// Reports 1.0 when there is no positive max or no capability. Otherwise the result is
		// clamped to 0..1, so 150 of 100 gives 1.
		return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.resolve().map(v -> v.CursedEnegryMax <= 0 ? 1.0
						: Math.max(0, Math.min(1, v.CursedEnegry / v.CursedEnegryMax))).orElse(1.0);
	}
}
