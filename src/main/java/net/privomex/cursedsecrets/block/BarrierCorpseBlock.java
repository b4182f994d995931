package net.privomex.cursedsecrets.block;

import javax.annotation.Nullable;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.barrier.BarrierLinking;
import net.privomex.cursedsecrets.barrier.BarrierRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * The Barrier Corpse: a block facing one of the four horizontal directions,
 * carrying a BarrierCorpseBlockEntity that holds the Barrier Mediums and runs
 * the fog while active. Right-clicking completes an armed link or opens the
 * Barrier menu; breaking it unregisters the barrier and drops its mediums.
 */
public class BarrierCorpseBlock extends HorizontalDirectionalBlock implements EntityBlock {

    public BarrierCorpseBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // North is the default facing, as for the Cursed Fate mummy it replaces.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    /** Placed facing the player who places it. */
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return this.m_49966_().m_61124_(f_54117_, ctx.m_8125_().m_122424_());
    }

    /** Drawn by its GeckoLib renderer alone, with no block model around it. */
    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BarrierCorpseBlockEntity(pos, state);
    }

    /** Only the server ticks the corpse; the client gets no ticker. */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.f_46443_ || type != CSRegistry.BARRIER_CORPSE_BE.get()) return null;
        return (lvl, pos, st, be) -> BarrierCorpseBlockEntity.serverTick(lvl, pos, st, (BarrierCorpseBlockEntity) be);
    }

    /**
     * A right-click first tries to complete the player's armed link. Only when no
     * link was armed does it open the Barrier menu, with the block position as the
     * extra data the client menu reads.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        if (BarrierLinking.tryComplete(sp, pos)) return InteractionResult.CONSUME;
        if (level.m_7702_(pos) instanceof BarrierCorpseBlockEntity be) {
            NetworkHooks.openScreen(sp, be, pos);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * When the corpse is replaced by another block it leaves the registry, gives up
     * its chunk ticket and drops the mediums it holds. The block entity is still
     * there while this runs.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!state.m_60713_(newState.m_60734_())) {
            if (!level.f_46443_ && level.m_7654_() != null) {
                BarrierRegistry.get(level.m_7654_()).remove(level, pos);
            }
            if (level.m_7702_(pos) instanceof BarrierCorpseBlockEntity be) {
                be.releaseForceLoad();
                // The handler is not emptied: that would fire its change hook and put the
                // corpse back into the registry.
                ItemStack mediums = be.getFingers().getStackInSlot(0);
                if (!mediums.m_41619_()) Block.m_49840_(level, pos, mediums.m_41777_());
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
