/*
 * Runnable that passes a stored state and a signaled flag to an AsyncBoolAction; setSignaled
 * changes the flag for the next run, and cancel only sets a flag that run does not check.
 */
package com.belvovio.viewer.internal.threading2;

class CallbackRunner implements Runnable {

    private AsyncBoolAction callback;
    private boolean signaled = true;
    private Object state;
    private boolean cancelled = false;

    CallbackRunner(AsyncBoolAction callback, boolean signaled, Object state) {
        this.callback = callback;
        this.signaled = signaled;
        this.state = state;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.execute(state, signaled);
            // Resetting to true after each call means a false value, from the constructor or
            // setSignaled, applies to one run only.
            signaled = true;
        }
    }

    void setSignaled(boolean signaled) {
        this.signaled = signaled;
    }
    
    public boolean isCancelled(){
        return cancelled;
    }
    
    public void cancel(){
        cancelled = true;
    }
}
