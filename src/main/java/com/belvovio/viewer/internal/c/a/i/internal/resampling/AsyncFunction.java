/*
 * Runs a one-argument function on a task runner and hands its value back later. beginInvoke starts
 * a TaskAction whose run() calls invoke and stores the value with pushResult. endInvoke waits on
 * the handle returned by beginInvoke, then reads that value back with peekResult, so it must be
 * given that handle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.core.api.imaging.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.api.imaging.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public abstract class AsyncFunction<T, TResult> extends Delegate {

    public abstract TResult invoke(T input);

    public final TaskHandle beginInvoke(final T input, AsyncCallback callback, Object state) {
        return TaskRunner.start(new TaskAction(this, callback, state) {
            @Override
            public void run() {
                AsyncFunction.this.pushResult(AsyncFunction.this.invoke(input));
            }
        });
    }

    public final TResult endInvoke(TaskHandle asyncState) {
        TaskRunner.waitFor(this, asyncState);
        // The cast is unchecked. It returns whatever run() stored for this delegate.
        return (TResult) peekResult();
    }
}
