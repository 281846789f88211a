/*
 * Runs compute asynchronously through ActionRunner and hands back its result. createTask starts an
 * action that stores the result of compute with pushResult. run must then be given the returned
 * IAsyncResult; it completes the call through endInvoke and returns the stored value from
 * peekResult, cast to TResult.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.async.ActionBase;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.async.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;

public abstract class TaskOperation<TResult, TInit> extends DelegateBase {
    public abstract TResult compute(TInit init);

    public final IAsyncResult createTask(final TInit init, AsyncCallback callback, Object asyncState) {
        return ActionRunner.beginInvoke(new ActionBase<Object>(this, callback, asyncState) {
            @Override
            public void execute() {
                TaskOperation.this.pushResult(TaskOperation.this.compute(init));
            }
        });
    }

    public final TResult run(IAsyncResult asyncResult) {
        ActionRunner.endInvoke(this, asyncResult);
        return (TResult) peekResult();
    }
}
