package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncWorkItem;
import com.belvovio.viewer.internal.c.a.ps.internal.async.ThreadPool;
import com.belvovio.viewer.internal.c.a.ps.runtime.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.runtime.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.runtime.TypedBase;

/**
 * Base for a one-argument operation that runs either directly through invoke or on the thread pool
 * through beginInvoke and endInvoke.
 */
public abstract class OneArgOperation<T, TResult> extends TypedBase
{
    public abstract TResult invoke(T arg);

    /**
     * Begins an asynchronous operation.
     * @param value1 Value 1.
     * @param callback The method to be called when the asynchronous
     *            operation is completed.
     * @param state A user-provided object that distinguishes this
     *            particular asynchronous request from other
     *            requests.
     * @return An {@link AsyncResult} object that represents the
     *         asynchronous operation
     */
    public final AsyncResult beginInvoke(final T value1, AsyncCallback callback, Object state)
    {
        return ThreadPool.runAsync(new AsyncWorkItem(this, callback, state)
        {
            @Override
            public void execute()
            {
                // invoke runs inside the work item, and its return value goes to pushResult so
                // that endInvoke can fetch it with peekResult.
                pushResult(invoke(value1));
            }
        });
    }

    /**
     * Ends an asynchronous operation.
     * @param asyncResult The reference to the pending asynchronous
     *            request to finish.
     * @return The result.
     */
    public final TResult endInvoke(AsyncResult asyncResult)
    {
        // ThreadPool.endInvoke is called before the result is read. The cast is unchecked, so a
        // mismatched type surfaces at the caller.
        ThreadPool.endInvoke(this, asyncResult);
        return (TResult) peekResult();
    }
}
