/*
 * Lets invoke(state, context) be started through ObjectType.invokeAction, and endInvoke hands the
 * IAsyncResult back to ObjectType.completeAction together with this delegate.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class AsyncHandleDelegate extends DelegateBase {
    public abstract void invoke(Object state, WaitContext context);

    public final IAsyncResult beginInvoke(final Object state, final WaitContext context, AsyncCallback callback, Object asyncState) {
        // ActionBase is given asyncState, not state; state and context reach invoke only through
        // the final parameters that the anonymous execute() captures.
        return ObjectType.invokeAction(new ActionBase(this, callback, asyncState) {
            @Override
            public void execute() {
                AsyncHandleDelegate.this.invoke(state, context);
            }
        });
    }

    public final void endInvoke(IAsyncResult result) {
        ObjectType.completeAction(this, result);
    }
}
