// Stand-in for Minecraft 1.20.1's PlayerEnderChestContainer: only the members the mod and the stand-in host call.
package net.minecraft.world.inventory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

// A player's 27-slot ender chest.
public class PlayerEnderChestContainer extends SimpleContainer {
    public PlayerEnderChestContainer() {
        super(27);
    }

    public void m_7797_(ListTag list) { // fromTag
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            int slot = t.m_128451_("Slot");
            if (slot >= 0 && slot < m_6643_()) m_6836_(slot, ItemStack.m_41712_(t));
        }
    }

    public ListTag m_7927_() { // createTag
        ListTag list = new ListTag();
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128405_("Slot", i);
            list.add(s.m_41739_(t));
        }
        return list;
    }
}
