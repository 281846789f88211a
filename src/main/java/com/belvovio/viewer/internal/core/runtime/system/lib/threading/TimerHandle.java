/*
 * Runs a callback with a state object on a daemon java.util.Timer after a delay, either once or
 * repeatedly with a fixed period. The constructor checks the arguments and schedules at once.
 * dispose cancels the timer and drops the task, and a second dispose does nothing.
 */
package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.runtime.system.lib.util.Disposable;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerHandle implements Disposable {

	private Timer timer;
	private CallbackTask task;
	private long dueTime = Timeouts.INFINITE;
	private long period = Timeouts.INFINITE;
	private boolean disposed = false;

	public TimerHandle(TimerCallback callback, Object state, int dueTime,
	        int period) {
		configure(callback, state, dueTime, period);
	}

	private void configure(TimerCallback callback, Object state,
	        long dueTime, long period) {
		if (callback == null)
			throw new ArgumentNullException("callback");
		// Values below -1 are rejected; -1 means infinite.
		if (dueTime < Timeouts.INFINITE)
			throw new ArgumentOutOfRangeException("dueTime");
		if (period < Timeouts.INFINITE)
			throw new ArgumentOutOfRangeException("period");

		this.dueTime = dueTime;
		this.period = period;

		timer = new Timer(true);
		task = new CallbackTask(callback, state);
		// An infinite due time schedules nothing, so the callback does not run.
		if (this.dueTime != Timeouts.INFINITE) {
			// A period of -1 or 0 runs the callback once: a due time of 500 with period 0 fires
			// once after 500 ms, while period 200 then repeats every 200 ms.
			if (this.period == Timeouts.INFINITE || this.period == 0) {
				timer.schedule(task, this.dueTime);
			} else {
				timer.schedule(task, this.dueTime, this.period);
			}
		}
	}

	@Override
	public void dispose() {
		if (disposed)
			return;
		disposed = true;
		timer.cancel();
		task = null;
		timer = null;
		dueTime = Timeouts.INFINITE;
		period = Timeouts.INFINITE;
	}


	class CallbackTask extends TimerTask {
		// Package private inner class

		private Object state;
		private TimerCallback callback;

		CallbackTask(TimerCallback callback, Object state) {
			this.callback = callback;
			this.state = state;
		}

		@Override
		public void run() {
			callback.invoke(state);
		}


		public CallbackTask copy() {
			return new CallbackTask(callback, state);
		}

		@Override
		public Object clone() throws CloneNotSupportedException {

			return copy();
		}
	}
}
