// Stand-in for Minecraft 1.20.1's BlockPlaceContext: only the members the mod and the stand-in host call.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    // Places into the clicked block when it is air or a liquid, else next to it on the clicked face.
    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
        BlockState clicked = context.m_43725_().m_8055_(context.m_8083_());
        this.replaceClicked = clicked.m_60795_() || clicked.m_60734_() instanceof LiquidBlock;
        this.relativePos = context.m_8083_().m_121945_(context.m_43719_());
    }

    @Override
    public BlockPos m_8083_() { return replaceClicked ? super.m_8083_() : relativePos; } // getClickedPos

    public boolean m_7059_() { // canPlace
        BlockState there = m_43725_().m_8055_(m_8083_());
        return there.m_60795_() || there.m_60734_() instanceof LiquidBlock;
    }
}
