// Stand-in for Minecraft 1.20.1's BlockItem: only the members the mod and the stand-in host call.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) { // useOn
        return m_40576_(new BlockPlaceContext(context));
    }

    // Sets the block's placement state in the level (server side, with Forge's place event) and uses up one item outside creative.
    public InteractionResult m_40576_(BlockPlaceContext context) { // place
        if (!context.m_7059_()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(context);
        if (state == null) return InteractionResult.FAIL;
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        if (!level.f_46443_) {
            BlockState old = level.m_8055_(pos);
            level.m_7731_(pos, state, 11);
            // Forge's place event once the block is set; a cancel puts the old block back and keeps the item.
            if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, player))) {
                level.m_7731_(pos, old, 11);
                return InteractionResult.FAIL;
            }
        }
        if (player == null || !player.m_150110_().f_35937_) context.m_43722_().m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
