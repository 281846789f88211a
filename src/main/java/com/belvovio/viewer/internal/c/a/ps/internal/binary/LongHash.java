package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncWorkItem;
import com.belvovio.viewer.internal.c.a.ps.internal.async.ThreadPool;
import com.belvovio.viewer.internal.c.a.ps.runtime.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.runtime.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.runtime.TypedBase;

/**
 * Base for a two-argument operation that runs either directly through invoke or on the thread pool
 * through beginInvoke and endInvoke.
 */
public abstract class LongHash<T1, T2, TResult> extends TypedBase
{
    public abstract TResult invoke(T1 arg1, T2 arg2);

    /**
     * Begins an asynchronous operation.
     * @param value1 Field 1 value.
     * @param value2 Field 2 value.
     * @param callback The method to be called when the asynchronous
     *            operation is completed.
     * @param state A user-provided object that distinguishes this
     *            particular asynchronous request from other
     *            requests.
     * @return An {@link AsyncResult} object that represents the
     *         asynchronous operation
     */
    public final AsyncResult beginInvoke(final T1 value1, final T2 value2, AsyncCallback callback, Object state)
    {
        return ThreadPool.runAsync(new AsyncWorkItem(this, callback, state)
        {
            @Override
            public void execute()
            {
                // invoke runs inside the work item, and its return value goes to pushResult so
                // that endInvoke can read it back with peekResult.
                pushResult(invoke(value1, value2));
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
        // wrong result type fails only where the caller uses the value.
        ThreadPool.endInvoke(this, asyncResult);
        return (TResult) peekResult();
    }
}
