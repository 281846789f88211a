/*
 * Runs a Callback on a daemon java.util.Timer thread, either once after dueTime or after dueTime
 * and then repeatedly with period as a fixed delay. The constructor checks the arguments and
 * schedules the task, and dispose cancels the timer permanently.
 */
package com.belvovio.viewer.internal.threading3;

import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Represents a timer that invokes a callback after a delay, optionally repeating.
 *
 */
public final class PeriodicTimer
    implements Disposable
{
	class CallbackTask extends TimerTask
    {
		private Object state; private Callback callback;
		
		CallbackTask(Callback cb, Object s){ callback = cb; state = s; }
		
		@Override
		public void run(){
			callback.execute(state);
		}

		/**
		 * A TimerTask can be scheduled only once, so rescheduling needs a fresh task with the same
		 * callback and state.
		 */
		public CallbackTask copy(){
			return new CallbackTask(callback,state);
		}
		
        @Override
        public Object clone() throws CloneNotSupportedException {
            return (Object)copy();
        }		
    }
	
	private Timer timer;
	private CallbackTask task;

    private long dueTime = Timeouts.infiniteTimeout;
    private long period = Timeouts.infiniteTimeout;
    
    private boolean disposed = false;

    public PeriodicTimer(Callback callback, Object state, int dueTime, int period)
    { initialize(callback, state, dueTime, period); }

    private void initialize(Callback callback, Object state, long dueTime, long period)
    {
        if(callback == null)
        {
            throw new com.belvovio.viewer.internal.core.lib.sys.exceptions.ArgumentNullException3("callback");
        }

        // Only values below Timeouts.infiniteTimeout are rejected; the infinite value itself is
        // allowed.
        if(dueTime < Timeouts.infiniteTimeout)
        {
            throw new com.belvovio.viewer.internal.core.lib.sys.exceptions.ArgumentOutOfRangeException2("dueTime");
        }

        if(period < Timeouts.infiniteTimeout)
        {
            throw new com.belvovio.viewer.internal.core.lib.sys.exceptions.ArgumentOutOfRangeException2("period");
        }

        this.dueTime = dueTime;
        this.period = period;
        
        this.timer = new Timer(true);
        this.task = new CallbackTask(callback,state);

        // An infinite dueTime schedules nothing. Example: dueTime 500 with period 0 runs once
        // after 500 ms, while dueTime 0 with period 1000 runs at once and then about one second
        // after each run.
        if(this.dueTime != Timeouts.infiniteTimeout){
        	if(this.period == Timeouts.infiniteTimeout || this.period == 0){
                timer.schedule(task, this.dueTime);
        	}
        	else timer.schedule(task, this.dueTime, this.period);
        }
    }

    @Override
    public void dispose()
    {
        // Repeated calls return early. Timer.cancel stops later runs but lets a run already in
        // progress finish.
        if (disposed) return; disposed = true;
    
        timer.cancel();
        
        task = null; timer = null;
        dueTime = Timeouts.infiniteTimeout;
        period = Timeouts.infiniteTimeout;
    }
}
