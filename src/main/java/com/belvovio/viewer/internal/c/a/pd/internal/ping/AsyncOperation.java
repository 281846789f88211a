/*
 * Runs the abstract execute step through TaskRunner as a begin/end pair. beginExecute wraps
 * execute in a TaskAction built from this operation, the scheduler and asyncState, and returns
 * TaskRunner's AsyncResult. endExecute hands that result back to TaskRunner.waitAndThrow together
 * with this operation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class AsyncOperation extends AbstractResultTask
{
    public abstract void execute(Object result, Callback callback);

    public final AsyncResult beginExecute(
            final Object state,
            final Callback callback,
            ScheduledAction scheduler,
            Object asyncState
    )
    {
        return TaskRunner.run(new TaskAction(this, scheduler, asyncState)
        {
            @Override
            public void invoke()
            {
                // The state argument reaches execute as its first parameter, named result; state
                // and callback are both captured from beginExecute's final parameters.
                AsyncOperation.this.execute(state, callback);
            }
        });
    }

    public final void endExecute(AsyncResult result)
    {
        TaskRunner.waitAndThrow(this, result);
    }
}
