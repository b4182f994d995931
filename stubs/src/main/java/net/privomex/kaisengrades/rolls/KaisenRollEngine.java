// Stand-in for the Kaisengrades mod's KaisenRollEngine: only the members the mod and the stand-in host call.
package net.privomex.kaisengrades.rolls;

import cursedfate.network.CursedfateModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class KaisenRollEngine {
    // persistent-data key counting a player's trait re-rolls
    public static final String TRAIT_REROLLS = "kaisengrades_trait_rerolls";

    private KaisenRollEngine() {}

    // re-rolls the trait of a player who has a Cursed Fate technique, keeping the grade
    public static boolean rerollTraitOnly(ServerPlayer player) {
        CursedfateModVariables.PlayerVariables vars = player
                .getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null || vars.Technique == null || vars.Technique.isEmpty()) return false;
        CompoundTag data = player.getPersistentData();
        data.m_128405_(TRAIT_REROLLS, data.m_128451_(TRAIT_REROLLS) + 1); // putInt(getInt + 1)
        return true;
    }
}
