// Stand-in for Forge's FMLClientSetupEvent: work queued here runs on the main thread after the
// event.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        this.work.add(() -> {
            runnable.run();
            future.complete(null);
        });
        return future;
    }

    /** The host's part: runs the queued work. */
    public void runQueuedWork() {
        this.work.forEach(Runnable::run);
    }
}
