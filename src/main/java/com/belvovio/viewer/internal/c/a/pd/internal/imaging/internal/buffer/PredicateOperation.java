/*
 * Wraps a boolean test so it can run through ActionRunner. testAsync passes an ActionBase to
 * ActionRunner.run, and its invoke stores the autoboxed test result on this object with
 * pushResult.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class PredicateOperation<T> extends DelegateBase {
    public abstract boolean test(T arg);

    public final IAsyncResult testAsync(final T arg, AsyncCallback callback, Object state) {
        return ActionRunner.run(new ActionBase(this, callback, state) {
            @Override
            public void invoke() {
                PredicateOperation.this.pushResult(
                        PredicateOperation.this.test(
                                arg));
            }
        });
    }

    public final boolean getResult(IAsyncResult asyncResult) {
        ActionRunner.endInvoke(this, asyncResult);
        // The stored value is an Object, so it is cast back to Boolean through TypeHelper and then
        // unboxed. endInvoke runs first, using the handle that testAsync returned.
        return TypeHelper.cast(peekResult(), boolean.class).booleanValue();
    }
}
