/*
 * Attaches callbacks to a TaskContext by wrapping them in one ActionObserver built from three
 * actions, then returns the same context so calls can be chained. The shared no-op actions below
 * fill whichever slots the caller leaves out, so each overload registers exactly one observer per
 * call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.continuations;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.ActionObserver;
import com.belvovio.viewer.internal.c.a.pd.internal.async2.TaskContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;

public class Continuations {

    /**
     * Shared no-op for overloads without an error handler, so any exception passed here is
     * dropped.
     */
    private static final Action<Exception> ignoreError = new Action<Exception>() {
        @Override
        public void invoke(Exception arg1) {
            //Do nothing!
        }
    };

    private static final Action<TaskContext> ignoreResult = new Action<TaskContext>() {
        @Override
        public void invoke(TaskContext arg1) {
            //Do nothing!
        }
    };

    /**
     * Raw-typed no-op that fills the completion slot when only errors are wanted.
     */
    private static final Action ignoreObject = new Action() {
        @Override
        public void invoke(Object arg1) {
            //Do nothing!
        }
    };

    public static TaskContext subscribe(TaskContext context,
                                        Action onComplete,
                                        Action<Exception> onError) {

        context.listen(ActionObserver.of(
                ignoreResult,
                onError,
                onComplete));
        return context;
    }

    /**
     * Errors are discarded here; use the three-argument overload to observe them.
     */
    public static TaskContext subscribe(TaskContext context, Action onComplete) {
        context.listen(ActionObserver.of(
                ignoreResult,
                ignoreError,
                onComplete));
        return context;
    }

    public static TaskContext subscribeErrors(TaskContext context, Action<Exception> onError) {
        context.listen(ActionObserver.of(
                ignoreResult,
                onError,
                ignoreObject));
        return context;
    }
}
