// Stand-in for Forge 47's MinecraftForge: only the members the mod and the stand-in host call.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game-wide (FORGE) bus. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
