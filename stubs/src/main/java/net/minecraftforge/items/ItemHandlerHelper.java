// Stand-in for Forge 47's ItemHandlerHelper: only the members the mod and the stand-in host call.
package net.minecraftforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    /** Puts the stack in the player's inventory; what does not fit is dropped at the player. */
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        if (stack.m_41619_()) return; // isEmpty
        if (player.m_9236_().f_46443_) return; // level().isClientSide
        player.m_150109_().m_36054_(stack); // getInventory().add: shrinks the stack by what it took
        if (!stack.m_41619_()) player.m_36176_(stack, false); // drop
    }
}
