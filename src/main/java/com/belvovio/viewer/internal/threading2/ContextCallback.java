package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

/**
 * Represents the callback method that is executed within an execution context.
 */
public abstract class ContextCallback extends AbstractResultTask {
    /**
     * The method to execute within an execution context.
     * 
     * @param state Optional parameter, can be null.
     */
    public abstract void execute(Object state);

    /**
     * Begins the execution of a callback
     * 
     * @param state The state.
     * @param callback The callback to be executed.
     * @param callerState The caller state.
     */
    public final AsyncResult beginExecute(final Object state, ScheduledAction callback, Object callerState) {
        // execute runs on TaskRunner; this callback, the completion action and callerState are
        // handed to the TaskAction.
        return TaskRunner.run(new TaskAction(this, callback, callerState) {
            @Override
            public void run() {
                ContextCallback.this.execute(state);
            }
        });
    }

    /**
     * Ends a previous execution
     * 
     * @param result The asynchronous execution result.
     */
    public final void endExecute(AsyncResult result) {
        // Pass the result returned by beginExecute on this same callback.
        TaskRunner.waitAndThrow(ContextCallback.this, result);
    }
}
