/*
 * Base for actions run through TaskRunner: schedule wraps the subclass's execute, with its state
 * and operation, in a TaskAction and returns TaskRunner's AsyncResult, and enqueue hands such a
 * result back to TaskRunner.waitAndThrow together with this action.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

/**
 * Represents an asynchronous deferred operation.
 */
public abstract class DeferredAction extends AbstractResultTask
{
    public abstract void execute(Object state, Operation operation);

    /**
     * The anonymous TaskAction captures state and operation, which is why both are final;
     * scheduled and target go only to the TaskAction constructor.
     */
    public final AsyncResult schedule(final Object state, final Operation operation, ScheduledAction scheduled, Object target)
    {
        return TaskRunner.run(new TaskAction(this, scheduled, target)
        {
            @Override
            public void invoke()
            {
                DeferredAction.this.execute(state, operation);
            }
        });
    }

    public final void enqueue(AsyncResult result)
    {
        TaskRunner.waitAndThrow(this, result);
    }

}
