/*
 * Runs a subclass's compute step as a background task and hands its result back through the
 * Delegate base. runAsync schedules compute with the given input and stores its value through
 * pushResult. await passes the handle to TaskRunner.endInvoke and only then reads the stored value
 * with peekResult.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.c.a.i.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.i.internal.tasks.TaskRunner;

public abstract class AsyncTask<TResult, TInit> extends Delegate {

    public abstract TResult compute(TInit init);

    public final TaskHandle runAsync(final TInit init, AsyncCallback callback, Object state) {
        return TaskRunner.start(new TaskAction<Object>(this, callback, state) {
            @Override
            public void execute() {
                AsyncTask.this.pushResult(AsyncTask.this.compute(init));
            }
        });
    }

    public final TResult await(TaskHandle handle) {
        TaskRunner.endInvoke(this, handle);
        // The cast is unchecked; it yields whatever value was pushed through pushResult.
        return (TResult) peekResult();
    }
}
