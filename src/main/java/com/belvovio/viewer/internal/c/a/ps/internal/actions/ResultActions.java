/*
 * Runs a value-returning function of zero to four arguments through AsyncInvoker and hands its
 * result back to the waiter. schedule wraps execute in an AsyncTask whose invoke stores the
 * returned value with pushResult, and AsyncInvoker.begin returns the handle. waitFor first passes
 * this instance and that handle to AsyncInvoker.end, and only then reads the value back with
 * peekResult, casting it to TResult.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.actions;

import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncInvoker;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncTask;
import com.belvovio.viewer.internal.c.a.ps.p.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.p.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.p.TypedBase;

/**
 * Functions whose result is stored when run asynchronously and returned once waited for.
 */
public class ResultActions {
    /**
     * The result travels through pushResult and peekResult on this instance rather than through
     * the AsyncResult handle.
     */
    public abstract static class Func0<TResult> extends TypedBase {
        public abstract TResult execute();

        public final AsyncResult schedule(final AsyncCallback callback, final Object state) {
            return AsyncInvoker.begin(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
                    // execute runs first, and its return value, null included, goes straight to
                    // pushResult. If execute throws, pushResult is never reached.
                    Func0.this.pushResult(Func0.this.execute());
                }
            });
        }

        /**
         * The order matters: peekResult is called only after AsyncInvoker.end returns, so the read
         * follows the wait, and reading before end would skip it.
         */
        public final TResult waitFor(AsyncResult result) {
            AsyncInvoker.end(this, result);
            // This cast is unchecked because of erasure, so no check happens here. A value of the
            // wrong type fails with ClassCastException only where the caller uses it as TResult.
            return (TResult) peekResult();
        }
    }

    public abstract static class Func1<T, TResult> extends TypedBase {
        public abstract TResult execute(T arg);

        public final AsyncResult schedule(final T arg, final AsyncCallback callback, final Object state) {
            return AsyncInvoker.begin(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
                    // arg is captured when schedule runs and is forwarded to execute inside the
                    // task.
                    Func1.this.pushResult(Func1.this.execute(arg));
                }
            });
        }

        public final TResult waitFor(AsyncResult result) {
            AsyncInvoker.end(this, result);
            return (TResult) peekResult();
        }
    }

    public abstract static class Func2<T1, T2, TResult> extends TypedBase {
        public abstract TResult execute(T1 arg1, T2 arg2);

        public final AsyncResult schedule(final T1 arg1, final T2 arg2, final AsyncCallback callback, final Object state) {
            return AsyncInvoker.begin(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
                    Func2.this.pushResult(Func2.this.execute(arg1, arg2));
                }
            });
        }

        public final TResult waitFor(AsyncResult result) {
            AsyncInvoker.end(this, result);
            return (TResult) peekResult();
        }
    }

    public abstract static class Func3<T1, T2, T3, TResult> extends TypedBase {
        public abstract TResult execute(T1 arg1, T2 arg2, T3 arg3);

        public final AsyncResult schedule(final T1 arg1, final T2 arg2, final T3 arg3, final AsyncCallback callback,
                                          final Object state) {
            return AsyncInvoker.begin(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
                    Func3.this.pushResult(Func3.this.execute(arg1, arg2, arg3));
                }
            });
        }

        public final TResult waitFor(AsyncResult result) {
            AsyncInvoker.end(this, result);
            return (TResult) peekResult();
        }
    }

    public abstract static class Func4<T1, T2, T3, T4, TResult> extends TypedBase {
        public abstract TResult execute(T1 arg1, T2 arg2, T3 arg3, T4 arg4);

        public final AsyncResult schedule(final T1 arg1, final T2 arg2, final T3 arg3, final T4 arg4,
                                          final AsyncCallback callback, final Object state) {
            return AsyncInvoker.begin(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
                    // The four captured arguments go to execute in declaration order, and the
                    // returned value is stored before invoke finishes.
                    Func4.this.pushResult(Func4.this.execute(arg1, arg2, arg3, arg4));
                }
            });
        }

        public final TResult waitFor(AsyncResult result) {
            AsyncInvoker.end(this, result);
            return (TResult) peekResult();
        }
    }
}
