/*
 * Keeps a per-thread current GuardProvider in a ThreadLocal, so code on a thread can check that
 * provider's guard. Dispose clears the calling thread's current value even when this instance is
 * not that value.
 */
package com.belvovio.viewer.internal.c.a.pd.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;

public class ThreadContext implements GuardProvider {

    private DisposeGuard guard;

    @Override
    public final DisposeGuard getGuard() {
        return this.guard;
    }

    @ThreadStatic
    private static final ThreadLocal<GuardProvider> current = new ThreadLocal<GuardProvider>();

    public static GuardProvider current() {
        return ThreadContext.current.get();
    }

    public static void setCurrent(GuardProvider value) {
        ThreadContext.current.set(value);
    }

    static void checkCurrent() {
        // The check is skipped when no provider is set for this thread.
        if (ThreadContext.current() != null) {
            ThreadContext.current().getGuard().checkNotDisposed();
        }
    }

    @Override
    public final void dispose() {
        ThreadContext.setCurrent(null);
        this.guard = null;
    }
}
