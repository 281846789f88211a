/*
 * Static facade over a fixed-size ThreadPoolExecutor that is created lazily. Each queued item is
 * submitted under lock and its Future recorded, then scheduleCleanup makes sure exactly one
 * cleanup ManagedThread is polling. Every 100 ms that thread filters the recorded futures; once
 * the list is empty it shuts the executor down and nulls it, so the next submission builds a fresh
 * one. Wait registrations go to a separate WaitThreadPool.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.ItemList;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadPool {
    /**
     * Used as both core and maximum size with an unbounded queue, so at most this many tasks run
     * and any extra ones wait.
     */
    private static int poolSize = 500;
    /**
     * Reported by getMinThreads and used as the wait pool's initial size; the executor never reads
     * it.
     */
    private static int corePoolSize = 2;
    private static int keepAliveMillis = 1000;
    private static int minPoolSize = 2;
    static ThreadPoolExecutor executor;
    /**
     * Guarded by lock and shared with the cleanup thread.
     */
    static ItemList<Future<?>> futures = new ItemList<Future<?>>();
    /**
     * compareAndSet on this flag allows only one cleanup thread at a time; it is reset when that
     * thread exits.
     */
    static AtomicBoolean cleanupRunning = new AtomicBoolean(false);
    static final Object lock = new Object();
    private static WaitThreadPool waitPool = new WaitThreadPool(corePoolSize);

    /**
     * Rebuilds the executor after cleanup has shut it down and cleared the field.
     */
    private static ThreadPoolExecutor getExecutor() {
        if (executor == null)
            executor = new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        return executor;
    }

    private ThreadPool() {
    }

    /**
     * Only the first element of workerThreads is written, so that array needs at least one slot;
     * for example 500 max and 3 active gives 497.
     */
    public static void getAvailableThreads(int[] workerThreads, int[] completionPortThreads) {
        workerThreads[0] = getExecutor().getMaximumPoolSize() - getExecutor().getActiveCount();
    }

    public static void getActiveThreads(int[] workerThreads, int[] completionPortThreads) {
        workerThreads[0] = getExecutor().getActiveCount();
    }

    public static void getMinThreads(int[] workerThreads, int[] completionPortThreads) {
        workerThreads[0] = corePoolSize;
    }

    public static boolean queueUserWorkItem(final XpsElementVisitor action) {
        return queueUserWorkItem(action, null);
    }

    /**
     * Submitting under lock keeps the cleanup thread, which shuts down under the same lock, from
     * closing the executor between getExecutor and submit. Always returns true.
     */
    public static boolean queueUserWorkItem(final XpsElementVisitor action, final Object state) {
        synchronized (lock) {
            Future<?> future = getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    action.invoke(state);
                }
            });
            futures.add(future);
        }
        scheduleCleanup();
        return true;
    }

    /**
     * Applies only to the current executor; one rebuilt after cleanup starts again from poolSize.
     */
    public static boolean setMaxThreads(int workerThreads, int completionPortThreads) {
        getExecutor().setCorePoolSize(workerThreads);
        waitPool.setMaximumPoolSize(workerThreads);
        return true;
    }

    /**
     * Stores the value for getMinThreads and the wait pool; it does not resize the executor.
     */
    public static boolean setMinThreads(int workerThreads, int completionPortThreads) {
        corePoolSize = workerThreads;
        waitPool.setCorePoolSize(workerThreads);
        return true;
    }

    public static boolean queueWork(final XpsElementVisitor action, final Object state) {
        queueUserWorkItem(action, state);
        return true;
    }

    public static RegisteredWait registerWait(WaitHandle wh, AsyncTimedDelegate asyncTimeDelegate, Object state,
            int timeout, boolean executeOnlyOnce) {
        return waitPool.registerWait(wh, asyncTimeDelegate, state, timeout, executeOnlyOnce);
    }

    public static RegisteredWait registerWait(WaitHandle wh, AsyncTimedDelegate asyncTimeDelegate, Object state,
            long timeout, boolean executeOnlyOnce) {
        return waitPool.registerWait(wh, asyncTimeDelegate, state, timeout, executeOnlyOnce);
    }

    public static RegisteredWait registerWait(WaitHandle wh, AsyncTimedDelegate asyncTimeDelegate, Object state,
            KeywordItem timeout, boolean executeOnlyOnce) {
        return waitPool.registerWait(wh, asyncTimeDelegate, state, timeout, executeOnlyOnce);
    }

    /**
     * Returns at once if a cleanup thread is already running.
     */
    private static void scheduleCleanup() {
        if (cleanupRunning.compareAndSet(false, true)) {
            new ManagedThread(new AsyncDelegate() {
                @Override
                public void invoke() {
                    cleanupRunning.set(true);
                    while (true) {
                        synchronized (lock) {
                            futures.removeAll(new GlyphIndexInfo(this));
                            if (futures.size() == 0) {
                                if (executor != null)
                                    executor.shutdown();
                                executor = null;
                                cleanupRunning.set(false);
                                break;
                            }
                        }
                        // Sleeping outside the lock lets submitters add work between polls.
                        ManagedThread.sleep(100);
                    }
                }
            }).start();
        }
    }
}
