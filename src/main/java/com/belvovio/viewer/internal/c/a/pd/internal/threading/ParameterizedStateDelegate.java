/*
 * Same pattern as a one-argument delegate: beginInvoke runs invoke(_state) through ActionRunner as
 * an ActionBase carrying the callback and a separate callback state, and endInvoke passes the
 * returned IAsyncResult back to ActionRunner. _state is the delegate's argument, while state
 * belongs to the async call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p791.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p791.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class ParameterizedStateDelegate extends DelegateBase {
    public abstract void invoke(Object _state);

    public final IAsyncResult beginInvoke(final Object _state, AsyncCallback callback, Object state) {
        return ActionRunner.run(new ActionBase(this, callback, state) {
            @Override
            public void execute() {
                ParameterizedStateDelegate.this.invoke(_state);
            }
        });
    }

    public final void endInvoke(IAsyncResult result) {
        ActionRunner.run(this, result);
    }
}
