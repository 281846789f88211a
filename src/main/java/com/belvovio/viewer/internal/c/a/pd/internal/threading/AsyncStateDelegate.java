/*
 * Lets invoke(state) be started through ObjectType.invokeAction, and endInvoke then passes the
 * IAsyncResult and this delegate to ObjectType.completeAction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class AsyncStateDelegate extends DelegateBase {
    public abstract void invoke(Object state);

    public final IAsyncResult beginInvoke(final Object state, AsyncCallback callback) {
        // The same state object is stored in ActionBase and, through the captured final parameter,
        // passed to invoke, so both see the one value the caller supplied.
        return ObjectType.invokeAction(new ActionBase(this, callback, state) {
            @Override
            public void execute() {
                AsyncStateDelegate.this.invoke(state);
            }
        });
    }

    public final void endInvoke(IAsyncResult result) {
        ObjectType.completeAction(this, result);
    }
}
