package com.belvovio.viewer.internal.c.a.ps.internal.array;

import com.belvovio.viewer.internal.c.a.ps.internal.lang.Operators;
import com.belvovio.viewer.internal.c.a.ps.internal.tasks.AsyncRunner;
import com.belvovio.viewer.internal.c.a.ps.internal.tasks.AsyncTask;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.system.TypedBase;

/**
 * Provides base functionality for custom, strongly typed comparison of values.
 *
 * @param <T> type of comparable elements.
 */
public abstract class AsyncComparer<T> extends TypedBase {
    /**
     * Compares two comparable values and returns an integer that indicates their relative position in the sort order.
     *
     * @param a The first object.
     * @param b The second object.
     * @return A 32-bit signed integer that indicates the relative position of a and b in the sort order, as shown in the
     * following table.<p>
     * Less than zero <p>  a is less than b.<p>
     * Zero <p>  a equal b.<p>
     * Greater than zero <p>  a is greater than b.
     */
    public abstract int compare(T a, T b);

    /**
     * Provides asynchronous comparison of two values.
     *
     * @param a        The first object
     * @param b        The second object
     * @param callback An optional asynchronous callback, to be called when the compare is complete
     * @param state    A user-provided object that distinguishes this particular asynchronous compare request from other
     *                 requests or null
     * @return Asynchronous result object which is needed for subsequential {@code endCompare} call to obtain a result.
     */
    public final AsyncResult beginCompare(T a, T b, AsyncCallback callback, Object state) {
        // The comparison runs through AsyncRunner, and its value is stored on this comparer with
        // pushResult instead of being returned. endCompare reads it from there.
        return AsyncRunner.beginInvoke(new AsyncTask(this, callback, state) {
            @Override
            public void invoke() {
                AsyncComparer.this.pushResult(AsyncComparer.this.compare(a, b));
            }
        });
    }

    /**
     * Terminates asynchronous comparison started with call to {@code beginCompare} by waiting for it to complete.
     *
     * @param asyncResult  An asynchronous result object returned by the {@code beginCompare} call
     * @return An integer indicating whether a is less than, equal to, or greater than b.
     */
    public final int endCompare(AsyncResult asyncResult) {
        // Must complete before peekResult so that the stored comparison value is present when it
        // is read.
        AsyncRunner.endInvoke(this, asyncResult);

        // The result is held as an Object, so it is cast back to int here.
        return Operators.cast(peekResult(), int.class).intValue();
    }
}
