/*
 * Runs a subclass's double-valued computation through AsyncInvoker. schedule wraps computeValue in
 * an AsyncTask whose execute stores the value on this object. evaluate takes the AsyncResult that
 * schedule returned, ends that invocation, then reads the stored value back with peekResult.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psdwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncInvoker;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncTask;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.system.TypedBase;

public abstract class AsyncDoubleOperation extends TypedBase {
    public abstract double computeValue();

    public final AsyncResult schedule(AsyncCallback callback, Object state) {
        return AsyncInvoker.beginInvoke(new AsyncTask(this, callback, state) {
            @Override
            public void execute() {
                // The result is pushed through the outer instance, so the value lands in the slot
                // that evaluate reads with peekResult.
                AsyncDoubleOperation.this.pushResult(AsyncDoubleOperation.this.computeValue());
            }
        });
    }

    public final double evaluate(AsyncResult result) {
        AsyncInvoker.endInvoke(this, result);
        return (TypeHelper.castTo(peekResult(), double.class)).doubleValue();
    }
}
