/*
 * Runs a subclass's compute on TaskRunner and hands its result back: scheduleAsync wraps compute
 * in a TaskAction that stores the value with pushResult, and waitForResult, given the AsyncResult
 * scheduleAsync returned, waits through TaskRunner.waitAndThrow before reading it with peekResult
 * and casting it to TResult.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class ResultTask<TResult> extends AbstractResultTask {


    public abstract TResult compute();

    public final AsyncResult scheduleAsync(ScheduledAction completion, Object state) {
        return TaskRunner.run(new TaskAction(this, completion, state) {
            @Override
            public void execute() {
                ResultTask.this.pushResult(ResultTask.this.compute());
            }
        });
    }

    public final TResult waitForResult(AsyncResult result) {
        TaskRunner.waitAndThrow(this, result);
        return (TResult) peekResult();
    }

}
