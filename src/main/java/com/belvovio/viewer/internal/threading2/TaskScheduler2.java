package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.handles.HandleTable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/// <summary>
///     Implements the registration of delegates when they shall be called.
/// </summary>
class TaskScheduler2 extends ScheduledThreadPoolExecutor {
    /**
     * Maps each callback to the thread waiting on its handle; the scheduling thread adds entries
     * and the waiting thread removes its own when its loop ends.
     */
    private HashMap<CallbackRunner, ManagedThread> pendingItems;

    /// <summary>
    ///     Builds a new object with the passed number of threads for execution.
    /// </summary>
    public TaskScheduler2(int threadLimit) {
        super(threadLimit);
        // 1000 is only the initial capacity, not a limit.
        this.pendingItems = new HashMap<CallbackRunner, ManagedThread>(1000);
    }

    /// <summary>
    ///     Registers a delegate to be executed after the given delay; it repeats at that interval unless hasExited is set.
    /// </summary>
    /// <returns>Returns an object that can cancel the registered delegate.</returns>
    public TimerHandle scheduleTask(WaitHandle waitId, AsyncBoolAction cb, Object userData,
                                     int millisecondsTimeoutInterval, boolean hasExited) {
        // Widened to long so the range check and scheduling live in one overload.
        return scheduleTask(waitId, cb, userData, (long) millisecondsTimeoutInterval, hasExited);
    }

    /// <summary>
    ///     Registers a delegate to be executed after the given delay; it repeats at that interval unless hasExited is set.
    /// </summary>
    /// <returns>Returns an object that can cancel the registered delegate.</returns>
    public TimerHandle scheduleTask(WaitHandle waitId, AsyncBoolAction cb, Object userData,
                                     long millisecondsTimeoutInterval, boolean hasExited) {
        // Values below -1 are rejected here; -1 itself passes this check.
        if (millisecondsTimeoutInterval < -1L) {
            throw new ArgumentOutOfRangeException2("millisecondsTimeOutInterval",
                    "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }

        CallbackRunner c = new CallbackRunner(cb, true, userData);
        ScheduledFuture<?> task;
        // Without hasExited the callback repeats, first after one interval and then every interval
        // (500 ms runs at 500, 1000, 1500 ms and so on); with it, the callback runs once after the
        // delay.
        // -1 means no timeout, so the timed run is pushed out of reach.
        long delay = millisecondsTimeoutInterval == -1L ? Long.MAX_VALUE : millisecondsTimeoutInterval;
        if (!hasExited) {
            task = scheduleAtFixedRate(c, delay,
                                       Math.max(delay, 1L), TimeUnit.MILLISECONDS);
        } else {
            task = schedule(c, delay, TimeUnit.MILLISECONDS);
        }

        // When a wait handle is given, a separate thread also runs the callback each time that
        // handle is signaled.
        if (waitId != null) {
            // Holding the handle's monitor keeps the new thread out of its loop until
            // pendingItems.put has run, so its final remove cannot come before the put.
            synchronized (waitId) {
                registerCancellation(c, waitId);
            }
        }

        TimerHandle result = new TimerHandle();
        // The timer keeps a HandleTable key for the future rather than the future itself.
        result.setTimer(new ByteArrayRef(HandleTable.register(task)));
        result.setCallback(waitId);
        return result;
    }

    /// <summary>
    ///     Registers a delegate to be executed after the given delay; it repeats at that interval unless hasExited is set.
    /// </summary>
    /// <returns>Returns an object that can cancel the registered delegate.</returns>
    public TimerHandle scheduleTask(WaitHandle waitId, AsyncBoolAction cb, Object userData,
                                     TimeSpan2 millisecondsTimeoutInterval, boolean hasExited) {
        // Truncates toward zero, so 1.9 ms becomes 1 and -1.5 ms becomes -1, which passes.
        long millisecondsTimeout = (long) millisecondsTimeoutInterval.getTotalMilliseconds();
        if (millisecondsTimeout < -1L) {
            throw new ArgumentOutOfRangeException2("timeout",
                    "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }
        // The upper bound is 2147483647 ms, about 24.8 days; only this overload enforces it.
        if (millisecondsTimeout > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("timeout", "Argument must be less than or equal to 2^31 - 1 " +
                    "milliseconds.");
        }
        return this.scheduleTask(waitId, cb, userData, millisecondsTimeout, hasExited);
    }

    /// <summary>
    ///     Registers a callback to be executed each time the handle is signaled.
    /// </summary>
    private void registerCancellation(final CallbackRunner callback, final WaitHandle waitHandle) {
        ThreadStart signal = new ThreadStart() {

            @Override
            public void run() {
                synchronized (waitHandle) {
                    // The loop ends only once the callback reports itself cancelled; the handle's
                    // monitor is held throughout.
                    while (callback != null && waitHandle != null && !callback.isCancelled()) {
                        waitHandle.waitOne();
                        callback.setSignaled(false);
                        callback.run();
                    }
                    if (callback != null) {
                        synchronized (pendingItems) {
                            pendingItems.remove(callback);
                        }
                    }
                }
            }
        };

        ManagedThread mt = new ManagedThread(signal);
        mt.start();
        synchronized (pendingItems) {
            pendingItems.put(callback, mt);
        }
    }

    /// <inheritdoc />
    @Override
    protected void finalize() {
        // Interrupts every waiting thread before the map is cleared, so none is left in
        // pendingItems after finalization.
        synchronized (pendingItems) {
            for (ManagedThread t : pendingItems.values()) {
                t.interrupt();
            }
            pendingItems.clear();
        }
        super.finalize();
    }
}
