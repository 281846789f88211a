/*
 * Base for delegates that take one object argument. beginInvoke wraps invoke(obj) in an ActionBase
 * carrying the callback and state, passes it to ActionRunner.run and returns the IAsyncResult;
 * endInvoke hands that result back to ActionRunner to complete the call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p791.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p791.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class ParameterizedDelegate extends DelegateBase {
    public abstract void invoke(Object obj);

    public final IAsyncResult beginInvoke(final Object obj, AsyncCallback callback, Object state) {
        return ActionRunner.run(new ActionBase(this, callback, state) {
            @Override
            public void execute() {
                ParameterizedDelegate.this.invoke(obj);
            }
        });
    }

    public final void endInvoke(IAsyncResult result) {
        ActionRunner.run(this, result);
    }
}
