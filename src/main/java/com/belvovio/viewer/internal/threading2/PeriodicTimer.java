/*
 * Runs an AsyncObjectAction's execute on a java.util.Timer, either once after a delay or
 * repeatedly after it. Every constructor funnels into initialize, which validates the arguments,
 * creates a daemon Timer and a CallbackTimerTask, and schedules the task unless the due time is
 * UNSET. change replaces the Timer and schedules a fresh copy of the task, and dispose cancels the
 * Timer and clears the fields, after which change returns false.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;

import java.util.Timer;
import java.util.TimerTask;

public final class PeriodicTimer implements Disposable {

  private java.util.Timer timer;

  private CallbackTimerTask task;

  /**
   * UNSET in dueTime means nothing is scheduled, and UNSET or 0 in period means the task runs
   * once.
   */
  private long dueTime = TimerConstants.UNSET, period = TimerConstants.UNSET;

  private boolean disposed = false;

  private static final long MAX_DUE_TIME = 4294967294L;

  public PeriodicTimer(AsyncObjectAction callback, Object state, int dueTime, int period) {
    initialize(callback, state, dueTime, period);
  }

  public PeriodicTimer(AsyncObjectAction callback, Object state, long dueTime, long period) {
    initialize(callback, state, dueTime, period);
  }

  public PeriodicTimer(AsyncObjectAction callback, Object state, TimeSpan2 dueTime, TimeSpan2 period) {
    initialize(callback, state, (long) dueTime.getTotalMilliseconds(), (long) period.getTotalMilliseconds());
  }

  public PeriodicTimer(AsyncObjectAction callback) {
    // Passes the timer itself as state and UNSET for both times, so nothing runs until change
    // supplies a due time.
    initialize(callback, this, TimerConstants.UNSET, TimerConstants.UNSET);
  }

  private void initialize(final AsyncObjectAction callback, final Object state, final long dueTime, final long period) {
    if (callback == null)
      throw new ArgumentNullException2("callback");
    if (dueTime < TimerConstants.UNSET)
      throw new ArgumentOutOfRangeException2("dueTime");
    if (period < TimerConstants.UNSET)
      throw new ArgumentOutOfRangeException2("period");
    this.dueTime = dueTime;
    this.period = period;
    // true makes the Timer's thread a daemon, so a pending timer does not keep the JVM alive.
    this.timer = new Timer(true);
    this.task = new CallbackTimerTask(callback, state);
    if (this.dueTime != TimerConstants.UNSET) {
      if (this.period != TimerConstants.UNSET && this.period != 0L) {
        // java.util.Timer repeats with fixed delay, for example dueTime 500 and period 1000 run at
        // about 500, 1500 and 2500 ms, drifting later if a run starts late.
        this.timer.schedule(this.task, this.dueTime, this.period);
      } else {
        this.timer.schedule(this.task, this.dueTime);
      }
    }
  }

  public boolean change(int dueTime, int period) {
    return changeInternal(dueTime, period);
  }

  public boolean change(TimeSpan2 dueTime, TimeSpan2 period) {
    return changeInternal((long) dueTime.getTotalMilliseconds(), (long) period.getTotalMilliseconds());
  }

  @Override
  public void dispose() {
    if (this.disposed)
      return;
    this.disposed = true;
    this.timer.cancel();
    this.task = null;
    this.timer = null;
    this.dueTime = TimerConstants.UNSET;
    this.period = TimerConstants.UNSET;
  }

  public boolean change(long dueTime, long period) {
    return changeInternal(dueTime, period);
  }

  // upper bound is the largest unsigned 32-bit value minus one
  private boolean changeInternal(long dueTime, long period) {
    // The range checks come before the disposed test, so bad arguments throw even on a disposed
    // timer.
    if (dueTime > 4294967294L)
      throw new ArgumentOutOfRangeException2("dueTime", "Due time too large");
    if (period > 4294967294L)
      throw new ArgumentOutOfRangeException2("period", "Period too large");
    if (dueTime < TimerConstants.UNSET)
      throw new ArgumentOutOfRangeException2("dueTime");
    if (period < TimerConstants.UNSET)
      throw new ArgumentOutOfRangeException2("period");
    if (this.disposed)
      return false;
    this.dueTime = dueTime;
    this.period = period;
    // Timer.cancel discards everything scheduled on the old timer, and a cancelled Timer takes no
    // new tasks, so a new daemon Timer replaces it.
    this.timer.cancel();
    this.task.cancel();
    this.timer = new java.util.Timer(true);
    // For example, change(0, UNSET) runs the callback once at once, and change(UNSET, x) schedules
    // nothing but still returns true.
    if (this.dueTime != TimerConstants.UNSET) {
      if (this.period != TimerConstants.UNSET && this.period != 0L) {
        // TimerTask is one time only, reusing requires cloning
        this.timer.schedule(this.task.copy(), this.dueTime, this.period);
      } else {
        this.timer.schedule(this.task.copy(), this.dueTime);
      }
    }
    return true;
  }

  public boolean disposeAndSignal(WaitHandle notifyObject) {
    if (notifyObject == null)
      throw new ArgumentNullException2("notifyObject");
    dispose();
    ((ResetEvent) notifyObject).set();
    return true;
  }

  /**
   * Bridges TimerTask to AsyncObjectAction, and run calls execute directly on the Timer's single
   * thread, so a slow callback delays later runs.
   */
  class CallbackTimerTask extends TimerTask {

    private Object state;

    private AsyncObjectAction callback;

    CallbackTimerTask(AsyncObjectAction callback, Object state) {
      this.callback = callback;
      this.state = state;
    }

    @Override
    public void run() {
      this.callback.execute(this.state);
    }

    public CallbackTimerTask copy() {
      return new CallbackTimerTask(this.callback, this.state);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
      return copy();
    }
  }
}
