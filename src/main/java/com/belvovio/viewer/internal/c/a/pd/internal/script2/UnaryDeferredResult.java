/*
 * Wraps a one-argument computation in a task that keeps its own result. schedule queues the task
 * through TaskRunner.run, and execute runs it through TaskRunner.runDirect and then returns what
 * was stored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

abstract class UnaryDeferredResult<T, TResult> extends AbstractResultTask
{
    public abstract TResult compute(T input);

    public final AsyncResult schedule(T input, ScheduledAction scheduledAction, Object state)
    {
        return TaskRunner.run(new TaskAction(this, scheduledAction, state) {
            @Override
            public void invoke() {
                // The input is captured from schedule's parameter. pushResult stores compute's
                // value on this task so that execute can return it through peekResult.
                UnaryDeferredResult.this.pushResult(UnaryDeferredResult.this.compute((T) input));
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
