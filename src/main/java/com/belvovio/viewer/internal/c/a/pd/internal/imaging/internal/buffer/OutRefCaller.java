/*
 * Wraps an invoke call that fills a long array output parameter so it can run through
 * ActionRunner. invokeAsync stores the array as an out parameter after invoke returns.
 * awaitResult, given that call's IAsyncResult, waits and hands the value back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.async.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.async.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class OutRefCaller extends DelegateBase {
    public abstract void invoke(long[] u, long e);

    public final IAsyncResult invokeAsync(final long[] u, final long e, AsyncCallback asyncCallback, Object asyncState) {
        final OutRefCaller delegate = this;
        return ActionRunner.run(new ActionBase<Object>(this, asyncCallback, asyncState) {
            @Override
            public void execute() {
                delegate.invoke(u, e);
                delegate.pushOutRefParams(new Object[]{u});
            }
        });
    }

    public final void awaitResult(long[] u, IAsyncResult asyncResult) {
        ActionRunner.waitFor(this, asyncResult);
        // After the wait, the first element of the stored array is copied into the caller's array,
        // so u needs at least one slot.
        u[0] = ((long[]) peekOutRefParam(0))[0];
    }
}
