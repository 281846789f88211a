/*
 * Tracks an operation's lifecycle in two volatile flags: start or startFor sets started and
 * returns this instance as the Disposable, and a successful complete swaps started for finished.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public class CompletionState extends CompletionBase {
    private volatile boolean finished;
    private volatile boolean started;

    public boolean isFinished() {
        return finished;
    }

    public boolean isStarted() {
        return started;
    }

    public <T> Disposable startFor(Class<T> clz) {
        return start(clz.getName());
    }

    public Disposable start(String cookie) {
        this.started = true;
        return this;
    }

    @Override
    protected void complete(boolean success) {
        // A failed completion changes neither flag.
        if (success) {
            this.started = false;
            this.finished = true;
        }
    }
}
