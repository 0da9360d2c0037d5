/*
 * Holds one process-wide cached executor. Its threads are created on demand, reused when idle, and
 * named gp-pool-1, gp-pool-2 and so on from a shared counter.
 */
package com.games.gp.sdks.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared background pool. Tasks may block (HTTP, latches), so the pool grows as needed.
 */
public class ThreadPool {
    private static final AtomicInteger count = new AtomicInteger();
    private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "gp-pool-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive, so tasks still pending do not hold the
            // process open when it exits.
            t.setDaemon(true);
            return t;
        }
    });

    public static ExecutorService getThreadPool() {
        return pool;
    }
}
