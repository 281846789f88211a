/*
 * Lets a subclass's invoke(sender, args) run either directly or through ActionRunner: beginInvoke
 * wraps the call in an ActionBase that carries the callback and state object, and returns the
 * IAsyncResult that ActionRunner.run gives back. endInvoke passes that result, with this instance,
 * to ActionRunner.end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class DeferredAction extends DelegateBase {
    public abstract void invoke(Object sender, NodeRecord args);

    public final IAsyncResult beginInvoke(final Object sender, final NodeRecord args, AsyncCallback callback, Object object) {
        return ActionRunner.run(new ActionBase(this, callback, object) {
            @Override
            public void execute() {
                // The qualified DeferredAction.this is needed because, inside the anonymous
                // ActionBase, a plain invoke would be looked up on ActionBase first.
                DeferredAction.this.invoke(sender, args);
            }
        });
    }

    public final void endInvoke(IAsyncResult result) {
        ActionRunner.end(this, result);
    }
}
