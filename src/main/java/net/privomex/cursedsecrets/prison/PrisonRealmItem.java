/*
 * Lets a player put the Prison Realm cube into the world as a PlacedRealmEntity, or start a bind
 * cast through PrisonManager. It also shows on the tooltip whose name, if any, the stack holds.
 * Placement is refused when PrisonCube.cellOf already ties the stack to a cell. Both the refusal
 * message and the tooltip read the captive's name from the stack's PrisonCaptiveName tag.
 */
package net.privomex.cursedsecrets.prison;

import java.util.List;

import net.privomex.cursedsecrets.prison.capture.PrisonManager;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * The Prison Realm. A small cube that sits on the ground and captures the
 * first player to come near it.
 *
 * Placing it spawns a {@link PlacedRealmEntity}, which does the capturing.
 */
public class PrisonRealmItem extends Item {

    public PrisonRealmItem(Properties props) {
        super(props);
    }

    /**
     * Place the cube. The entity does the capturing; this just puts it in the
     * world.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // Each of these guards returns SUCCESS rather than FAIL, so the use counts as handled
        // while nothing is placed or consumed. Only a main-hand use by a ServerPlayer, with
        // level.f_46443_ unset, gets past all three.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(ctx.m_43723_() instanceof ServerPlayer player)) return InteractionResult.SUCCESS;
        if (ctx.m_43724_() != InteractionHand.MAIN_HAND) return InteractionResult.SUCCESS;

        ItemStack stack = ctx.m_43722_();

        // A cube that already holds someone cannot take another.
        if (PrisonCube.cellOf(stack) != null) {
            // A stack without a tag gives an empty name, which the message below turns into
            // "Someone".
            String name = stack.m_41783_() == null ? "" : stack.m_41783_().m_128461_("PrisonCaptiveName");
            player.m_5661_(Component.m_237113_(
                    (name.isEmpty() ? "Someone" : name) + " is already inside. It cannot take another.")
                    .m_130940_(ChatFormatting.DARK_RED), true);
            return InteractionResult.FAIL;
        }

        // The block position is shifted one step along the context's direction. Then x and z get
        // 0.5 added so the entity stands at the block's centre, while y is kept. For example,
        // block 10, 65, -3 becomes 10.5, 65, -2.5.
        BlockPos pos = ctx.m_8083_().m_121945_(ctx.m_43719_());
        PlacedRealmEntity placed = PlacedRealmEntity.place((ServerLevel) level, stack, player,
                pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        // A null from place means nothing was put down, so the stack keeps its count and the use
        // fails.
        if (placed == null) return InteractionResult.FAIL;

        // One item is taken only after the entity exists, so a failed placement costs nothing.
        stack.m_41774_(1);
        player.m_5661_(Component.m_237113_(
                "The Prison Realm waits. Anyone who comes near it will be taken.")
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
        return InteractionResult.CONSUME;
    }

    /**
     * Using it in the air starts a bind cast on the server.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The same stack is handed back whatever the side or hand. Only a main-hand use by a
        // ServerPlayer reaches PrisonManager.
        if (!level.f_46443_ && hand == InteractionHand.MAIN_HAND && player instanceof ServerPlayer) {
            PrisonManager.onBindCast(player, stack);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level,
                                List<Component> tooltip, TooltipFlag flag) {
        // A non-empty PrisonCaptiveName shows who is sealed inside. Without one, the tooltip shows
        // the placement hint instead.
        String name = stack.m_41783_() == null ? "" : stack.m_41783_().m_128461_("PrisonCaptiveName");
        if (!name.isEmpty()) {
            tooltip.add(Component.m_237113_("Sealed within: ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_(name).m_130940_(ChatFormatting.LIGHT_PURPLE)));
        } else {
            tooltip.add(Component.m_237113_("Place it. It takes the first to come near.")
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    /** Always glints. */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
