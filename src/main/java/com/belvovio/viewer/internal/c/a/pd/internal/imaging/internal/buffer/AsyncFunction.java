package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.async.ActionBase;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.async.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

/**
 * Represents an asynchronous operation which produces a result at some point in
 * the future.
 */
public abstract class AsyncFunction<TResult, T> extends DelegateBase {

    /**
     * Computes the result for the given input.
     */
    public abstract TResult compute(T input);

    /**
     * Starts computing the function asynchronously.
     *
     * @param input Input argument to AsyncFunction.Compute
     */
    public final IAsyncResult beginCompute(T input, AsyncCallback callback, Object state) {
        // The computed value is passed on through pushResult on this delegate. endCompute later
        // reads it back from there.
        return ActionRunner.execute(new ActionBase(this, callback, state) {
            @Override
            public void run() {
                AsyncFunction.this.pushResult(AsyncFunction.this.compute(input));
            }
        });
    }

    /**
     * Returns result of asynchronous function.
     *
     * @return Result of AsyncFunction.Compute.
     */
    public final TResult endCompute(IAsyncResult asyncResult) {
        // The result is taken from this delegate, not from asyncResult. endCompute therefore pairs
        // with a beginCompute on the same instance.
        ActionRunner.execute(this, asyncResult);
        return (TResult) this.peekResult();
    }
}
