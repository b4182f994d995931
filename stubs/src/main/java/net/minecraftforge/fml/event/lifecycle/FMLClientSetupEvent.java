// Stand-in for Forge 47's FMLClientSetupEvent: only the members the mod and the stand-in host call.
package net.minecraftforge.fml.event.lifecycle;

import java.util.List;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent(List<Runnable> queue) {
        super(queue);
    }
}
