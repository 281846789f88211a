/*
 * Wraps a subclass's boolean evaluate() so it can be run through ActionRunner: schedule packages
 * evaluation into an action that stores the outcome with pushResult, and execute runs against an
 * IAsyncResult and reads the stored value back with peekResult.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.delegates.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class ResultOperation extends DelegateBase {
    public abstract boolean evaluate();

    public final IAsyncResult schedule(AsyncCallback callback, Object state) {
        return ActionRunner.run(new ActionBase(this, callback, state) {
            @Override
            public void invoke() {
                ResultOperation.this.pushResult(ResultOperation.this.evaluate());
            }
        });
    }

    /**
     * The value is read only after ActionRunner.run returns, so this relies on that run having
     * pushed a result.
     */
    public final boolean execute(IAsyncResult result) {
        ActionRunner.run(this, result);
        return (boolean) peekResult();
    }
}
