/*
 * Drinkable item that asks KaisenRollBridge to re-roll a server player's trait once drinking
 * completes. A use only starts the drink. When it finishes, a successful re-roll plays a sound,
 * spends one bottle and hands back a glass bottle. A refused re-roll leaves the stack untouched
 * and shows a message.
 */
package net.privomex.cursedsecrets.item;

import net.privomex.cursedsecrets.trait.KaisenRollBridge;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * The trait water bottle: drinking it re-rolls the player's trait. On success one
 * bottle is consumed and an empty glass bottle returned; without a cursed
 * technique the bottle is kept.
 */
public class TraitWaterBottleItem extends Item {
    public TraitWaterBottleItem(Properties properties) { super(properties); }

    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }
    /**
     * The drink lasts 32 ticks, the same as a vanilla potion.
     */
    @Override public int m_8105_(ItemStack stack) { return 32; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Only a server player can re-roll. The client copy and non-player entities take the
        // branch at the end.
        if (entity instanceof ServerPlayer player) {
            boolean rerolled = KaisenRollBridge.rerollTrait(player);
            if (!rerolled) {
                player.m_5661_(Component.m_237113_("§7The water stirs, but you have no cursed technique to bind a trait to."), true);
                return stack;
            }
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11911_, entity.m_5720_(), 1.0F, 1.0F);
            stack.m_41774_(1);  // the bottle is spent
            // If the last bottle was drunk, the glass bottle replaces it in the hand. Otherwise it
            // goes into the inventory, or is dropped when the inventory has no room.
            if (stack.m_41619_()) return new ItemStack(Items.f_42590_);
            if (!player.m_150109_().m_36054_(new ItemStack(Items.f_42590_))) {
                player.m_36176_(new ItemStack(Items.f_42590_), false);
            }
            return stack;
        }
        // A player on the client keeps the stack unchanged, so consumption is decided only by the
        // server. Non-player entities fall back to Item's default finish.
        return entity instanceof Player ? stack : super.m_5922_(stack, level, entity);
    }
}
