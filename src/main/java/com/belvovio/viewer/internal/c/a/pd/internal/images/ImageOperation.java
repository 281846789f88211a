/*
 * Lets a runAction step on a PixelSource be started asynchronously. scheduleAction hands
 * ActionRunner an action that calls runAction with the given source, along with the callback and
 * state, and returns the resulting IAsyncResult. submit passes this operation and an IAsyncResult
 * back to ActionRunner.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.images;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class ImageOperation extends DelegateBase {
    public abstract void runAction(PixelSource source);

    public final IAsyncResult scheduleAction(final PixelSource source, AsyncCallback callback, Object state) {
        // The anonymous action captures source, which is why the parameter is final, and passes
        // this operation, callback and state to ActionBase.
        return ActionRunner.run(new ActionBase<Object>(this, callback, state) {
            @Override
            public void execute() {
                ImageOperation.this.runAction(source);
            }
        });
    }

    public final void submit(IAsyncResult asyncResult) {
        ActionRunner.run(this, asyncResult);
    }
}
