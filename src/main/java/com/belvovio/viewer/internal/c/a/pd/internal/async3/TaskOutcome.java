/*
 * Carries the final status of an asynchronous operation: an exception, a cancelled flag and a user
 * state, all fixed by the constructor with no setters. Subclasses call checkState before exposing
 * a result, so a failed or cancelled operation throws instead of returning data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EventArgs;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TargetInvocationException2;

//Outcome of an asynchronous operation: its error, whether it was cancelled, and the user state
public class TaskOutcome extends EventArgs {

    private Exception exception;
    private boolean cancelled;
    private Object state;

    public TaskOutcome(Exception exception, boolean cancelled, Object state) {
        this.exception = exception;
        this.cancelled = cancelled;
        this.state = state;
    }

    /**
     * The exception is checked first. An outcome with both an exception and cancelled set throws
     * TargetInvocationException2 wrapping that exception, and InvalidOperationException2 is thrown
     * only when there is no exception.
     */
    protected void checkState() {
        if (exception != null) {
            throw new TargetInvocationException2(exception);
        }

        if (cancelled) {
            throw new InvalidOperationException2("The operation was cancelled");
        }
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public Exception getException() {
        return this.exception;
    }

    public Object getState() {
        return this.state;
    }

}
