package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.threading.ThreadPriorityException;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Assigns a unique integer identifier to each thread.
 */
class ThreadIndex {
    private static final ThreadPriorityException nullTokenizer = new ThreadPriorityException(false);
    private static final AtomicInteger nextId = new AtomicInteger(0);

    // A "per thread" variable to store each id.
    private static final ThreadLocal<Integer> threadIds =
            new ThreadLocal() {
                protected Integer allocateId() {
                    return ThreadIndex.nextId.getAndIncrement();
                }

                // Called the first time a thread calls get()
                @Override
                protected Object initialValue() {
                    return allocateId();
                }
            };

    /**
     * Returns a value that corresponds to the current thread.
     *
     * @return Zero-based integer value for the current thread.
     */
    public static int currentThreadId() {
        return threadIds.get().intValue();
    }

}
