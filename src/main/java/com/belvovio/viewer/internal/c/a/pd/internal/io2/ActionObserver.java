/*
 * Adapts up to three callbacks into an Observer: onNext, onError and onCompleted each go to one
 * Action fixed at creation. The of factories fill in callbacks that are not supplied. A missing
 * error handler becomes THROW_ERROR, so errors are rethrown. A missing completion handler becomes
 * NO_OP.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

public class ActionObserver<T> implements Observer<T> {

    public static final Action NO_OP = new Action() {
        @Override
        public void invoke(Object context) {
        }
    };

    /**
     * Rethrows any reported error as an ArgumentException2 built from it, so an observer created
     * without an error callback fails loudly instead of ignoring errors.
     */
    public static final Action<Exception> THROW_ERROR = new Action<Exception>() {
        @Override
        public void invoke(Exception context) {
            throw new ArgumentException2(context);
        }
    };

    private Action<T> nextAction;
    private Action<Exception> errorAction;
    private Action completedAction;

    private ActionObserver(Action<T> nextAction, Action<Exception> errorAction, Action completedAction) {
        this.nextAction = nextAction;
        this.errorAction = errorAction;
        this.completedAction = completedAction;
    }

    public static <T> Observer<T> of(Action<T> nextAction) {
        return new ActionObserver<T>(nextAction, THROW_ERROR, NO_OP);
    }

    public static <T> Observer<T> of(Action<T> nextAction, Action completedAction) {
        return new ActionObserver<T>(nextAction, THROW_ERROR, completedAction);
    }

    public static <T> Observer<T> of(Action<T> nextAction, Action<Exception> errorAction, Action completedAction) {
        return new ActionObserver<T>(nextAction, errorAction, completedAction);
    }

    @Override
    public void onNext(T context) {
        nextAction.invoke(context);
    }

    @Override
    public void onError(Exception error) {
        errorAction.invoke(error);
    }

    @Override
    public void onCompleted() {
        // The completion action receives this observer as its argument, not a value from the
        // source.
        completedAction.invoke(this);
    }
}
