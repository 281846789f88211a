/*
 * Lets a parameterless invoke() be started through ObjectType.invokeAction. beginInvoke wraps the
 * call in an ActionBase that also carries this delegate, the callback and the state. endInvoke
 * passes the returned IAsyncResult back to ObjectType.completeAction together with this delegate.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class AsyncDelegate extends DelegateBase {
    public abstract void invoke();

    public final IAsyncResult beginInvoke(AsyncCallback callback, Object state) {
        return ObjectType.invokeAction(new ActionBase(this, callback, state) {
            @Override
            public void execute() {
                AsyncDelegate.this.invoke();
            }
        });
    }

    public final void endInvoke(IAsyncResult result) {
        ObjectType.completeAction(this, result);
    }
}
