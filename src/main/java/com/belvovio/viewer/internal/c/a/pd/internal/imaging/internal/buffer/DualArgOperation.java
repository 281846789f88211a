/*
 * Runs a two-argument computation through ActionRunner and hands back its result later.
 * computeAsync wraps compute in an ActionBase whose invoke pushes the return value onto this
 * operation object. Afterwards, getResult must be called with the handle that computeAsync
 * returned. It passes that handle to ActionRunner.endInvoke, then reads the stored value with
 * peekResult and casts it unchecked to TResult.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class DualArgOperation<T1, T2, TResult> extends DelegateBase {
    public abstract TResult compute(T1 parameter, T2 parameter1);

    public final IAsyncResult computeAsync(final T1 arg1, final T2 arg2,
            AsyncCallback callback, Object state) {
        return ActionRunner.run(new ActionBase(this, callback, state) {
            @Override
            public void invoke() {
                DualArgOperation.this.pushResult(DualArgOperation.this.compute(
                        arg1, arg2));
            }
        });
    }

    public final TResult getResult(IAsyncResult asyncResult) {
        ActionRunner.endInvoke(this, asyncResult);
        return (TResult) peekResult();
    }
}
