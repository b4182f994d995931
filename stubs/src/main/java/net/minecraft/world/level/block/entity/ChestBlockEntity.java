// Stand-in for Minecraft 1.20.1's ChestBlockEntity: only the members the mod and the stand-in host call.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

// A chest's 27 slots, held in a SimpleContainer.
public class ChestBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.f_58918_, pos, state); }

    @Override
    public int m_6643_() { return items.m_6643_(); } // getContainerSize

    @Override
    public boolean m_7983_() { return items.m_7983_(); } // isEmpty

    @Override
    public ItemStack m_8020_(int slot) { return items.m_8020_(slot); } // getItem

    @Override
    public ItemStack m_7407_(int slot, int count) { return items.m_7407_(slot, count); } // removeItem

    @Override
    public ItemStack m_8016_(int slot) { return items.m_8016_(slot); } // removeItemNoUpdate

    @Override
    public void m_6836_(int slot, ItemStack stack) { items.m_6836_(slot, stack); } // setItem

    @Override
    public boolean m_6542_(Player player) { return true; } // stillValid

    @Override
    public void m_6211_() { items.m_6211_(); } // clearContent
}
