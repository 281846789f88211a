/*
 * Scheduled executor that runs ParameterizedAsyncAction callbacks on a timer and, when a wait
 * handle is given, also each time that handle is signaled. scheduleCallback wraps the action in a
 * TimerCallback, schedules it on the pool, starts a watcher thread for the handle and returns an
 * ItemCollection3 describing the timer. Watcher threads are kept in watchers, keyed by their
 * callback and guarded by that map's monitor, and finalize interrupts the ones still registered.
 */
package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.shared.core.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shared.core.runtime.internal.interop.BytesAdapter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class TimerScheduler extends ScheduledThreadPoolExecutor
{
    private HashMap<TimerCallback, ManagedThread> watchers = new HashMap<>(1000);

    public TimerScheduler(int corePoolSize)
    {
        super(corePoolSize);
    }

    public ItemCollection3 scheduleCallback(WaitHandle waitHandle, ParameterizedAsyncAction operation, Object state, int millisecondsTimeOutInterval, boolean previous)
    {
        // Widens to long, so any int from -1 upward passes the long overload's range check.
        return scheduleCallback(waitHandle, operation, state, (long) millisecondsTimeOutInterval, previous);
    }

    /**
     * When previous is false, the callback repeats at a fixed rate, using the interval as both the
     * first delay and the period; a period of 0 uses the shortest period the executor accepts.
     * When previous is true, the callback runs once after the delay. -1 means no timeout, so the
     * timed run is pushed out of reach.
     */
    public ItemCollection3 scheduleCallback(WaitHandle waitHandle, ParameterizedAsyncAction operation, Object state, long millisecondsTimeOutInterval, boolean previous)
    {
        if (millisecondsTimeOutInterval < -1)
        {
            throw new ArgumentOutOfRangeException("millisecondsTimeOutInterval",
                    "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }

        // timedOut starts as true, so timer runs report a timeout; the watcher sets it to false
        // before each signaled run, and TimerCallback.run sets it back to true afterwards.
        TimerCallback command = new TimerCallback(operation, true, state);
        ScheduledFuture<?> t = null;
        long delay = millisecondsTimeOutInterval == -1 ? Long.MAX_VALUE : millisecondsTimeOutInterval;
        if (!previous)
        {
            // Example: an interval of 250 runs first after 250 ms and then every 250 ms, while an
            // interval of 0 runs at once and then every 1 ms.
            t = this.scheduleAtFixedRate(command, delay, Math.max(delay, 1L), TimeUnit.MILLISECONDS);
        }
        else
        {
            t = this.schedule(command, delay, TimeUnit.MILLISECONDS);
        }

        if (waitHandle != null)
        {
            // The watcher thread takes this same monitor for its whole loop, so it can begin only
            // after this block exits.
            synchronized (waitHandle)
            {
                startWatcher(command, waitHandle);
            }
        }

        ItemCollection3 timer = new ItemCollection3();
        timer.setHandle(new Handle(BytesAdapter.toLong(t)));
        timer.setWaitHandle(waitHandle);
        return timer;
    }


    // Runs the callback on a separate thread every time the wait handle is signaled.
    private void startWatcher(final TimerCallback action, final WaitHandle waitHandle)
    {
        AsyncDelegate a = new AsyncDelegate()
        {

            @Override
            public void invoke()
            {

                synchronized (waitHandle)
                {
                    // When the callback reports itself cancelled, the loop ends and the watcher
                    // removes its own entry from watchers.
                    while (action != null && waitHandle != null && !action.isCancelled())
                    {
                        waitHandle.waitOne();
                        action.setTimedOut(false);
                        action.run();
                    }

                    if (action != null)
                    {
                        synchronized (TimerScheduler.this.watchers)
                        {
                            TimerScheduler.this.watchers.remove(action);
                        }
                    }
                }
            }

        };

        ManagedThread t = new ManagedThread(a);
        // Registered before start so finalize can find and interrupt the thread even if it has not
        // run yet.
        synchronized (watchers)
        {
            watchers.put(action, t);
        }
        t.start();
    }

    @Override
    protected void finalize()
    {
        synchronized (watchers)
        {
            for (ManagedThread t : watchers.values())
            {
                t.interrupt();
            }
            watchers.clear();
        }

        super.finalize();
    }
}
