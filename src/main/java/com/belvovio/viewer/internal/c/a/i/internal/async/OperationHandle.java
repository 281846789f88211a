package com.belvovio.viewer.internal.c.a.i.internal.async;

import com.belvovio.viewer.internal.core.api.common.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.common.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.sync.impl.ExecutionContext2;
import com.belvovio.viewer.internal.sync.impl.InvokeAsyncAction;

/**
 * Represents an asynchronous operation
 */
public final class OperationHandle {
    //region Members
    private ExecutionContext2 scheduler;
    private Object state;
    private boolean completed;
    //endregion

    //region Constructor
    /**
     * Initializes a new instance of the OperationHandle class and notifies the scheduler that the operation has started.
     */
    OperationHandle(ExecutionContext2 scheduler, Object state) {
        // The constructor is package-private; handles are made through AsyncContext.createHandle,
        // which supplies the current context.
        this.scheduler = scheduler;
        this.state = state;
        // Each handle counts one started operation. It must be matched by exactly one
        // operationCompleted call, either from complete() or from finalize() if the handle is
        // never completed.
        scheduler.operationStarted();
    }
    //endregion

    //region Methods
    @Override
    protected void finalize() throws Throwable {
        // If a null scheduler was passed, the constructor has already thrown NullPointerException,
        // but the object can still be finalized, so the null check avoids a second failure here.
        if (!completed && scheduler != null)
            scheduler.operationCompleted();
        super.finalize();
    }
    //endregion

    //region Properties
    public ExecutionContext2 getScheduler() {
        return scheduler;
    }

    public Object getState() {
        return state;
    }
    //endregion

    //region Public  Methods
    /**
     * Notifies the asynchronous operation scheduler that the asynchronous operation associated with this {@code OperationHandle}
     * object has finished.
     */
    public void complete() {
        if (this.completed) {
            throw new InvalidOperationException(
                    "This task is already completed. Multiple call to OperationCompleted is not allowed.");
        }
        // The flag is set only after the scheduler call returns, so if operationCompleted throws,
        // the handle stays incomplete and finalize() will report it again.
        scheduler.operationCompleted();
        this.completed = true;
    }

    /**
     * Queues a method for execution to underlying scheduler.
     *
     * @param d     A {@link InvokeAsyncAction} delegate that represents the method to be executed.
     * @param state An object containing data to be used by the method or the object whose method will be invoked.
     */
    public void post(InvokeAsyncAction d, Object state) {
        if (d == null) {
            throw new ArgumentNullException("d");
        }
        // Posting is refused once the handle is complete, so no work is queued after the scheduler
        // has been told the operation ended.
        if (this.completed) {
            throw new InvalidOperationException(
                    "This task is already completed. Multiple call to Post is not allowed.");
        }
        scheduler.enqueue(d, state);
    }

    /**
     * Posts the last {@link InvokeAsyncAction} of the request and then
     * completes the request.
     *
     * @param d     A {@link InvokeAsyncAction} delegate that represents the method to be executed.
     * @param state An object containing data to be used by the method or the object whose method will be invoked.
     */
    public void postAndComplete(InvokeAsyncAction d, Object state) {
        if (d == null) {
            throw new ArgumentNullException("d");
        }
        // The check is repeated here so that the error names this method rather than post().
        if (this.completed) {
            throw new InvalidOperationException(
                    "This task is already completed. Multiple call to PostOperationCompleted is not allowed.");
        }
        // Post comes before complete because post() rejects a completed handle. If post() throws,
        // the handle stays incomplete.
        post(d, state);
        complete();
    }
    //endregion
}
