/*
 * Wraps an execute(sender, context) callback so it can be called directly or scheduled: start
 * hands a TaskAction carrying the callback and state to TaskRunner.run, and complete waits on a
 * result through TaskRunner.waitAndThrow. Command2 subclasses it to forward to validateParameter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

abstract class ParameterHandler extends AbstractResultTask {

    public abstract void execute(Object sender, ExecutionContext executionContext);

    public final AsyncResult start(final Object sender, final ExecutionContext executionContext, ScheduledAction callback, Object state) {

        return TaskRunner.run(new TaskAction(this, callback, state) {
            @Override
            public void execute() {
                ParameterHandler.this.execute(sender, executionContext);
            }
        });
    }

    public final void complete(AsyncResult result) {
        TaskRunner.waitAndThrow(this, result);
    }

}
