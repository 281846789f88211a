/*
 * Registers callbacks that fire on a timeout, on signals of a WaitHandle, or both. Each
 * registration wraps the callback in a WaitCallbackTask and schedules it on this executor with its
 * timed-out flag left true, once or at a fixed rate depending on executeOnlyOnce. When a handle is
 * given, addRegistration also starts a RegisteredWaitTask around a loop that waits on the handle
 * and runs the same task with the flag cleared. It records that task in tasks so that finalize can
 * cancel it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int128;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.futures.FutureHandles;

import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Scheduled executor that runs wait callbacks registered on wait handles.
 */
class WaitThreadPool extends ScheduledThreadPoolExecutor {

    public WaitThreadPool(int threadSize) {
        super(threadSize);
    }

    /**
     * Maps each WaitCallbackTask to the RegisteredWaitTask built around its wait loop; every
     * access locks the map itself, since the loop removes its own entry.
     */
    private HashMap<WaitCallbackTask, RegisteredWaitTask> tasks = new HashMap<WaitCallbackTask, RegisteredWaitTask>(
            1000);

    public RegisteredWait registerWait(final WaitHandle waitHandle, final AsyncTimedDelegate callback, Object state,
            int millisecondsTimeOutInterval, final boolean executeOnlyOnce) {
        // The int is widened unchanged, so the long overload's lower-bound check covers it.
        return registerWait(waitHandle, callback, state, (long) millisecondsTimeOutInterval, executeOnlyOnce);
    }

    public RegisteredWait registerWait(final WaitHandle waitHandle, final AsyncTimedDelegate callback, Object state,
            long millisecondsTimeOutInterval, final boolean executeOnlyOnce) {
        // Only the lower bound is checked here. A value of -1 means no timeout, so the timed run is
        // pushed out of reach. A repeating period of 0 uses the shortest period the executor
        // accepts.
        if (millisecondsTimeOutInterval < -1) {
            throw new ArgumentOutOfRangeException(
                    "millisecondsTimeOutInterval",
                    "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }

        final WaitCallbackTask task = new WaitCallbackTask(callback, true, state);

        ScheduledFuture<?> future = null;

        // For example, 250 gives a first timed run at 250 ms and, when repeating, one every 250
        // ms; 0 runs at once and then every 1 ms.
        long delay = millisecondsTimeOutInterval == -1 ? Long.MAX_VALUE : millisecondsTimeOutInterval;
        if (!executeOnlyOnce) {
            future = this.scheduleAtFixedRate(task, delay, Math.max(delay, 1L),
                    TimeUnit.MILLISECONDS);
        } else {
            // Signals never reset or cancel this scheduled run, so the timed callback keeps its
            // own schedule beside the signal-driven runs.
            future = this.schedule(task, delay, TimeUnit.MILLISECONDS);
        }

        if (waitHandle != null) {
            synchronized (waitHandle) {
                addRegistration(task, waitHandle);
            }
        }

        RegisteredWait registeredWait = new RegisteredWait();
        // The returned RegisteredWait carries a handle derived from the scheduled future, together
        // with the wait object.
        registeredWait.setHandle(new Int128(FutureHandles.handleOf(future)));
        registeredWait.setWaitObject(waitHandle);
        return registeredWait;
    }

    public RegisteredWait registerWait(final WaitHandle waitHandle, final AsyncTimedDelegate callback, Object state,
            KeywordItem timeout, final boolean executeOnlyOnce) {
        long millisecondsTimeOutInterval = (long) timeout.toLong();
        // Unlike the long overload, both bounds are checked here.
        if (millisecondsTimeOutInterval < -1) {
            throw new ArgumentOutOfRangeException(
                    "timeout",
                    "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        } else if (millisecondsTimeOutInterval > 2147483647) {
            throw new ArgumentOutOfRangeException("timeout",
                    "Argument must be less than or equal to 2^31 - 1 milliseconds.");
        }

        return registerWait(waitHandle, callback, state, millisecondsTimeOutInterval, executeOnlyOnce);
    }

    private void addRegistration(final WaitCallbackTask registration, final WaitHandle waitHandle) {
        AsyncDelegate action = new AsyncDelegate() {
            @Override
            public void invoke() {
                synchronized (waitHandle) {
                    // Cancellation is checked only before each wait, so a cancel issued during
                    // waitOne takes effect after the next signal's run.
                    while (registration != null && waitHandle != null && !registration.isCancelled()) {
                        waitHandle.waitOne();
                        // The flag is cleared just before run, so the callback sees a signal
                        // rather than a timeout, and run sets it back to true afterwards.
                        registration.setTimedOut(false);
                        registration.run();
                    }

                    if (registration != null) {
                        synchronized (tasks) {
                            tasks.remove(registration);
                        }
                    }
                }
            }
        };

        RegisteredWaitTask waitTask = new RegisteredWaitTask(action);
        waitTask.start();
        synchronized (tasks) {
            this.tasks.put(registration, waitTask);
        }
    }

    @Override
    protected void finalize() {
        // Cancels every loop task and empties the map under its lock before the executor's own
        // finalize runs.
        synchronized (tasks) {
            for (RegisteredWaitTask task : tasks.values()) {
                task.cancel();
            }

            tasks.clear();
        }
        super.finalize();
    }
}
