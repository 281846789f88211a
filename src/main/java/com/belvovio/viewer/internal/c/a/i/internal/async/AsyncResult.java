/*
 * Carries the outcome of an asynchronous operation: an optional exception, a cancellation flag and
 * a caller state object, all fixed at construction. throwIfFailed turns a failure or a
 * cancellation into an exception for subclasses and for callers in the package.
 */
package com.belvovio.viewer.internal.c.a.i.internal.async;

import com.belvovio.viewer.internal.core.api.common.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.api.common.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.viewer.internal.core.api.common.internal.resources2.AlphaSpec;

public class AsyncResult extends AlphaSpec {
    //region Members
    private Exception exception;
    private boolean cancelled;
    private Object state;
    //endregion

    //region Constructor
    public AsyncResult(Exception ex, boolean cancelled, Object state) {

        this.exception = ex;
        this.cancelled = cancelled;
        this.state = state;
    }
    //endregion

    //region Methods
    protected void throwIfFailed() {

        // The exception is checked first, so a result that is both failed and cancelled throws
        // TargetInvocationException wrapping the cause, not the cancellation error.
        if (this.exception != null) {
            throw new TargetInvocationException(this.exception);
        }
        if (cancelled == true) {
            throw new InvalidOperationException("The operation was cancelled");
        }
    }
    //endregion

    //region Properties
    public boolean isCancelled() {
        return cancelled;
    }

    public Exception getException() {
        return exception;
    }

    public Object getState() {
        return state;
    }
    //endregion
}
