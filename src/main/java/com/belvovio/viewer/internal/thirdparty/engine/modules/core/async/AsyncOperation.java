/*
 * Holds a future, a callback target and a state object, all fixed at construction. AsyncInvoker
 * calls beginInvoke on a pool thread or the caller's thread and stores any RuntimeException it
 * throws on the future.
 */
package com.belvovio.viewer.internal.thirdparty.engine.modules.core.async;

import com.belvovio.viewer.internal.thirdparty.engine.modules.system.lang.AsyncCallback;
import com.belvovio.viewer.internal.arrays2.DelegateRoot;

public abstract class AsyncOperation<T> {
    private final DelegateRoot future;
    private final AsyncCallback target;
    private final Object state;

    protected AsyncOperation(DelegateRoot future, AsyncCallback target, Object state) {
        this.future = future;
        this.target = target;
        this.state = state;
    }

    protected abstract void beginInvoke();

    public AsyncCallback getTarget() {
        return target;
    }

    public Object getState() {
        return state;
    }

    public DelegateRoot getFuture() {
        return future;
    }
}
