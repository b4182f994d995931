// Stand-in for Minecraft 1.20.1's ItemUtils: only the members the mod and the stand-in host call.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ItemUtils {
    // Starts using the held item (the host then counts down its use duration) and consumes the click.
    public static InteractionResultHolder<ItemStack> m_150959_(Level level, Player player, InteractionHand hand) { // startUsingInstantly
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }
}
