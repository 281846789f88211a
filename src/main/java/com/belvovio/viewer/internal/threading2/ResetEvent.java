/*
 * A wait handle whose signaled flag is set by set and cleared by autoReset. set also wakes waiters
 * on syncLock and counts down the latch.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

public class ResetEvent extends WaitHandle {
    /**
     * Accepts only 0 or 1 and maps 1 to true; for example, 2 throws.
     */
    static boolean parseMode(int mode) {
        if (mode < 0 || mode > 1) {
            throw new ArgumentException3("mode");
        } else {
            return mode == 1;
        }
    }

    public ResetEvent(boolean initialState, int mode) {
        this.signaled = initialState;
        // The mode goes into waiterCount unchanged.
        this.waiterCount = mode;
    }

    public ResetEvent(boolean initialState, int mode, String name) {
        // The name is not used, so this behaves like the two-argument constructor.
        this(initialState, mode);
    }

    public ResetEvent(boolean initialState, int mode, String name, boolean[] createdNew) {
        this(initialState, mode);
    }

    public boolean autoReset() {
        synchronized (this.syncLock) {
            this.signaled = false;
            return true;
        }
    }

    public boolean set() {
        synchronized (this.syncLock) {
            signaled = true;
            this.syncLock.notifyAll();
            getLatch().countDown();
            return true;
        }
    }
}
