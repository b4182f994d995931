/*
 * Places a Back Gate item in the world and checks whether a player carries one. Using the item on
 * a block, server side and main hand only, spawns a PlacedBackGateEntity next to the clicked face
 * and consumes one item.
 */
package net.privomex.cursedsecrets.prison;

import java.util.List;

import net.privomex.cursedsecrets.CSRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * The {@code Back Gate} item. {@link #m_6225_} places a {@link PlacedBackGateEntity}.
 */
public class BackGateItem extends Item {

    public BackGateItem(Properties p) {
        super(p);
    }

    /** True if the player is carrying a Back Gate. */
    public static boolean has(Player player) {
        var inv = player.m_150109_();
        // Checks every slot index up to the container size and stops at the first match.
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(CSRegistry.BACK_GATE.get())) return true;
        }
        return false;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // The client, the off hand and non-server players all get SUCCESS without placing
        // anything.
        if (level.f_46443_ || !(ctx.m_43723_() instanceof ServerPlayer placer) || ctx.m_43724_() != InteractionHand.MAIN_HAND) {
            return InteractionResult.SUCCESS;
        }
        // Offsets the clicked block by the clicked face, so the gate sits in the neighbouring
        // space. The +0.5 below centres it on that block.
        BlockPos at = ctx.m_8083_().m_121945_(ctx.m_43719_());
        PlacedBackGateEntity gate = PlacedBackGateEntity.place((ServerLevel) level,
                at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, placer.m_146908_() + 180f);
        // If no entity was spawned, nothing is consumed.
        if (gate == null) return InteractionResult.FAIL;
        ctx.m_43722_().m_41774_(1);
        placer.m_5661_(Component.m_237113_("The Back Gate stands open-able. Now force it.").m_130940_(ChatFormatting.AQUA), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(ItemStack s, Level l, List<Component> tip, TooltipFlag f) {
        tip.add(Component.m_237113_("Place it, then force it open.").m_130940_(ChatFormatting.DARK_GRAY));
    }

    @Override
    public boolean m_5812_(ItemStack s) {
        return true;
    }
}
