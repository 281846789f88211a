/*
 * Keeps one cancellation token per thread, with a simple implementation whose flag is a volatile
 * field, so a cancel on one thread is seen by readers on others. A thread that reads the current
 * token before setting one gets a new CancellationToken2 from the thread-local's initial value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cancellation;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FieldOnly;

public class CancellationToken2 implements CancellationToken {
    private volatile boolean cancelled = false;

    @FieldOnly
    private static final ThreadLocal<CancellationToken> current = new ThreadLocal<CancellationToken>() {
        @Override
        protected CancellationToken initialValue() {
            return create(); // instantiate default value for first call
        }

        protected CancellationToken create() {
            return new CancellationToken2();
        }
    };

    public static CancellationToken getCurrent() {
        return current.get();
    }

    public static void setCurrent(CancellationToken value) {
        // Null clears this thread's binding, so the next getCurrent or isCurrentCancelled call
        // creates a fresh, uncancelled token.
        if (value == null)
            current.remove();
        else
            current.set(value);
    }

    public static boolean isCurrentCancelled() {
        return current.get().isCancelled();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }
}
