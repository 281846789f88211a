/*
 * Runs a two-argument void operation asynchronously. Subclasses supply invoke; beginInvoke wraps
 * that call, with its arguments, in a TaskAction given to TaskRunner.run; endInvoke passes the
 * returned AsyncResult to TaskRunner.waitAndThrow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.delegates;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class AsyncAction2<T0, T1> extends AbstractResultTask {

    public abstract void invoke(T0 param1, T1 param2);

    public AsyncResult beginInvoke(final T0 param1, final T1 param2, ScheduledAction callback, Object state) {
        // The task is bound to this instance, the callback and the caller's state, and it keeps
        // both arguments so invoke can run later.
        TaskAction action = new TaskAction(this, callback, state) {
            @Override
            public void execute() {
                AsyncAction2.this.invoke(param1, param2);
            }
        };
        return TaskRunner.run(action);

    }

    public void endInvoke(AsyncResult asyncResult) {
        TaskRunner.waitAndThrow(this, asyncResult);
    }
}
