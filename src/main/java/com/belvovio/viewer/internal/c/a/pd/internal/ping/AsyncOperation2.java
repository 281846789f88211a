/*
 * Works the same begin/end way as the Callback-based operation, but execute takes an
 * AsyncCallback. beginExecute builds a TaskAction from this operation, the scheduler and
 * asyncState, runs it through TaskRunner and returns the AsyncResult. endExecute passes that
 * result, with this operation, to TaskRunner.waitAndThrow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class AsyncOperation2 extends AbstractResultTask
{
    public abstract void execute(Object result, AsyncCallback callback);

    public final AsyncResult beginExecute(
            final Object state,
            final AsyncCallback callback,
            ScheduledAction scheduler,
            Object asyncState
    )
    {
        return TaskRunner.run(new TaskAction(this, scheduler, asyncState)
        {
            @Override
            public void invoke()
            {
                // invoke forwards the captured state and callback unchanged, and execute receives
                // state under its parameter name result.
                AsyncOperation2.this.execute(state, callback);
            }
        });
    }

    public final void endExecute(AsyncResult result)
    {
        TaskRunner.waitAndThrow(this, result);
    }
}
