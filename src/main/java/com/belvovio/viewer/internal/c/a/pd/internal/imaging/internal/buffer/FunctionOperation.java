/*
 * One-argument form of the DualArgOperation pattern. computeAsync passes an ActionBase to
 * ActionRunner.run, and its invoke stores the value from compute on this object with pushResult.
 * getResult must receive the handle that computeAsync returned; it runs ActionRunner.endInvoke on
 * it, then reads the value back with peekResult, cast unchecked to TResult.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class FunctionOperation<T, TResult> extends DelegateBase {
    public abstract TResult compute(T arg);

    public final IAsyncResult computeAsync(final T arg,
            AsyncCallback callback, Object state) {
        return ActionRunner.run(new ActionBase(this, callback, state) {
            @Override
            public void invoke() {
                FunctionOperation.this.pushResult(FunctionOperation.this.compute(
                        arg));
            }
        });
    }

    public final TResult getResult(IAsyncResult asyncResult) {
        ActionRunner.endInvoke(this, asyncResult);
        return (TResult) peekResult();
    }
}
