/*
 * Handle for a registered wait. It holds a timer slot, an Int128 whose value may be a
 * ScheduledFuture, and a wait handle, both set by package code. unregister cancels that future
 * with interruption if present, resets both fields and returns whether the cancel succeeded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int128;

import java.util.concurrent.ScheduledFuture;

public final class RegisteredWait {
    private Int128 timer;
    private WaitHandle waitHandle = null;

    public RegisteredWait() {
        // -1 marks "no timer"; unregister restores this same value.
        timer = new Int128(-1L);
    }

    public RegisteredWait(WaitHandle waitHandle) {
        this();
        this.waitHandle = waitHandle;
    }

    void setTimer(Int128 timer) {
        this.timer = timer;
    }

    void setWaitHandle(WaitHandle waitHandle) {
        this.waitHandle = waitHandle;
    }

    public boolean unregister(WaitHandle waitObject) {
        boolean result = false;
        if (timer != null) {
            if (((Object) timer.getValue()) instanceof ScheduledFuture<?>)
                result = ((ScheduledFuture<?>) (Object) timer.getValue()).cancel(true);
        }
        timer = new Int128(-1L);
        waitHandle = null;
        return result;
    }
}
