// Stand-in for the Cursed Fate mod's cursed mummy block: a horizontal block with a facing.
package cursedfate.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class CursedMummyBlock extends HorizontalDirectionalBlock {
    public CursedMummyBlock(Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH)); // registerDefaultState(stateDefinition.any().setValue(FACING, NORTH))
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { // createBlockStateDefinition
        builder.m_61104_(f_54117_); // add(FACING)
    }
}
