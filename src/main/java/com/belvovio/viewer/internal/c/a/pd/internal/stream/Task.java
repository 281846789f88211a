/*
 * Abstract unit of work whose subclasses supply execute. schedule wraps the task in a TaskAction,
 * starts it through TaskRunner and returns the AsyncResult, and invoke passes that result to
 * TaskRunner.waitAndThrow together with this task.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stream;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class Task extends AbstractResultTask {
    public abstract void execute();

    public final AsyncResult schedule(final ScheduledAction scheduledAction, Object state) {
        // The anonymous TaskAction receives the action and state and forwards its own execute to
        // this task's execute.
        return TaskRunner.run(new TaskAction(this, scheduledAction, state) {
            @Override
            public void execute() {
                Task.this.execute();
            }
        });
    }

    public final void invoke(AsyncResult asyncResult) {
        TaskRunner.waitAndThrow(this, asyncResult);
    }

}
