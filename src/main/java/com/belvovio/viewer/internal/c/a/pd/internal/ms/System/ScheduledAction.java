/*
 * Base for a task whose work, process, receives an AsyncResult. schedule wraps that call in a
 * TaskAction built from this action, the next action and a state, and returns the AsyncResult from
 * TaskRunner.run. post instead hands this and a result to TaskRunner.runDirect.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ms.System;

import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class ScheduledAction extends AbstractResultTask {
    public abstract void process(AsyncResult result);

    public final AsyncResult schedule(final AsyncResult asyncResult, final ScheduledAction next, final Object state) {
        TaskAction runner = new TaskAction(this, next, state) {
            @Override
            public void run() {
                ScheduledAction.this.process(asyncResult);
            }
        };
        return TaskRunner.run(runner);
    }

    public final void post(AsyncResult result) {
        TaskRunner.runDirect(this, result);
    }
}
