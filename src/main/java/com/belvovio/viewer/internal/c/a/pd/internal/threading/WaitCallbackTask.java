/*
 * Runnable that passes its state and a timed-out flag to an AsyncTimedDelegate. After each run the
 * flag returns to true, so only a run preceded by setTimedOut(false) reports a signal. cancel only
 * sets a flag that WaitThreadPool's wait loop polls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

class WaitCallbackTask implements Runnable {
    private AsyncTimedDelegate callback;
    private boolean timedOut = true;
    private Object state;
    private boolean cancelled = false;

    WaitCallbackTask(AsyncTimedDelegate callback, boolean timedOut, Object state) {
        this.callback = callback;
        this.timedOut = timedOut;
        this.state = state;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            this.callback.invoke(state, timedOut);
            timedOut = true;
        }
    }

    void setTimedOut(boolean value) {
        timedOut = value;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
