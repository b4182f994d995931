/*
 * Backs the screen for a barrier corpse: one finger slot bound to slot 0 of the corpse block
 * entity's finger handler, followed by the player's 36 inventory slots. The server constructor
 * takes the block entity directly. The client one reads a position from the buffer, looks the
 * block entity up in the player's level, and adds the finger slot only if it finds one. The finger
 * slot is registered first so that it is index 0, which the shift-click handling depends on.
 */
package net.privomex.cursedsecrets.menu;

import javax.annotation.Nullable;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.block.BarrierCorpseBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

public class BarrierMenu extends AbstractContainerMenu {

    private final BlockPos pos;
    @Nullable
    private final BarrierCorpseBlockEntity be;

    /**
     * Server-side: slot 0 is the single finger slot; player inventory after.
     */
    public BarrierMenu(int id, Inventory playerInv, BarrierCorpseBlockEntity be) {
        super(CSRegistry.BARRIER_MENU.get(), id);
        this.be = be;
        this.pos = be.m_58899_();
        // Placed at 206,44, this slot accepts a stack only when m_41619_ returns false and its
        // item is BARRIER_MEDIUM.
        m_38897_(new SlotItemHandler(be.getFingers(), 0, 206, 44) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return !stack.m_41619_() && stack.m_41720_() == CSRegistry.BARRIER_MEDIUM.get();
            }

            @Override
            public void m_6654_() { // a stack changed in place reaches the corpse's handler
                be.getFingers().setStackInSlot(0, m_7993_());
            }
        });
        layoutPlayerInventory(playerInv);
    }

    /**
     * Client-side factory: the BE is resolved by position and may be null; the menu then just shows the
     * inventory.
     */
    public BarrierMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        super(CSRegistry.BARRIER_MENU.get(), id);
        this.pos = buf.m_130135_();
        BarrierCorpseBlockEntity found = null;
        // Anything other than a barrier corpse at pos leaves be null, so the menu holds only
        // player slots and m_6875_ returns false.
        if (playerInv.f_35978_.m_9236_().m_7702_(pos) instanceof BarrierCorpseBlockEntity b) found = b;
        this.be = found;
        if (be != null) {
            m_38897_(new SlotItemHandler(be.getFingers(), 0, 206, 44) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return !stack.m_41619_() && stack.m_41720_() == CSRegistry.BARRIER_MEDIUM.get();
                }

                @Override
                public void m_6654_() { // a stack changed in place reaches the corpse's handler
                    be.getFingers().setStackInSlot(0, m_7993_());
                }
            });
        }
        layoutPlayerInventory(playerInv);
    }

    private void layoutPlayerInventory(Inventory inv) {
        // Main slots map to inventory indices 9 to 35, with the hotbar (0 to 8) in a row below
        // them. For row 1, col 2 the index is 2 + 9 + 9 = 20, drawn at x 39 + 36 = 75, y 158 + 18
        // = 176.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inv, col + row * 9 + 9, 39 + col * 18, 158 + row * 18));
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inv, col, 39 + col * 18, 216));
    }

    public BlockPos getPos() {
        return pos;
    }

    @Nullable
    public BarrierCorpseBlockEntity getBe() {
        return be;
    }

    @Override
    public boolean m_6875_(Player player) {
        if (be == null || be.m_58901_()) return false;
        return player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        int invStart = 1;
        int invEnd = f_38839_.size();

        // The finger slot empties into the player slots with the last flag true. A player slot
        // moves a stack only if it is BARRIER_MEDIUM, and only into slot 0.
        if (index == 0) {
            if (!m_38903_(stack, invStart, invEnd, true)) return ItemStack.f_41583_;
        } else {
            if (stack.m_41720_() != CSRegistry.BARRIER_MEDIUM.get()) return ItemStack.f_41583_;
            if (!m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
        }
        // For the finger slot, m_6654_ pushes the shrunk stack into the corpse's handler.
        // Returning the copy taken before the merge tells the caller that something moved; the
        // empty stack means nothing did.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }
}
