/*
 * An abstract action with no arguments and no result that can run directly through execute or
 * asynchronously. schedule wraps execute in an ActionBase with the caller's callback and state and
 * passes it to ActionRunner. await waits through ActionRunner on the IAsyncResult that schedule
 * returned.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;

public abstract class ScheduledAction extends DelegateBase {

    public abstract void execute();

    public final IAsyncResult schedule(final AsyncCallback callback, final Object state) {
        return ActionRunner.schedule(new ActionBase(this, callback, state) {
            @Override
            public void invoke() {
                ScheduledAction.this.execute();
            }
        });
    }

    public final void await(IAsyncResult asyncResult) {
        ActionRunner.await(this, asyncResult);
    }
}
