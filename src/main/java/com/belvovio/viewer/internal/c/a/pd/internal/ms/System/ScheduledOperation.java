/*
 * Works like ScheduledAction, except that process takes a state object and a Continuation.
 * schedule captures both in a TaskAction that also carries the next action and its state, submits
 * it through TaskRunner.run and returns the resulting AsyncResult. post passes this and a result
 * to TaskRunner.runDirect.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ms.System;

import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class ScheduledOperation extends AbstractResultTask {
    public abstract void process(Object state, Continuation continuation);

    public final AsyncResult schedule(final Object state, final Continuation continuation, final ScheduledAction next, final Object nextState) {
        TaskAction runner = new TaskAction(this, next, nextState) {
            @Override
            public void run() {
                ScheduledOperation.this.process(state, continuation);
            }
        };
        return TaskRunner.run(runner);
    }

    public final void post(AsyncResult result) {
        TaskRunner.runDirect(this, result);
    }
}
