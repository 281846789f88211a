package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.core.api.imaging.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.api.imaging.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public abstract class AsyncBinaryFunction<T1, T2, TResult> extends Delegate {

    public abstract TResult invoke(T1 a1, T2 a2);

    /**
     * Calls the function asynchronously.
     *
     * @return The handle of the asynchronous operation.
     */
    public final TaskHandle beginInvoke(final T1 a1, final T2 a2, AsyncCallback callback, Object state) {
        // The task calls invoke with the captured arguments and stores the return value via
        // pushResult, where endInvoke reads it back.
        return TaskRunner.start(new TaskAction(this, callback, state) {
            @Override
            public void run() {
                AsyncBinaryFunction.this.pushResult(AsyncBinaryFunction.this.invoke(a1, a2));
            }
        });
    }

    /**
     * Waits for the asynchronous operation to finish.
     *
     * @param asyncState The unique async handle which contains the state of the asynchronous
     *                   operation.
     * @return The value returned by the function.
     */
    public final TResult endInvoke(TaskHandle asyncState) {
        // Waits on asyncState before reading, so peekResult sees the value the task pushed; the
        // cast below is unchecked.
        TaskRunner.waitFor(this, asyncState);
        return (TResult) peekResult();
    }
}
