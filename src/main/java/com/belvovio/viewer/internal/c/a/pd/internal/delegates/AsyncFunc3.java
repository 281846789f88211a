/*
 * Runs a three-argument function asynchronously. beginInvoke wraps the call in a TaskAction
 * started by TaskRunner.run, and execute stores invoke's return value via pushResult. endInvoke
 * calls TaskRunner.waitAndThrow before it returns peekResult cast to TResult.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.delegates;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class AsyncFunc3<T0, T1, T2, TResult> extends AbstractResultTask {

    public abstract TResult invoke(T0 param1, T1 param2, T2 param3);

    public AsyncResult beginInvoke(final T0 param1, final T1 param2, final T2 param3, ScheduledAction callback, Object state) {
        TaskAction action = new TaskAction(this, callback, state) {
            @Override
            public void execute() {
                // The three kept arguments go to invoke, and its result is stored on the enclosing
                // instance for endInvoke.
                AsyncFunc3.this.pushResult(AsyncFunc3.this.invoke(param1, param2, param3));
            }
        };
        return TaskRunner.run(action);
    }

    public TResult endInvoke(AsyncResult asyncResult) {
        TaskRunner.waitAndThrow(this, asyncResult);
        return (TResult) peekResult();
    }
}
