// Stand-in for the game's Util.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "Worker-Main");
        thread.setDaemon(true);
        return thread;
    });

    private Util() {
    }

    public static ExecutorService m_183991_() {
        return BACKGROUND;
    }

    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}
