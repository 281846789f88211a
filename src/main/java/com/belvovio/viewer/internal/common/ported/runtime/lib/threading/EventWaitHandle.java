package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

public class EventWaitHandle extends WaitHandle
{

    /**
     * initialState sets the starting signal. nWaiters becomes waiters, which decides whether a
     * completed wait clears the signal.
     */
    public EventWaitHandle(boolean initialState, int nWaiters)
    {
        signaled = initialState;
        waiters = nWaiters;
    }

    /**
     * <p> Reset the signal mechanism. </p>
     */
    public boolean resetSignal()
    {
        // Leaves the current latch in place.
        synchronized (monitor)
        {
            // This sets the event NOT in a signaled state.
            this.signaled = false;
        }
        return true;
    }

    /**
     * <p> Set the signal mechanism. </p>
     */
    public boolean set()
    {
        synchronized (monitor)
        {
            // This sets the event in a signaled state (green).
            this.signaled = true;
            // Wakes every thread blocked in waitFor. The latch countdown releases any thread
            // waiting on the latch.
            monitor.notifyAll();

            // CountDown the latch to release all blocked threads
            getLatch().countDown();
        }
        return true;
    }

}
