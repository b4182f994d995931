/*
 * Item that lets players with permission level 2 record a clicked block as corner 2 of their
 * region selection in RegionSelections, keyed by their UUID.
 */
package net.privomex.cursedsecrets.item;

import net.privomex.cursedsecrets.trait.RegionSelections;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * The Trait Wand: a region-selection tool for operators. Using it on a block
 * sets corner 2 of the player's selection.
 */
public class TraitWandItem extends Item {
    public TraitWandItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // Uses without a player, such as by a dispenser, pass.
        if (ctx.m_43723_() == null) return InteractionResult.PASS;
        // Players below permission level 2 get PASS, so the click falls through to normal block
        // use.
        if (!ctx.m_43723_().m_20310_(2)) return InteractionResult.PASS;
        // Only the server stores the corner and sends the action-bar message. Both sides still
        // return SUCCESS.
        if (!ctx.m_43725_().f_46443_) {
            BlockPos pos = ctx.m_8083_();
            RegionSelections.setPos2(ctx.m_43723_().m_20148_(), pos);
            ctx.m_43723_().m_5661_(
                    Component.m_237113_("Corner 2 set: " + pos.m_123344_()).m_130940_(ChatFormatting.AQUA), true);
        }
        return InteractionResult.SUCCESS;
    }
}
