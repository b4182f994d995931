package net.privomex.cursedsecrets.trait;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;

/**
 * Cross-mod bridge into Kaisengrades, kept reflective because Kaisengrades is
 * an optional dependency. This delegates a trait-only re-roll to Kaisengrades.
 */
public final class KaisenRollBridge {

    private static boolean checked;
    private static Method reroll;

    private KaisenRollBridge() {}

    /** Reroll the player's TRAIT only, keeping their grade. False if Kaisengrades
     *  isn't loaded or lacks the trait-only method. */
    public static boolean rerollTrait(ServerPlayer player) {
        try {
            // The flag is set before the lookup, so a missing class or method is looked up only
            // once per run.
            if (!checked) {
                checked = true;
                Class<?> engine = Class.forName("net.privomex.kaisengrades.rolls.KaisenRollEngine");
                reroll = engine.getMethod("rerollTraitOnly", ServerPlayer.class);
            }
            if (reroll == null) return false;
            Object result = reroll.invoke(null, player);
            // A null or non-Boolean result counts as failure.
            return result instanceof Boolean b && b;
        } catch (Throwable t) {
            // Any failure, including one inside the invoked method, disables the bridge for the
            // rest of the run.
            reroll = null;
            return false;
        }
    }
}
