package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int128;

public class ExecutionContext {
    private boolean flowSuppressed;
    static ThreadLocal<ExecutionContext> current = new ThreadLocal<ExecutionContext>();

    // Creates a new ExecutionContext Instance.
    public ExecutionContext() {
    }

    // Makes the given context the current one for this thread.
    ExecutionContext(ExecutionContext context) {
        // Installs the given context, not the new instance, as this thread's current context;
        // createCopy depends on that.
        current.set(context);
    }

    /// Gets the execution context for the current thread.
    public static ExecutionContext getCurrent() {
        // Returns null on a thread that never had a context set, because ThreadLocal starts empty
        // on each thread.
        return current.get();
    }

    /// Creates a new execution context and makes this one current for the thread.
    public ExecutionContext createCopy() {
        return new ExecutionContext(this);
    }

    /// Gets a value that indicates whether flow was suppressed.
    public boolean isFlowSuppressed() {
        return flowSuppressed;
    }

    public void restoreFlow() {
    }

    public void undoFlow() {
    }

    /// Queues the callback with the given state on the thread pool.
    public void run(final StateCallback callback, Object state) {
        // The callback runs later on a pool thread, whose thread-local current context is its own;
        // the caller's context does not travel with it.
        ThreadPool.queue(new AsyncStateDelegate() {
            @Override
            public void invoke(Object state) {
                callback.invoke(state);
            }
        }, state);
    }

    public void runDirect(StateCallback callback, Object state) {
        // Runs synchronously on the calling thread, so exceptions from the callback reach the
        // caller.
        callback.invoke(state);
    }

    /// Sets the execution context for the current thread.
    public static void setCurrent(ExecutionContext value) {
        current.set(value);
    }

    public int waitOnHandles(Int128[] handles, boolean waitAll, int timeout) {
        return waitOnHandlesCore(handles, waitAll, timeout);
    }

    protected static int waitOnHandlesCore(Int128[] handles, boolean waitAll, int timeout) {
        throw new NotImplementedException();
    }

    protected void suppressFlow() {
        this.flowSuppressed = true;
    }
}
