// Stand-in for Minecraft 1.20.1's ServerPlayerGameMode: only the members the mod and the stand-in host call.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

/** The host's side of a player's clicks, with Forge's events where Forge posts them. */
public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_; // player

    public ServerPlayerGameMode(ServerPlayer player) { this.f_9245_ = player; }

    /** Right-click on a block: the event, then the block's use (unless sneaking with an item), then the item's useOn. */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) { // useItemOn
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, hit.m_82425_());
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        boolean bypass = player.m_6144_() && (!player.m_21205_().m_41619_() || !player.m_21206_().m_41619_());
        if (!bypass) {
            InteractionResult result = level.m_8055_(hit.m_82425_()).m_60664_(level, player, hand, hit);
            if (result.m_19077_()) return result;
        }
        if (stack.m_41619_()) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResult result = stack.m_41661_(new UseOnContext(player, hand, hit));
        if (player.m_7500_()) stack.m_41764_(count);
        return result;
    }

    /** Right-click in the air: nothing while the item cools down, else the event, then the item's use; the hand gets what the use returns. */
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) { // useItem
        if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        InteractionResultHolder<ItemStack> holder = stack.m_41682_(level, player, hand);
        if (holder.m_19095_() != stack || !player.m_6117_()) player.m_21008_(hand, holder.m_19095_());
        return holder.m_19089_();
    }

    /** Left-click on a block: the event; a creative player breaks the block at once. */
    public void startDestroy(BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(f_9245_, pos))) return;
        if (f_9245_.m_7500_()) m_9280_(pos);
    }

    /** The player breaks a block: BreakEvent, then removal, and the drops unless creative. */
    public boolean m_9280_(BlockPos pos) { // destroyBlock
        Level level = f_9245_.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, f_9245_))) return false;
        BlockEntity be = level.m_7702_(pos);
        boolean removed = level.m_7471_(pos, false);
        if (removed && !f_9245_.m_7500_()) net.minecraft.world.level.block.Block.m_49881_(state, level, pos, be, f_9245_, f_9245_.m_21205_());
        return removed;
    }
}
