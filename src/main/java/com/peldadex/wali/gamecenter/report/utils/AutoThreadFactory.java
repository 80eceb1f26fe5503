/*
 * Keeps one single-thread executor per name in a static map, created on first use. AppendTask
 * queues each task on the executor for its name, so tasks under one name run one at a time in
 * submission order, while different names run alongside each other.
 */
package com.peldadex.wali.gamecenter.report.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One worker thread per name; tasks appended under a name run in order on it.
 */
public class AutoThreadFactory implements ThreadFactory {
    private static final Map<String, ExecutorService> sExecutors = new HashMap<>();
    private final String mName;
    private final int mPriority;
    private final AtomicInteger mCount = new AtomicInteger();

    private AutoThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    /**
     * Static synchronized, so the check-then-put cannot create two executors for one name. The
     * priority is used only when an executor is first made, and later calls with another priority
     * for the same name do not change it. Executors stay in the map and are not shut down here.
     */
    public static synchronized void AppendTask(String name, Runnable task, int priority) {
        ExecutorService executor = sExecutors.get(name);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new AutoThreadFactory(name, priority));
            sExecutors.put(name, executor);
        }
        executor.execute(task);
    }

    @Override
    public Thread newThread(Runnable r) {
        // Threads are named after the name plus a counter, e.g. "_rr_1"; the counter only grows if
        // the executor has to replace a thread that died.
        Thread thread = new Thread(r, mName + mCount.incrementAndGet());
        // Must lie between Thread.MIN_PRIORITY and MAX_PRIORITY (1 to 10), or setPriority throws
        // IllegalArgumentException when the thread is created.
        thread.setPriority(mPriority);
        // Daemon threads do not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    }
}
