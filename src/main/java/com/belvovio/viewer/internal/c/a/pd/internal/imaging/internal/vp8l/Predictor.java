/*
 * Wraps one prediction function in an asynchronous begin/end pair. beginPredict schedules a task
 * through ActionRunner that calls predict and stores the result on this delegate with pushResult.
 * endPredict blocks until that task finishes and reads the stored result back as an int. It must
 * therefore be called on the same instance after the matching beginPredict.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.vp8l;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.actions.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.actions.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

abstract class Predictor extends DelegateBase {
    public final IAsyncResult beginPredict(int currentValue, int[] pixels, int index, AsyncCallback callback,
            Object state) {
        return ActionRunner.run(new ActionBase<AsyncCallback>(this, callback, state) {
            @Override
            public void execute() {
                Predictor.this.pushResult(Predictor.this.predict(currentValue, pixels, index));
            }
        });
    }

    public final int endPredict(IAsyncResult asyncResult) {
        ActionRunner.waitFor(this, asyncResult);
        return TypeHelper.cast(peekResult(), int.class);
    }

    public abstract int predict(int currentValue, int[] pixels, int index);
}
