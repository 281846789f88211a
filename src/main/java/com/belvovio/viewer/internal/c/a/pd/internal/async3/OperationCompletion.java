/*
 * Pairs an execution context's onEnter and onExit around one operation: the constructor enters,
 * and complete exits and marks the operation finished. Before that, post can run any number of
 * AsyncOperation delegates in the context through runInContext. Once completed, further post,
 * complete or postAndComplete calls throw InvalidOperationException2. If the object is garbage
 * collected without complete ever being called, finalize still calls onExit so the enter is
 * balanced.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.threading2.AsyncOperation;
import com.belvovio.viewer.internal.threading2.ExecutionContext2;

//Tracks an operation posted to an execution context until it is marked completed
public final class OperationCompletion {

    /**
     * Set once by the constructor, which calls onEnter on it at once, so a null handle fails there
     * with a NullPointerException.
     */
    private ExecutionContext2 handle;
    /**
     * State given at construction and returned by getState; it is separate from the state argument
     * each post call passes along.
     */
    private Object state;
    private boolean completed;

    OperationCompletion(ExecutionContext2 handle, Object state) {
        this.handle = handle;
        this.state = state;
        this.handle.onEnter();
    }

    @Override
    protected void finalize() throws Throwable {
        // Only an operation that never completed exits here, so onExit runs once whether or not
        // complete was called.
        if (!completed && handle != null) {
            handle.onExit();
        }
        super.finalize();
    }

    public ExecutionContext2 getHandle() {
        return handle;
    }

    public Object getState() {
        return state;
    }

    public void complete() {
        if (completed) {
            throw new InvalidOperationException2("This task is already completed. Multiple call to OperationCompleted is not allowed.");
        }
        // onExit runs before the flag is set, so if onExit throws, the operation stays incomplete
        // and complete may be called again.
        this.handle.onExit();
        this.completed = true;
    }

    public void post(AsyncOperation d, Object state) {
        if (d == null) {
            throw new ArgumentNullException2("d");
        }
        if (completed) {
            throw new InvalidOperationException2("This task is already completed. Multiple call to Post is not allowed.");
        }
        this.handle.runInContext(d, state);
    }

    /**
     * Rejects a null delegate or a completed operation before doing anything. Otherwise it posts
     * and then completes, so a failing post leaves the operation open.
     */
    public void postAndComplete(AsyncOperation d, Object state) {
        if (d == null) {
            throw new ArgumentNullException2("d");
        }
        if (completed) {
            throw new InvalidOperationException2("This task is already completed. Multiple call to PostOperationCompleted is not allowed.");
        }
        post(d, state);
        complete();
    }

}
