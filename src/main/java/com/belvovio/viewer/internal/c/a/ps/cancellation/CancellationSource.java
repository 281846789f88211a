/*
 * Keeps one cancellation token per thread and provides a simple flag-based token. Each thread
 * lazily gets its own uninterrupted source on first access, and setCurrent replaces it. The
 * volatile flag lets an interrupt made on one thread be seen by another thread that polls it.
 */
package com.belvovio.viewer.internal.c.a.ps.cancellation;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ThreadScoped;

public class CancellationSource implements CancellationToken {
    private volatile boolean interrupted = false;

    /**
     * Per-thread slot: getCurrent on a thread that never set a token creates a fresh
     * CancellationSource.
     */
    @ThreadScoped
    private static final ThreadLocal<CancellationToken> current = new ThreadLocal<CancellationToken>() {
        @Override
        protected CancellationToken initialValue() {
            return createDefault();
        }

        protected CancellationToken createDefault() {
            return new CancellationSource();
        }
    };

    public static CancellationToken getCurrent() {
        return current.get();
    }

    public static void setCurrent(CancellationToken newValue) {
        // Null clears the binding, so the next getCurrent on this thread starts over with a new
        // uninterrupted source.
        if (newValue == null) {
            current.remove();
        } else {
            current.set(newValue);
        }
    }

    public static boolean isCurrentInterrupted() {
        return current.get().isInterrupted();
    }

    @Override
    public boolean isInterrupted() {
        return this.interrupted;
    }

    @Override
    public void interrupt() {
        this.interrupted = true;
    }
}
