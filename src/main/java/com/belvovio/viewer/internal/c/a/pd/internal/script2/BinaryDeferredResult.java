/*
 * Wraps a two-argument computation in a task that keeps its own result. schedule queues the task
 * through TaskRunner.run, and execute runs it through TaskRunner.runDirect and then returns the
 * stored value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

abstract class BinaryDeferredResult<T1, T2, TResult> extends AbstractResultTask
{
    public abstract TResult compute(T1 input1, T2 input2);

    public final AsyncResult schedule(T1 input1, T2 input2, ScheduledAction scheduledAction, Object state)
    {
        return TaskRunner.run(new TaskAction(this, scheduledAction, state) {
            @Override
            public void invoke() {
                // The anonymous action captures both inputs. The value compute returns is stored
                // on this task with pushResult, which is where execute's later peekResult reads
                // it.
                BinaryDeferredResult.this.pushResult(BinaryDeferredResult.this.compute((T1) input1, (T2) input2));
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
