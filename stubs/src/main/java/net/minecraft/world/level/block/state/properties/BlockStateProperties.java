// Stand-in for Minecraft 1.20.1's BlockStateProperties: only the members the mod and the stand-in host call.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final DirectionProperty f_61374_ = new DirectionProperty("facing", // HORIZONTAL_FACING
            List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    public static final BooleanProperty f_61446_ = new BooleanProperty("open"); // OPEN
    public static final IntegerProperty f_61422_ = IntegerProperty.m_61631_("level", 0, 15); // LEVEL
}
