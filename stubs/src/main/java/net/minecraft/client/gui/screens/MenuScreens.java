// Stand-in for Minecraft 1.20.1's MenuScreens: only the members the mod and the stand-in host call.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_( // register
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.put(type, factory) != null) throw new IllegalStateException("Duplicate registration for " + type);
    }

    // Host hook: the screen factory registered for a menu type, or null.
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> ScreenConstructor<M, ?> factory(MenuType<M> type) {
        return (ScreenConstructor<M, ?>) SCREENS.get(type);
    }

    // Host hook: builds the registered screen for a client-side menu and shows it, as the open-screen
    // packet does; fails for a type without a factory as the game's lookup would.
    public static <M extends AbstractContainerMenu> Screen open(MenuType<M> type, M menu, Component title) {
        ScreenConstructor<M, ?> f = factory(type);
        if (f == null) throw new IllegalStateException("No screen registered for menu type " + type);
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = f.m_96214_(menu, mc.f_91074_.m_150109_(), title); // getInventory
        mc.m_91152_(screen);
        return screen;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U m_96214_(T menu, Inventory inventory, Component title); // create
    }
}
