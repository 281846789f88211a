/*
 * Runs a one-argument function asynchronously. beginInvoke hands a TaskAction to TaskRunner.run,
 * and that action stores invoke's return value on this instance through pushResult. endInvoke
 * first calls TaskRunner.waitAndThrow and then casts peekResult to TResult.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.delegates;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class AsyncFunc1<T0, TResult> extends AbstractResultTask {

    public abstract TResult invoke(T0 param1);

    public AsyncResult beginInvoke(final T0 param1, ScheduledAction callback, Object state) {
        TaskAction action = new TaskAction(this, callback, state) {
            @Override
            public void execute() {
                // execute passes the kept argument to invoke and sends its return value straight
                // to pushResult.
                AsyncFunc1.this.pushResult(AsyncFunc1.this.invoke(param1));
            }
        };
        return TaskRunner.run(action);
    }

    public TResult endInvoke(AsyncResult asyncResult) {
        TaskRunner.waitAndThrow(this, asyncResult);
        return (TResult) peekResult();
    }
}
