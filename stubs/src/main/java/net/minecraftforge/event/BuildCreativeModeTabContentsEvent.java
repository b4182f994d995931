// Stand-in for Forge 47's BuildCreativeModeTabContentsEvent: only the members the mod and the stand-in host call.
package net.minecraftforge.event;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries;

    /** Accepted items are appended, in order, to the given list. */
    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, List<ItemStack> entries) {
        this.tabKey = tabKey;
        this.entries = entries;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public void accept(Supplier<? extends Item> item) {
        entries.add(new ItemStack(item.get()));
    }
}
