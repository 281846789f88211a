/*
 * Wraps a no-argument computation in a task that keeps its own result. schedule queues the task
 * through TaskRunner.run, and execute runs it through TaskRunner.runDirect and then returns what
 * was stored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

abstract class DeferredResult<TResult> extends AbstractResultTask
{
    public abstract TResult compute();

    public final AsyncResult schedule(ScheduledAction scheduledAction, Object state)
    {
        return TaskRunner.run(new TaskAction(this, scheduledAction, state) {
            @Override
            public void invoke() {
                // pushResult stores the computed value on this task, and execute reads it back
                // with peekResult and casts it to TResult.
                DeferredResult.this.pushResult(DeferredResult.this.compute());
            }
        });
    }


    @SuppressWarnings("unchecked")
    public final TResult execute(AsyncResult asyncResult)
    {
        TaskRunner.runDirect(this, asyncResult);
        return (TResult)peekResult();
    }
}
