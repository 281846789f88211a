/*
 * An abstract two-argument comparison that can run directly through compare or asynchronously.
 * schedule wraps a call to compare in an ActionBase, together with the caller's callback and
 * state, and hands it to ActionRunner. await then waits on the returned IAsyncResult and reads the
 * value back. The result moves through the inherited pushResult on the scheduled side and
 * peekResult after the wait.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;

public abstract class ComparisonOperation<T> extends DelegateBase {

    public abstract int compare(T a, T b);

    public final IAsyncResult schedule(final T a, final T b, AsyncCallback callback, Object state) {
        return ActionRunner.schedule(new ActionBase(this, callback, state) {
            @Override
            public void invoke() {
                ComparisonOperation.this.pushResult(ComparisonOperation.this.compare(a, b));
            }
        });
    }

    /**
     * Call this only after schedule on this same instance, since the value read is the one its
     * invoke pushed. TypeHelper converts that value to int.
     */
    public final int await(IAsyncResult asyncResult) {
        ActionRunner.await(this, asyncResult);
        return TypeHelper.convert(peekResult(), int.class);
    }
}
