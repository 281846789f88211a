/*
 * Holds an Action, which the constructor checks is non-null, and runs it with this instance as its
 * argument on the first call to complete, whatever the success flag; later or concurrent
 * completions find null and do nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Contracts;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;

import java.util.concurrent.atomic.AtomicReference;

public class OneShotCallback extends CompletionBase {
    private AtomicReference<Action> callback = new AtomicReference<>();

    public OneShotCallback(Action callback) {
        Contracts.require(callback != null);
        this.callback.set(callback);
    }

    @Override
    protected void complete(boolean success) {
        // getAndSet(null) guarantees the callback runs at most once
        Action current = this.callback.getAndSet(null);
        if (current != null) {
            current.invoke(this);
        }
    }
}
