/*
 * Base for a computation of TResult from TInit that can run on the calling thread through process
 * or as an AsyncExecutor work item through processAsync. The work item stores the outcome with
 * pushResult. awaitResult calls AsyncExecutor.await on the handle and then reads the stored value
 * with peekResult, so it needs the handle that processAsync returned.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.threading.AsyncExecutor;
import com.belvovio.viewer.internal.c.a.ps.internal.threading.AsyncWorkItem;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.system.TypedBase;

public abstract class ResamplingTask<TResult, TInit> extends TypedBase {
    public abstract TResult process(final TInit init);

    public final AsyncResult processAsync(final TInit init, AsyncCallback callback, Object state) {
        return AsyncExecutor.submit(new AsyncWorkItem(this, callback, state) {
            @Override
            public void execute() {
                ResamplingTask.this.pushResult(ResamplingTask.this.process(init));
            }
        });
    }

    public final TResult awaitResult(AsyncResult asyncResult) {
        AsyncExecutor.await(this, asyncResult);
        // The unchecked cast relies on the stored value being the one process returned.
        return (TResult) peekResult();
    }
}
