/*
 * Runs a TimerCallback with a fixed state object on a daemon java.util.Timer, either once after a
 * delay or repeatedly. The constructor validates its arguments and schedules in one step. run2
 * cancels the timer and clears the fields, and the private start is only reached from the
 * constructor, so a disposed timer cannot be scheduled again.
 */
package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.common.ported.runtime.lib.exceptions.ArgumentOutOfRangeException2;

import java.util.Timer;
import java.util.TimerTask;

public final class CallbackTimer implements Task
{
    private Timer timer;
    private CallbackTask task;
    private long dueTime = TimeoutConstants.infinite;
    private long period = TimeoutConstants.infinite;
    private boolean disposed = false;

    public CallbackTimer(TimerCallback callback, Object state, int dueTime, int period)
    {
        start(callback, state, dueTime, period);
    }

    private void start(TimerCallback callback, Object state, long dueTime,
                       long period)
    {
        /** <p> Validate parameters. </p> */
        if (callback == null)
        {
            throw new ArgumentNullException2("callback");
        }

        // Values below -1 are rejected; -1 itself is the sentinel for no due time or no period.
        if (dueTime < TimeoutConstants.infinite)
        {
            throw new ArgumentOutOfRangeException2("dueTime");
        }

        if (period < TimeoutConstants.infinite)
        {
            throw new ArgumentOutOfRangeException2("period");
        }

        this.dueTime = dueTime;
        this.period = period;

        /** <p> Create the new timer. </p> */
        timer = new Timer(true);
        task = new CallbackTask(callback, state);

        /** <p> Set timer values and periods. </p> */
        if (this.dueTime != TimeoutConstants.infinite)
        {
            if ((this.period == TimeoutConstants.infinite) || (this.period == 0))
            {
                /** <p> One shot timer. </p> */
                timer.schedule(task, this.dueTime);
            }
            else
            {
                /** <p> Periodic timer. </p> */
                timer.schedule(task, this.dueTime, this.period);
            }
        }
    }

    class CallbackTask extends TimerTask
    {
        /** <p> state </p> */
        private Object state;
        /** <p> callback * </p> */
        private TimerCallback callback;

        @Override
        public void run()
        {
            callback.invoke(state);
        }

        CallbackTask(TimerCallback callback, Object state)
        {
            this.callback = callback;
            this.state = state;
        }

        /**
         * Returns a new, unscheduled task sharing the same callback and state.
         */
        public CallbackTask copy()
        {
            return new CallbackTimer.CallbackTask(this.callback, this.state);
        }

        @Override
        public Object clone() throws CloneNotSupportedException
        {
            return copy();
        }
    }

    /**
     * Stops and releases the timer.
     */
    public void run2()
    {
        // Repeat calls return early, so timer.cancel runs at most once.
        if (disposed)
        {
            return;
        }
        disposed = true;
        timer.cancel();
        task = null;
        timer = null;

        dueTime = TimeoutConstants.infinite;
        period = TimeoutConstants.infinite;
    }

}
