// Stand-in for Forge 47's RegisterColorHandlersEvent: only the members the mod and the stand-in host call.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    public static class Item extends RegisterColorHandlersEvent {
        // The client's item colours, kept across events for the host and tests to read.
        public static final Map<net.minecraft.world.item.Item, ItemColor> COLORS = new HashMap<>();

        public void register(ItemColor color, net.minecraft.world.item.Item... items) {
            for (net.minecraft.world.item.Item item : items) COLORS.put(item, color);
        }
    }
}
