// Stand-in for Forge 47's ParallelDispatchEvent: setup work queued by mods, run by the loader after the event.
package net.minecraftforge.fml.event.lifecycle;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> queue;

    /** Queued work is appended to the loader's list and run, in order, once every mod saw the event. */
    public ParallelDispatchEvent(List<Runnable> queue) {
        this.queue = queue;
    }

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        queue.add(() -> {
            work.run();
            done.complete(null);
        });
        return done;
    }
}
