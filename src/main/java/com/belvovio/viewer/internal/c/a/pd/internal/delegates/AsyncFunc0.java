/*
 * Runs a no-argument function asynchronously and returns its value. The TaskAction built in
 * beginInvoke stores invoke's result on this instance via pushResult. After
 * TaskRunner.waitAndThrow, endInvoke reads that value back with peekResult, so both calls depend
 * on the same object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.delegates;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class AsyncFunc0<TResult> extends AbstractResultTask {

    public abstract TResult invoke();

    public AsyncResult beginInvoke(ScheduledAction callback, Object state) {
        TaskAction action = new TaskAction(this, callback, state) {
            @Override
            public void execute() {
                // The function's return value is pushed onto this instance, where endInvoke later
                // finds it.
                AsyncFunc0.this.pushResult(AsyncFunc0.this.invoke());
            }
        };
        return TaskRunner.run(action);
    }

    public TResult endInvoke(AsyncResult asyncResult) {
        TaskRunner.waitAndThrow(this, asyncResult);
        return (TResult) peekResult();
    }
}
