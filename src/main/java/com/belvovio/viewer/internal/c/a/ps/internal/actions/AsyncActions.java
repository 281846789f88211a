/*
 * Wraps a no-result operation so it can run through AsyncInvoker, with one nested class for each
 * supported argument count. schedule captures the arguments in an AsyncTask whose invoke calls
 * execute, and AsyncInvoker.begin returns an AsyncResult handle. The caller later passes that
 * handle back to waitFor on the same action instance, which hands both to AsyncInvoker.end.
 * Because execute returns nothing, any outcome of the work has to come from its side effects.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.actions;

import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncInvoker;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncTask;
import com.belvovio.viewer.internal.c.a.ps.p.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.p.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.p.TypedBase;

/**
 * Actions without a result that can be started asynchronously and waited for.
 */
public abstract class AsyncActions {
    /**
     * Subclasses supply execute, while schedule and waitFor are final, so every subclass goes
     * through the same begin/end pairing.
     */
    public abstract static class Action0 extends TypedBase {
        public abstract void execute();

        /**
         * The AsyncTask gets this action as its owner, together with the caller's callback and
         * state object, which are handed over untouched. The returned handle is what waitFor
         * expects.
         */
        public final AsyncResult schedule(final AsyncCallback callback, final Object state) {
            return AsyncInvoker.begin(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
                    // Naming Action0.this explicitly makes the call go to the enclosing action, so
                    // it cannot bind to a member of the anonymous task.
                    Action0.this.execute();
                }
            });
        }

        /**
         * This instance is passed along with the handle, so the handle should come from schedule
         * on this same action.
         */
        public final void waitFor(final AsyncResult result) {
            AsyncInvoker.end(this, result);
        }
    }

    public abstract static class Action2<T1, T2> extends TypedBase {
        public abstract void execute(T1 arg1, T2 arg2);

        /**
         * arg1 and arg2 are final so the anonymous task can capture them. Their values are fixed
         * when schedule is called, though any objects they refer to stay shared with the caller.
         */
        public final AsyncResult schedule(final T1 arg1, final T2 arg2, final AsyncCallback callback, final Object state) {
            return AsyncInvoker.begin(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
                    Action2.this.execute(arg1, arg2);
                }
            });
        }

        public final void waitFor(AsyncResult result) {
            AsyncInvoker.end(this, result);
        }
    }

    public abstract static class Action3<T1, T2, T3> extends TypedBase {
        public abstract void execute(T1 arg1, T2 arg2, T3 arg3);

        public final AsyncResult schedule(final T1 arg1, final T2 arg2, final T3 arg3, final AsyncCallback callback,
                                          final Object state) {
            return AsyncInvoker.begin(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
                    Action3.this.execute(arg1, arg2, arg3);
                }
            });
        }

        public final void waitFor(AsyncResult result) {
            AsyncInvoker.end(this, result);
        }
    }

    public abstract static class Action4<T1, T2, T3, T4> extends TypedBase {
        public abstract void execute(T1 arg1, T2 arg2, T3 arg3, T4 arg4);

        public final AsyncResult schedule(final T1 arg1, final T2 arg2, final T3 arg3, final T4 arg4,
                                          final AsyncCallback callback, final Object state) {
            return AsyncInvoker.begin(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
                    Action4.this.execute(arg1, arg2, arg3, arg4);
                }
            });
        }

        public final void waitFor(AsyncResult result) {
            AsyncInvoker.end(this, result);
        }
    }

    public abstract static class Action5<T1, T2, T3, T4, T5> extends TypedBase {
        public abstract void execute(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5);

        public final AsyncResult schedule(final T1 arg1, final T2 arg2, final T3 arg3, final T4 arg4, final T5 arg5,
                                          final AsyncCallback callback, final Object state) {
            return AsyncInvoker.begin(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
                    Action5.this.execute(arg1, arg2, arg3, arg4, arg5);
                }
            });
        }

        public final void waitFor(AsyncResult result) {
            AsyncInvoker.end(this, result);
        }
    }

    public abstract static class Action6<T1, T2, T3, T4, T5, T6> extends TypedBase {
        public abstract void execute(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5, T6 arg6);

        public final AsyncResult schedule(final T1 arg1, final T2 arg2, final T3 arg3, final T4 arg4, final T5 arg5,
                                          final T6 arg6,
                                          final AsyncCallback callback, final Object state) {
            // All six arguments are captured at scheduling time and forwarded in order to execute
            // when the invoker calls invoke.
            return AsyncInvoker.begin(new AsyncTask(this, callback, state) {
                @Override
                public void invoke() {
                    Action6.this.execute(arg1, arg2, arg3, arg4, arg5, arg6);
                }
            });
        }

        public final void waitFor(AsyncResult result) {
            AsyncInvoker.end(this, result);
        }
    }
}
