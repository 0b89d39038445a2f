// Stand-in for the game's Util.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Util {
    /** Work handed to the background workers and not yet finished, for the host to wait on. */
    private static final AtomicInteger UNFINISHED = new AtomicInteger();
    private static final ExecutorService BACKGROUND = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), runnable -> {
        Thread thread = new Thread(runnable, "Worker-Main");
        thread.setDaemon(true);
        return thread;
    }) {
        @Override
        public void execute(Runnable command) {
            UNFINISHED.incrementAndGet();
            super.execute(command);
        }

        @Override
        protected void afterExecute(Runnable runnable, Throwable thrown) {
            UNFINISHED.decrementAndGet();
        }
    };

    private Util() {
    }

    public static ExecutorService m_183991_() {
        return BACKGROUND;
    }

    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }

    /** The host's part: waits (up to 30 s) until the background workers finish all they were given. */
    public static void awaitBackgroundIdle() throws InterruptedException {
        long deadline = m_137550_() + 30_000L;
        while (UNFINISHED.get() > 0) {
            if (m_137550_() > deadline) {
                throw new IllegalStateException("Background work still running after 30 s");
            }
            Thread.sleep(5);
        }
    }
}
