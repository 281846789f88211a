/*
 * Base for an action that a subclass defines in execute, which callers can run directly or hand to
 * ActionRunner. executeAsync wraps the call in an ActionBase whose invoke passes along the
 * captured state and settings, and it returns the IAsyncResult produced by ActionRunner.run.
 * attach passes this action and such a result to ActionRunner.attach.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.actions.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.actions.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class DispatchedAction extends DelegateBase {
    public abstract void execute(Object state, DrawingSettings settings);

    // Runs execute through the action runner, reporting completion to asyncCallback
    public final IAsyncResult executeAsync(final Object state, final DrawingSettings settings, AsyncCallback asyncCallback, Object asyncState) {
        return ActionRunner.run(new ActionBase(this, asyncCallback, asyncState) {
            @Override // com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.actions.ActionBase
            public void invoke() {
                DispatchedAction.this.execute(state, settings);
            }
        });
    }

    public final void attach(IAsyncResult asyncResult) {
        ActionRunner.attach(this, asyncResult);
    }
}
