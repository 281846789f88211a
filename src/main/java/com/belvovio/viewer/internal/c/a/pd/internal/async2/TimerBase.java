/*
 * Drives a periodic timer whose ticks call the subclass's onTick, with pause and resume and two
 * scheduling modes. When dueTime is INFINITE, the tick callback marks the timer inactive and
 * signals the completion event. schedule resets that event. pause and resume stop the timer and
 * restore the stored period and dueTime, but only while it is active.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async2;

import com.belvovio.viewer.internal.threading2.AsyncObjectAction;
import com.belvovio.viewer.internal.c.a.pd.internal.threading2.ManualResetEvent;
import com.belvovio.viewer.internal.threading2.PeriodicTimer;
import com.belvovio.viewer.internal.threading2.TimerConstants;
import com.belvovio.viewer.internal.threading2.WaitHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public abstract class TimerBase implements Disposable
{
	private static long instanceCounter;
	private boolean active = false;
	private boolean paused = false;
	private long period = TimerConstants.INFINITE;
	private long dueTime = TimerConstants.INFINITE;
	private PeriodicTimer timer;
	private ManualResetEvent completion;
	private long sequence;

	protected TimerBase()
	{
		this.completion = new ManualResetEvent(false);
		this.sequence = TimerBase.instanceCounter += 1L;
		// The timer starts with period and dueTime both INFINITE, because the field initializers
		// run before this call.
		this.timer = new PeriodicTimer(new AsyncObjectAction()
		{
			@Override
			public void execute(Object arg)
			{
				onTick();
				// Only the int overload of schedule leaves dueTime INFINITE, so only that mode
				// ends activity and signals completion after a tick.
				if (dueTime == TimerConstants.INFINITE)
				{
					active = false;
					completion.set();
				}
			}
		}, null, this.period, this.dueTime);
	}

	public boolean isActive()
	{
		return this.active;
	}

	public boolean isPaused()
	{
		return this.paused;
	}

	public WaitHandle getCompletion()
	{
		return this.completion;
	}

	public void pause()
	{
		this.paused = true;
		if (this.active)
		{
			this.timer.change(TimerConstants.INFINITE, TimerConstants.INFINITE);
		}
	}

	public void resume()
	{
		this.paused = false;
		if (this.active)
		{
			this.timer.change(this.period, this.dueTime);
		}
	}

	/**
	 * The overload is chosen by argument type: schedule(500) lands here, while schedule(500L) goes
	 * to the long version, which keeps the timer active across ticks.
	 */
	public void schedule(int period)
	{
		this.completion.reset();
		this.active = true;
		this.period = period;
		this.dueTime = TimerConstants.INFINITE;
		// While paused, the values are only stored; resume applies them later.
		if (!this.paused)
		{
			this.timer.change(this.period, this.dueTime);
		}
	}

	public void schedule(long period)
	{
		this.completion.reset();
		this.active = true;
		this.period = period;
		this.dueTime = period;
		if (!this.paused)
		{
			this.timer.change(this.period, this.dueTime);
		}
	}

	protected abstract void onTick();

	protected void release(boolean disposing)
	{
		if (disposing && this.timer != null)
		{
			// The timer is stopped before it is disposed, and nulling it makes a second dispose do
			// nothing.
			this.timer.change(TimerConstants.INFINITE, TimerConstants.INFINITE);
			this.timer.dispose();
			this.timer = null;
		}
	}

	@Override
	public void dispose()
	{
		release(true);
	}
}
