package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.c.a.a.c.misc.UniqueId;
import com.belvovio.viewer.internal.common.ported.runtime.lib.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.ThreadInterruptedException2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * <p> This class to wait on an action in another thread,
 * or release threads waiting for an action. </p>
 */
public abstract class WaitHandle implements Task
{

    /**
     * Guards signaled and waiters, and is the object that waiting threads block on.
     */
    protected final Object monitor = new Object();
    /**
     * This is used for signaling between Threads.
     */
    protected boolean signaled = false;
    /**
     * When zero, a completed wait clears the signal again.
     */
    protected int waiters = 0;

    private CountDownLatch latch = null;

    /**
     * Implements protected default constructor.
     */
    protected WaitHandle()
    {
        // The latch starts at one. set counts it down, and resetAfterWait replaces it.
        latch = new CountDownLatch(1);
    }

    CountDownLatch getLatch()
    {
        return latch;
    }

    void setLatch(CountDownLatch latch)
    {
        this.latch = latch;
    }

    /**
     * Store a constant of -1, which is the same as
     * TimeoutConstants.infinite.
     */
    protected static final UniqueId infinite = new UniqueId(-1L);
    /**
     * Boolean that tells whether the object has been
     * disposed or not.
     */
    private boolean cancelled = false;

    /**
     * Disposes of the WaitHandle object.
     */
    public void dispose()
    {
        run2();
    }

    /**
     * Marks the object as disposed.
     */
    public void run2()
    {
        cancelled = true;
    }

    /**
     * Waits for a signal from another Thread.
     */
    public boolean waitOne()
    {
        // Waits with no timeout.
        return waitFor(-1, false);
    }

    /**
     * Waits for a signal from another Thread.
     */
    public boolean waitFor(int millisecondsTimeout, boolean exitContext)
    {
        // -1 means no timeout. Any lower value is rejected.
        if (millisecondsTimeout < -1)
        {
            throw new ArgumentOutOfRangeException2("timeout");
        }

        synchronized (monitor)
        {
            if (signaled == false)
            {
                try
                {
                    if (millisecondsTimeout == -1)
                    {
                        while (signaled == false)
                        {
                            monitor.wait();
                        }
                        resetAfterWait();
                        return true;
                    }
                    else
                    {
                        // Zero becomes 1 ms, so a zero timeout still gives a signal 1 ms to arrive
                        // instead of skipping the wait.
                        long remaining = TimeUnit.MILLISECONDS.toNanos(
                                (millisecondsTimeout == 0) ? 1 : millisecondsTimeout);
                        long deadline = System.nanoTime() + remaining;
                        while (signaled == false && remaining > 0)
                        {
                            TimeUnit.NANOSECONDS.timedWait(monitor, remaining);
                            remaining = deadline - System.nanoTime();
                        }
                        // Reports whether the signal arrived before the timeout ran out.
                        boolean result = signaled;
                        resetAfterWait();
                        return result;
                    }
                }
                catch (InterruptedException e)
                {
                    // An interrupt surfaces as ThreadInterruptedException2.
                    throw new ThreadInterruptedException2(e.getMessage());
                }
            }

            // Already signaled: returns at once, but still goes through the reset rule.
            resetAfterWait();
            return true;
        }
    }


    /**
     * Clears the signal and renews the latch for reuse.
     */
    private void resetAfterWait()
    {
        // Re-entering monitor is allowed, since Java monitors are reentrant for the holding
        // thread.
        synchronized (monitor)
        {
            if ((waiters == 0) && signaled)
            {
                signaled = false;
                setLatch(new CountDownLatch(1));
            }
        }
    }
}
