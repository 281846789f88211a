/*
 * Runs a TimerCallback with a fixed state on a daemon java.util.Timer, first after dueTime
 * milliseconds and then every period milliseconds, or once when period is 0. Every constructor
 * funnels into initialize, which checks the arguments and schedules only when dueTime is nonzero.
 * change swaps in a fresh Timer and schedules a copy of the held task, because a TimerTask cannot
 * be scheduled twice. After dispose has cancelled the timer and dropped both references, change
 * returns false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Timer;

public final class TimerWrapper implements Disposable {
  /**
   * Besides holding the callback, the instance kept in the wrapper serves as the template from
   * which copy() makes a schedulable task for each change.
   */
  class CallbackTimerTask extends java.util.TimerTask {
    private Object state;
    private TimerCallback callback;

    CallbackTimerTask(TimerCallback callback, Object state) {
      this.callback = callback;
      this.state = state;
    }

    @Override
    public void run() {
      callback.invoke(state);
    }

    /**
     * Creates a new task with the same callback and state.
     */
    public CallbackTimerTask copy() {
      return new CallbackTimerTask(callback, state);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
      return copy();
    }
  }

  private java.util.Timer timer;
  private TimerWrapper.CallbackTimerTask task;
  private long dueTime = TimerConstants.ZERO;
  private long period = TimerConstants.ZERO;

  private boolean disposed = false;

  /** 0xFFFFFFFE. */
  private static final long MAX_DUE_TIME = 4294967294L;

  public TimerWrapper(TimerCallback callback, Object state, int dueTime, int period) {
    initialize(callback, state, dueTime, period);
  }

  public TimerWrapper(TimerCallback callback, Object state, long dueTime, long period) {
    initialize(callback, state, dueTime, period);
  }

  public TimerWrapper(TimerCallback callback, Object state, KeywordItem dueTime, KeywordItem period) {
    initialize(callback, state, (long) dueTime.toLong(), (long) period.toLong());
  }

  /**
   * Creates an unscheduled timer whose callback state is the timer itself.
   *
   * @param callback
   */
  public TimerWrapper(TimerCallback callback) {
    // this is passed as state, so the callback receives the wrapper itself; with dueTime 0 nothing
    // runs until change is given a nonzero due time.
    initialize(callback, this, TimerConstants.ZERO, TimerConstants.ZERO);
  }

  private void initialize(TimerCallback callback, Object state, long dueTime, long period) {
    if (callback == null) {
      throw new ArgumentNullException("callback");
    }

    // initialize rejects only negatives; the MAX_DUE_TIME upper bound is applied by changeInternal
    // alone.
    if (dueTime < TimerConstants.ZERO) {
      throw new ArgumentOutOfRangeException("dueTime");
    }

    if (period < TimerConstants.ZERO) {
      throw new ArgumentOutOfRangeException("period");
    }

    this.dueTime = dueTime;
    this.period = period;
    timer = new Timer(true);
    task = new CallbackTimerTask(callback, state);
    // Timer.schedule with a period uses fixed delay, so dueTime 500 and period 1000 fire at about
    // 500, 1500 and 2500 ms.
    if (this.dueTime != TimerConstants.ZERO) {
      if (this.period == TimerConstants.ZERO || this.period == 0L) {
        timer.schedule(task, this.dueTime);
      } else {
        timer.schedule(task, this.dueTime, this.period);
      }
    }
  }

  public boolean change(int dueTime, int period) {
    return changeInternal(dueTime, period);
  }

  public boolean change(KeywordItem dueTime, KeywordItem period) {
    return changeInternal((long) dueTime.toLong(), (long) period.toLong());
  }

  /**
   * Use for release the timer’s resources immediately.
   */
  @Override
  public void dispose() {
    // Repeat calls return here, so timer.cancel is never reached once timer has been set to null.
    if (disposed) {
      return;
    }

    this.disposed = true;
    timer.cancel();
    task = null;
    timer = null;

    this.dueTime = TimerConstants.ZERO;
    this.period = TimerConstants.ZERO;
  }

  /**
   * Changes the due time and period of the timer.
   */
  public boolean change(long dueTime, long period) {

    return changeInternal(dueTime, period);
  }

  private boolean changeInternal(long dueTime, long period) {
    // The bounds are checked before the disposed test, so a bad value throws even after dispose.
    if (dueTime > MAX_DUE_TIME) {
      throw new ArgumentOutOfRangeException("dueTime", "Due time too large");
    }

    if (period > MAX_DUE_TIME) {
      throw new ArgumentOutOfRangeException("period", "Period too large");
    }

    if (dueTime < TimerConstants.ZERO) {
      throw new ArgumentOutOfRangeException("dueTime");
    }

    if (period < TimerConstants.ZERO) {
      throw new ArgumentOutOfRangeException("period");
    }

    // Do nothing.
    if (disposed) {
      return false;
    }

    this.dueTime = dueTime;
    this.period = period;
    // A cancelled Timer cannot be reused, so it is re-created.
    timer.cancel();
    // Copies scheduled by earlier change calls end with the old Timer; this line also cancels the
    // original task in case initialize scheduled it.
    task.cancel();
    timer = new Timer(true);
    if (this.dueTime != TimerConstants.ZERO) {
      if (this.period == TimerConstants.ZERO || this.period == 0L) {
        // A copy is scheduled because the held task has already been scheduled or cancelled, and
        // Timer rejects such a task with IllegalStateException.
        timer.schedule(task.copy(), this.dueTime);
      } else {
        timer.schedule(task.copy(), this.dueTime, this.period);
      }
    }

    return true;
  }

  /**
   * Disposes the timer and signals the given wait handle.
   */
  public boolean disposeAndNotify(WaitHandle notifyObject) {
    if (notifyObject == null) {
      throw new ArgumentNullException("notifyObject");
    }

    // dispose finishes before the handle is set, so a thread woken by the handle finds the timer
    // already cancelled; notifyObject must be an EventWaitHandle for the cast below.
    dispose();

    ((EventWaitHandle) notifyObject).set();

    return true;
  }
}
