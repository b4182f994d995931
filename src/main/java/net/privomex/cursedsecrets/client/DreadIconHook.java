package net.privomex.cursedsecrets.client;

import net.privomex.cursedsecrets.item.DreadPendantItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Client hook to check whether the local player has the pendant.
 */
public final class DreadIconHook {
    private DreadIconHook() {}

    public static boolean localPlayerHasPendant() {
        // Null before a world is joined; the method reports false then.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null && DreadPendantItem.hasPendant(player);
    }
}
