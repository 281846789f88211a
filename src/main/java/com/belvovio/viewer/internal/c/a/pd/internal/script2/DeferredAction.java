/*
 * Abstract task whose subclasses supply a two-argument execute; schedule hands it to
 * TaskRunner.run inside a TaskAction whose invoke forwards the captured arguments, while dispatch
 * passes the task itself with a state object to TaskRunner.runDirect.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script2;

import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;

abstract class DeferredAction<T1, T2> extends AbstractResultTask {
    public abstract void execute(T1 data1, T2 data2);

    public final AsyncResult schedule(final T1 data1, final T2 data2, ScheduledAction result, Object action) {
        // The final parameters are captured by the anonymous action, so execute receives exactly
        // the values given to schedule whenever invoke runs.
        return TaskRunner.run(new TaskAction(this, result, action) {
            @Override
            public void invoke() {
                DeferredAction.this.execute(data1, data2);
            }
        });
    }

    public final void dispatch(AsyncResult state) {
        TaskRunner.runDirect(this, state);
    }
}
