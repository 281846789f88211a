package com.belvovio.viewer.internal.c.a.pd.internal.callbacks;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

/**
 * A callback that is invoked with a state object and a callback state.
 */
public abstract class StateCallback extends AbstractResultTask {
    /**
     * The callback to be invoked with the state.
     * 
     * @param state The state object.
     * @param callbackState The callback state.
     */
    public abstract void invoke(Object state, CallbackState callbackState);

    /**
     * Begins the invocation asynchronously.
     * 
     * @param state The state object.
     * @param callbackState The callback state.
     * @param callback The callback to run on completion.
     * @param callerState The caller state.
     */
    public final AsyncResult beginInvoke(final Object state, final CallbackState callbackState, ScheduledAction callback
            , Object callerState) {
        // invoke runs on TaskRunner; state and callbackState are captured for the task, and this
        // callback, the completion action and callerState go to the TaskAction.
        return TaskRunner.run(new TaskAction(this, callback, callerState) {
            @Override
            public void run() {
                StateCallback.this.invoke(state, callbackState);
            }
        });
    }

    /**
     * Ends a previous invocation.
     * 
     * @param result The asynchronous result.
     */
    public final void endInvoke(AsyncResult result) {
        // Pass the result returned by beginInvoke on this same callback.
        TaskRunner.waitAndThrow(StateCallback.this, result);
    }
}
