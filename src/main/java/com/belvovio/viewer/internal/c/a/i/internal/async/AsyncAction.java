package com.belvovio.viewer.internal.c.a.i.internal.async;

import com.belvovio.viewer.internal.core.api.common.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.api.common.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

/**
 * The class represents an asynchronous action.
 */
public abstract class AsyncAction extends Delegate {
    /**
     * Runs on the task started by beginInvoke and receives the sender and args captured when the
     * task was started.
     */
    public abstract void onCompleted(Object sender, AsyncResult args);

    /**
     * Starts a task that calls {@link #onCompleted(Object, AsyncResult)} with the given sender and arguments.
     *
     * @param sender     The sender of the event (Object)
     * @param args       An object AsyncResult or derived that contains application defined argument or result (Exception or impacted object).
     * @param callback   The method that should be call at the end of the execution.
     * @param asyncState An optional object passed along with the task.
     * @return Represent the task.
     */
    public final TaskHandle beginInvoke(final Object sender, final AsyncResult args,
                                        final AsyncCallback callback, final Object asyncState) {
        // The anonymous TaskAction keeps this delegate, the callback and asyncState; sender and
        // args are captured as final locals and passed to onCompleted only when the task runs.
        return TaskRunner.beginInvoke(new TaskAction(this, callback, asyncState) {
            @Override
            public void invoke() {
                onCompleted(sender, args);
            }
        });
    }

    /**
     * Passes the task started by {@link #beginInvoke} back to the task runner.
     *
     * @param task The representation of the task.
     */
    public final void execute(TaskHandle task) {
        // Hands the task back to TaskRunner.endInvoke together with this delegate, pairing it with
        // the earlier beginInvoke.
        TaskRunner.endInvoke(this, task);
    }
}
