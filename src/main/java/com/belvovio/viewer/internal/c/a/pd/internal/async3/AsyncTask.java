/*
 * Subclasses put their work in execute, and continueWith schedules that call through
 * TaskRunner.run as a TaskAction built from this task, a ScheduledAction and a user state. It
 * returns the AsyncResult that TaskRunner.run gives back. invokeOn hands this task and such a
 * result to TaskRunner.waitAndThrow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

//Base for operations whose work is done by execute(...), run as a scheduled task through TaskRunner.

public abstract class AsyncTask extends AbstractResultTask {

    /**
     * Receives, unchanged, the state and callback passed to continueWith, and is called from the
     * scheduled action's run() rather than directly by continueWith.
     */
    public abstract void execute(Object iAsyncResult, GradientStopComparator iAsyncCallback);

    public final AsyncResult continueWith(final Object asyncState, final GradientStopComparator callback,
                                          ScheduledAction action, Object userState) {
        // The anonymous TaskAction captures asyncState and callback, while action and userState go
        // only to the TaskAction constructor.
        return TaskRunner.run(new TaskAction(this, action, userState) {
            @Override
            public void run() {
                AsyncTask.this.execute(asyncState, callback);
            }
        });
    }

    public final void invokeOn(AsyncResult asyncResult) {
        TaskRunner.waitAndThrow(this, asyncResult);
    }
}
