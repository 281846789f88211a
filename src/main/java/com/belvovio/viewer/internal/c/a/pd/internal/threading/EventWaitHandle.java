/*
 * Event built on WaitHandle's shared ready flag. set marks it ready, wakes every thread waiting on
 * syncObj and counts down the latch, while reset clears the flag; both always return true.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

public class EventWaitHandle extends WaitHandle {

    /**
     * Accepts only modes 0 and 1 and returns true for 1; for example, 2 or -1 throws
     * ArgumentException.
     */
    static boolean validateResetMode(int mode) {
        if (mode < 0 || mode > 1) {
            throw new ArgumentException("mode");
        }
        return mode == 1;
    }

    public EventWaitHandle(boolean initialState, int mode) {
        isReady = initialState;
        eventResetMode = mode;
    }

    /**
     * The name and createdNew arguments are ignored, so these behave like the two-argument
     * constructor.
     */
    public EventWaitHandle(boolean initialState, int mode, String name) {
        this(initialState, mode);
    }

    public EventWaitHandle(boolean initialState, int mode, String name, boolean[] createdNew) {
        this(initialState, mode);
    }

    public boolean reset() {
        synchronized (syncObj) {
            isReady = false;
        }
        return true;
    }

    public boolean set() {
        synchronized (syncObj) {
            isReady = true;
            syncObj.notifyAll();
            getCountDownLatch().countDown();
        }
        return true;
    }
}
