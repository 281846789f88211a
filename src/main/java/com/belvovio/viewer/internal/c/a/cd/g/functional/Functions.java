/*
 * Declares abstract delegate types that return a value, plus FunctionTask, which runs its own
 * process step on the TaskScheduler. runAsync hands an AsyncAction to startAsync; when that action
 * executes, it stores the result of process through pushResult. await later waits on the returned
 * AsyncResult and reads the stored value back with peekResult, so await is meant to follow
 * runAsync, using the handle that runAsync returned.
 */
package com.belvovio.viewer.internal.c.a.cd.g.functional;

import com.belvovio.viewer.internal.delegates.AsyncResult;
import com.belvovio.viewer.internal.vendor.graphics.imaging.delegates.Delegate;
import com.belvovio.viewer.internal.delegates.DelegateAction;
import com.belvovio.viewer.internal.vendor.graphics.imaging.impl.tasks.AsyncAction;
import com.belvovio.viewer.internal.vendor.graphics.imaging.impl.tasks.TaskScheduler;

public abstract class Functions {
    public abstract static class Function0<TResult> extends Delegate {
        public abstract TResult get();
    }

    public abstract static class Function2<T1, T2, TResult> extends Delegate {
        public abstract TResult apply(T1 arg1, T2 arg2);
    }

    public abstract static class Function4<T1, T2, T3, T4, TResult> extends Delegate {
        public abstract TResult apply(T1 arg1, T2 arg2, T3 arg3, T4 arg4);
    }

    public static abstract class FunctionTask<T, TResult> extends Delegate {
        public abstract TResult process(T data);

        public final AsyncResult runAsync(final T input, DelegateAction callback, Object state) {
            return TaskScheduler.startAsync(new AsyncAction(this, callback, state) {
                @Override
                public void execute() {
                    // The input is captured by the anonymous action, so process sees exactly the
                    // value that was given to runAsync.
                    FunctionTask.this.pushResult(FunctionTask.this.process(input));
                }
            });
        }

        public final TResult await(AsyncResult task) {
            TaskScheduler.awaitTask(this, task);
            return (TResult) peekResult();
        }
    }

}
