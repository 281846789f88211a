package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.pdf.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.pdf.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

/**
 * AsyncAction supports the execution of a unit of work without returning
 * result.
 *
 */
public abstract class AsyncAction extends AbstractResultTask {

    /**
     * Called on the TaskRunner task started by beginExecute, with the state given there.
     */
    public abstract void execute(Object state);

    /**
     * Begin asynchronous action.
     *
     * @param state The custom user state which is passed to the execute
     * instance method.
     * @param callback An asynchronous callback, to be called when the
     * action execution is complete.
     * @param asyncState The user-provided object that distinguishes this
     * particular asynchronous execution request from other requests.
     * @return AsyncResult that represents the started asynchronous execution.
     */
    public final AsyncResult beginExecute(Object state, ScheduledAction callback, Object asyncState) {
        // The callback and asyncState are handed to TaskAction with this instance. state is
        // captured by the anonymous task.
        return TaskRunner.run(new TaskAction(this, callback, asyncState) {
            @Override
            public void run() {
                execute(state);
            }
        });
    }

    /**
     * Waits for the pending asynchronous action to complete.
     *
     * @param asyncResult An AsyncResult that stores state information and any
     * user defined data for this asynchronous action execution.
     */
    public final void endExecute(AsyncResult asyncResult) {
        // Blocks through TaskRunner.waitAndThrow. asyncResult should be the value returned by
        // beginExecute on this instance.
        TaskRunner.waitAndThrow(this, asyncResult);
    }
}
