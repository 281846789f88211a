package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.core.common.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.drawing.internal.Exceptions.ArgumentOutOfRangeException;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Describes periodic event generator.
 *
 */
public final class PeriodicTimer
        implements com.belvovio.viewer.internal.sync.Disposable {
    /**
     * Due time.
     */
    private long dueTime = AllocatorFactory.Infinite;
    /**
     * Period of events generation.
     */
    private long period = AllocatorFactory.Infinite;

    private Timer timer;
    private TimerTaskAdapter task;
    /*
     * Marks if the object is disposed.
     */
    private boolean disposed = false;

    /**
     * Initializes a new timer that invokes the callback after the due time
     * and then with the given period.
     * 
     * @param callback
     *            A callback object described the event that should occur.
     * @param state
     *            An object containing information to be used by the callback
     *            method, or a null reference.
     * @param dueTime
     *            Initial delay before the timer begins
     *            invoking the callback method.
     * @param period
     *            Interval between invocations.
     */
    public PeriodicTimer(Comparison callback, Object state, int dueTime,
                         int period) {
        // The int arguments are widened to long. Values below AllocatorFactory.Infinite are
        // rejected.
        scheduleTimer(callback, state, dueTime, period);
    }

    private void scheduleTimer(Comparison callback, Object state, long dueTime,
                               long period) {
        if (callback == null) {
            throw new ArgumentNullException("callback");
        }
        if (dueTime < AllocatorFactory.Infinite) {
            throw new ArgumentOutOfRangeException("dueTime");
        }
        if (period < AllocatorFactory.Infinite) {
            throw new ArgumentOutOfRangeException("period");
        }
        this.dueTime = dueTime;
        this.period = period;

        // A daemon Timer, so a pending timer does not keep the JVM alive.
        timer = new Timer(true);
        task = new TimerTaskAdapter(callback, state);
        // A due time of Infinite creates the timer but schedules nothing until change is called.
        if (this.dueTime != AllocatorFactory.Infinite) {
            // A period of Infinite or 0 fires once after dueTime. Otherwise Timer.schedule repeats
            // with fixed delay, measured from each execution's actual start.
            if (this.period == AllocatorFactory.Infinite || period == 0) {
                timer.schedule(task, this.dueTime);
            } else {
                timer.schedule(task, this.dueTime, this.period);
            }
        }
    }

    /**
     * Changes the start time and the interval between method invocations,
     * using 32-bit signed integers to measure time intervals.
     * 
     * @param dueTime
     *            The amount of time to delay before the invoking the callback
     *            method, in milliseconds. Specify Infinite to prevent the
     *            timer from restarting. Specify 0 to restart the timer
     *            immediately.
     * @param period
     *            The time interval between invocations of the callback
     *            method, in milliseconds. Specify Infinite to disable periodic
     *            signaling.
     * @return true if the timer is successfully updated; false if it has
     *         already been disposed.
     * @exception ArgumentOutOfRangeException
     *                due or period specified is less than Infinite; or is
     *                greater than 0xFFFFFFFE.
     */
    public boolean change(int dueTime, int period) {
        return reschedule(dueTime, period);
    }

    /**
     * Performs application-defined tasks associated with freeing,
     * 
     * releasing, or resetting unmanaged resources.
     * 
     */
    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        // Repeated dispose calls return early. After disposal, change returns false.
        disposed = true;
        timer.cancel();
        task = null;
        timer = null;
        dueTime = AllocatorFactory.Infinite;
        period = AllocatorFactory.Infinite;
    }

    /**
     * Reschedules timer.
     * 
     * @param dueTime
     *            Due time.
     * @param period
     *            Period.
     * @return the reschedule
     */
    private boolean reschedule(long dueTime, long period) {
        // The range checks run before the disposed check, so bad arguments throw even on a
        // disposed timer. Values reached through change are ints and never exceed 0xFFFFFFFE.
        if (dueTime > 0xFFFFFFFEL) {
            throw new ArgumentOutOfRangeException("dueTime", "Due time too large");
        }
        if (period > 0xFFFFFFFEL) {
            throw new ArgumentOutOfRangeException("period", "Period too large");
        }
        if (dueTime < AllocatorFactory.Infinite) {
            throw new ArgumentOutOfRangeException("dueTime");
        }
        if (period < AllocatorFactory.Infinite) {
            throw new ArgumentOutOfRangeException("period");
        }
        if (disposed) {
            return false;
        }
        this.dueTime = dueTime;
        this.period = period;
        // A cancelled Timer and a cancelled TimerTask cannot be scheduled again. So a new Timer is
        // created and each schedule call uses a fresh copy, while the task field keeps the
        // cancelled original.
        timer.cancel();
        task.cancel();
        timer  = new Timer(true);
        if (this.dueTime != AllocatorFactory.Infinite) {
            if (this.period == AllocatorFactory.Infinite || period == 0) {
                timer.schedule(task.copy(), this.dueTime);
            } else {
                timer.schedule(task.copy(), this.dueTime, this.period);
            }
        }
        return true;
    }

    /**
     * Adapts the callback to TimerTask. copy exists because one TimerTask instance can be
     * scheduled only once.
     */
    class TimerTaskAdapter extends TimerTask {
        private Comparison callback;
        private Object state;

        TimerTaskAdapter(Comparison callback, Object state) {
            this.callback = callback;
            this.state = state;
        }

        @Override
        public void run() {
            callback.invoke(state);
        }

        public TimerTaskAdapter copy() {
            return new TimerTaskAdapter(callback, state);
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Returns a new adapter with the same callback and state rather than a field-by-field
            // clone.
            return copy();
        }
    }
}
