/*
 * Lets invoke(state, timedOut) be started through ObjectType.invokeAction, with endInvoke passing
 * the IAsyncResult and this delegate to ObjectType.completeAction; WaitCallbackTask calls invoke
 * directly instead.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class AsyncTimedDelegate extends DelegateBase {
    public abstract void invoke(Object state, boolean timedOut);

    public final IAsyncResult beginInvoke(final Object state, final boolean timedOut, AsyncCallback callback) {
        // timedOut is fixed when beginInvoke is called and captured by execute(), while state goes
        // both to ActionBase and to invoke.
        return ObjectType.invokeAction(new ActionBase(this, callback, state) {
            @Override
            public void execute() {
                AsyncTimedDelegate.this.invoke(state, timedOut);
            }
        });
    }

    public final void endInvoke(IAsyncResult result) {
        ObjectType.completeAction(this, result);
    }
}
