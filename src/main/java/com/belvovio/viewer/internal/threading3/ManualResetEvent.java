package com.belvovio.viewer.internal.threading3;

/**
 * Represents a thread synchronization event that, when signaled, must be
 * reset manually.
 *
 */
public class ManualResetEvent
    extends WaitHandle
{
    /**
     * A spinCount of 0 lets each successful wait clear the signal. Any nonzero value keeps it set
     * until reset is called.
     */
    public ManualResetEvent(final boolean initialState, int spinCount)
    {
        signaled = initialState;
        count = spinCount;
    }

    public boolean reset()
    {
        synchronized(syncRoot){ signaled = false; }
        return true;
    }

    public boolean set()
    {
        synchronized(syncRoot){
            // Wakes every waiter and releases the current latch.
            signaled = true; syncRoot.notifyAll();
            getLatch().countDown(); return true;
        }
    }
}
