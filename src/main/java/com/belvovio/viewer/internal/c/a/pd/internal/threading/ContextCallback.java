/*
 * Abstract delegate whose invoke receives a caller-supplied state object. scheduleCallback wraps
 * invoke in an ActionBase carrying the callback and async state, passes it to ActionRunner.execute
 * and returns its IAsyncResult; runIn passes this delegate with an existing result to
 * ActionRunner.execute.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.async.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.async.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class ContextCallback extends DelegateBase {
    public abstract void invoke(Object state);

    public final IAsyncResult scheduleCallback(final Object state, final AsyncCallback callback, final Object asyncState) {
        return ActionRunner.execute(new ActionBase(this, callback, asyncState) {
            @Override
            public void run() {
                ContextCallback.this.invoke(state);
            }
        });
    }

    public final void runIn(final IAsyncResult asyncResult) {
        ActionRunner.execute(this, asyncResult);
    }
}
