package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

import com.belvovio.viewer.internal.collections3.ArrayList2;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs multiple tasks simultaneously on thread pool
 * Uses ThreadPoolExecutor
 * @see ThreadPoolExecutor
 */
public class BackgroundRunner
{
    /**
     * The pool has a fixed 500 threads and an unbounded queue, so a submit is never refused for
     * lack of capacity.
     */
    private static int maxPoolSize = 500;
    private static int schedulerPoolSize = 2;
    private static int pollIntervalMs = 1000;
    private static int retryCount = 2;
    static ThreadPoolExecutor pool;
    private static ThreadTrackingExecutor scheduler = new ThreadTrackingExecutor(schedulerPoolSize);

    static ArrayList2<Future<?>> pendingTasks = new ArrayList2<Future<?>>();
    static AtomicBoolean draining = new AtomicBoolean(false);

    static final Object queueLock = new Object();

    /**
     * Built lazily. DrainTask nulls the pool once all tasks finish, and the next submit builds a
     * new one. Callers hold queueLock.
     */
    private static ThreadPoolExecutor getOrCreatePool()
    {
        if (pool == null)
        {
            pool = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        return pool;
    }

    /**
     * Adds a thread with the callback to the pool
     * @param callback ThreadCallback
     * @return boolean
     */
    public static boolean submit3(final ThreadCallback callback)
    {
        return submit2(callback, null);
    }

    /**
     * Add a thread with the callback and parameter to the pool
     * @param callback ThreadCallback
     * @param state Object
     * @return boolean
     */
    public static boolean submit2(final ThreadCallback callback, final Object state)
    {
        // Submitting and recording happen under one lock, so DrainTask cannot shut the pool down
        // between the two steps.
        synchronized (queueLock)
        {
            final Future<?> future = getOrCreatePool().submit(new Runnable()
            {
                public void run()
                {
                    callback.invoke(state);
                }
            });
            pendingTasks.add(future);
        }

        startDrainer();
        // Always true.
        return true;
    }

    /**
     * Start tracking   pending tasks
     */
    private static void startDrainer()
    {
        // Only one drainer runs while draining is true. The drainer clears the flag as it exits.
        if (draining.compareAndSet(false, true))
        {
            new ManagedThread(new DrainTask()).start();
        }
    }

}
