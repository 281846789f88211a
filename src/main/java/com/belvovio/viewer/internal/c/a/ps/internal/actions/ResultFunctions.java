/*
 * Offers value-returning functions of zero to three arguments that run through AsyncInvoker.
 * schedule wraps execute in an AsyncTask whose invoke stores the returned value with pushResult.
 * waitFor calls AsyncInvoker.end with this instance and the handle before reading the value back
 * with peekResult. The caller should pass waitFor the handle that schedule returned on the same
 * instance.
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
public abstract class ResultFunctions {
    /**
     * Together with abstract, the private constructor stops the outer class from being
     * instantiated or subclassed from outside, so it serves only as a holder for the nested Func
     * types.
     */
    private ResultFunctions() {
    }

    public abstract static class Func0<TResult> extends TypedBase {
        public abstract TResult execute();

        public final AsyncResult schedule(final AsyncCallback callback, final Object state) {
            return AsyncInvoker.begin(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
                    // pushResult receives whatever execute returns, null included, and an
                    // exception from execute skips the store.
                    Func0.this.pushResult(Func0.this.execute());
                }
            });
        }

        public final TResult waitFor(AsyncResult result) {
            AsyncInvoker.end(this, result);
            // peekResult is read only after end returns. The cast to TResult is unchecked, so a
            // wrongly typed stored value shows up later at the caller.
            return (TResult) peekResult();
        }
    }

    public abstract static class Func1<T, TResult> extends TypedBase {
        public abstract TResult execute(T arg);

        public final AsyncResult schedule(final T arg, final AsyncCallback callback, final Object state) {
            return AsyncInvoker.begin(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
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

        /**
         * Both arguments are fixed at scheduling time, and any objects they reference remain
         * shared with the caller while the task runs.
         */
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

        public final AsyncResult schedule(final T1 arg1, final T2 arg2, final T3 arg3, final AsyncCallback callback, final Object state) {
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
}
