// Stand-in for Forge 47's FMLCommonSetupEvent: only the members the mod and the stand-in host call.
package net.minecraftforge.fml.event.lifecycle;

import java.util.List;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent(List<Runnable> queue) {
        super(queue);
    }
}
