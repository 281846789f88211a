/*
 * Base class for work that runs through TaskRunner. schedule wraps the subclass's execute in a
 * TaskAction and passes it to TaskRunner.run; the caller then gives the returned AsyncResult to
 * await.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.events2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class ActionTask extends AbstractResultTask
{

    public final AsyncResult schedule(final Object state, final ActionTaskArgs action,
                                      final ScheduledAction scheduledAction, final Object asyncState)
    {
        // The anonymous TaskAction captures state and action, and when TaskRunner invokes it, it
        // calls execute with exactly those values.
        return TaskRunner.run(new TaskAction(this, scheduledAction, asyncState)
        {
            @Override
            public void invoke()
            {
                ActionTask.this.execute(state, action);
            }
        });
    }

    public final void await(AsyncResult asyncResult)
    {
        // Pass the AsyncResult obtained from schedule on this same instance.
        TaskRunner.waitAndThrow(this, asyncResult);
    }

    public abstract void execute(Object state, ActionTaskArgs action);
}
