// Stand-in for the game's BlockableEventLoop: a side's main thread. Work handed in from another
// thread waits for that side's next step; on the main thread it runs at once unless earlier work
// still waits, so that messages are handled in the order they were sent.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop implements Executor {
    private final Thread mainThread = Thread.currentThread();
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();

    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == this.mainThread && this.pending.isEmpty()) {
            task.run();
        } else {
            this.pending.add(task);
        }
    }

    /** The host's part: runs, on the main thread, the work handed in since the last step. */
    public void runAllTasks() {
        Runnable task;
        while ((task = this.pending.poll()) != null) {
            task.run();
        }
    }
}
