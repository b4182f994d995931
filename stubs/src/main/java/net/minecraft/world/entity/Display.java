// Stand-in for Minecraft 1.20.1's Display: only the members the mod and the stand-in host call.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.nbt.NbtUtils;

/**
 * Synced data and save data are empty here, while Minecraft's Display defines and saves its
 * transformation, billboard, interpolation and other display fields.
 */
public abstract class Display extends Entity {
    protected Display(EntityType<?> type, Level level) { super(type, level); }

    @Override
    protected void m_8097_() { }

    @Override
    protected void m_7378_(CompoundTag tag) { }

    @Override
    protected void m_7380_(CompoundTag tag) { }

    public static class BlockDisplay extends Display {
        private BlockState blockState = Blocks.f_50016_.m_49966_();

        public BlockDisplay(EntityType<?> type, Level level) { super(type, level); }

        @Override
        protected void m_7378_(CompoundTag tag) {
            if (tag.m_128441_("block_state")) blockState = NbtUtils.m_247651_(null, tag.m_128469_("block_state"));
        }

        @Override
        protected void m_7380_(CompoundTag tag) { tag.m_128365_("block_state", NbtUtils.m_129202_(blockState)); }
    }
}
