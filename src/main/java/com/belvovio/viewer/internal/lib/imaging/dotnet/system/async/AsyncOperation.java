/*
 * Completion record for an asynchronous call, built from the callback and state in an
 * AsyncCallInfo. signalCompletion marks it done, releases the wait handle if one exists, and then
 * invokes the callback. The wait handle is created lazily on first request and starts signalled
 * when the operation has already completed. Both creation and completion lock on this, so a waiter
 * cannot miss the signal.
 */
package com.belvovio.viewer.internal.lib.imaging.dotnet.system.async;

import com.belvovio.viewer.internal.lib.imaging.dotnet.system.delegates.AsyncCallInfo;
import com.belvovio.viewer.internal.delegates.AsyncResult;
import com.belvovio.viewer.internal.delegates.DelegateAction;
import com.belvovio.viewer.internal.lib.imaging.dotnet.tasks.threading.ManualResetEvent;
import com.belvovio.viewer.internal.lib.imaging.dotnet.tasks.threading.WaitHandle;

public class AsyncOperation implements AsyncResult {
    
    private DelegateAction callback;
    private Object asyncState;
    private ManualResetEvent waitHandle;
    /**
     * Volatile so isCompleted can read it without taking the lock.
     */
    private volatile boolean completed;
    private Object callerState;

    public AsyncOperation(AsyncCallInfo asyncResult) {
        this.callback = asyncResult.getCallback();
        this.asyncState = asyncResult.getState();
        this.callerState = asyncResult.getCallerState();
    }
    
    private void ensureWaitHandle() {
        synchronized (this) {
            if (waitHandle == null) {
                // Starting the event in the current completed state covers a handle requested
                // after signalCompletion has already run.
                waitHandle = new ManualResetEvent(completed);
            }
        }
    }
    
    public void signalCompletion() {
        synchronized (this) {
            completed = true;
            if (waitHandle != null) {
                waitHandle.set();
            }
        }
        // Runs after the lock is released, on the thread that called signalCompletion, with this
        // operation as the argument.
        if (callback != null) {
            callback.invoke(this);
        }
    }
    
    /**
     * Gets data passed in asyncResult.
     *
     * @return Returns object representing data passed in asyncResult.
     */
    @Override
    public Object getAsyncState() {
        return asyncState;
    }
    
    @Override
    public WaitHandle getAsyncWaitHandle() {
        ensureWaitHandle();
        return waitHandle;
    }
    
    /**
     * Gets value that indicates whether operation completed.
     *
     * @return Returns true if operation completed, false otherwise.
     */
    @Override
    public boolean isCompleted() {
        return completed;
    }
}
