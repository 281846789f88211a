/*
 * Runs a subclass's two-argument onInvoke through TaskRunner. beginInvoke wraps the call in a
 * TaskAction and returns the AsyncResult from TaskRunner.run, and endInvoke later passes that
 * result, with this task, to TaskRunner.waitAndThrow.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class AsyncBiAction extends AbstractResultTask {
    public abstract void onInvoke(final Object state, final BiCallback callback);

    public final AsyncResult beginInvoke(Object state, BiCallback callback, ScheduledAction scheduled, Object asyncState) {
        // asyncState goes to the TaskAction, while state and callback are captured by the
        // anonymous class and reach onInvoke only when run executes.
        return TaskRunner.run(new TaskAction(this, scheduled, asyncState) {
            @Override
            public void run() {
                AsyncBiAction.this.onInvoke(state, callback);
            }
        });
    }

    public final void endInvoke(AsyncResult asyncResult) {
        TaskRunner.waitAndThrow(this, asyncResult);
    }
}
