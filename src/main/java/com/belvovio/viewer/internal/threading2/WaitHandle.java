/*
 * Provides waiting on one handle, on all of several or on any of several. waitOne blocks on the
 * handle's own monitor. waitAll and waitAny create one latch per call, store it in every handle
 * through setLatch, block on it with the timeout, and then read each handle's flag. After a
 * successful wait, autoReset clears the flag when no waiters are counted. signalAndWait sets one
 * handle, which must be a ResetEvent, and then waits on another.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.annotations.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base for wait handles. signaled is guarded by syncLock. A CountDownLatch mirrors it for waitAll
 * and waitAny, which swap in a shared latch, so a handle's own state is read from signaled, not
 * from the latch count.
 */
public abstract class WaitHandle implements Disposable {

  protected final Object syncLock = new Object();

  protected boolean signaled = false;

  /**
   * autoReset clears the flag only while this is zero, and nothing in this class changes it.
   */
  protected int waiterCount = 0;

  private CountDownLatch latch = null;

  protected static final ByteArrayRef infiniteTimeout = new ByteArrayRef(-1L);

  private ByteArrayRef timeout;

  /**
   * Returned by waitAny when no handle was signaled within the timeout.
   */
  public static final int WAIT_TIMEOUT = 258;

  private boolean disposed = false;

  protected WaitHandle() {
    // Count 1, so a single countDown releases this handle's own latch.
    latch = new CountDownLatch(1);
  }

  CountDownLatch getLatch() {
    return latch;
  }

  void setLatch(CountDownLatch latch2) {
    latch = latch2;
  }

  public void close() {
    dispose();
  }

  @Override
  public void dispose() {
    disposed = true;
  }

  public static boolean signalAndWait(WaitHandle toSignal, WaitHandle toWaitOn) {
    return signalAndWait(toSignal, toWaitOn, -1, false);
  }

  public static boolean signalAndWait(WaitHandle toSignal, WaitHandle toWaitOn, TimeSpan2 timeout, boolean exitContext) {
    long ms = (long) timeout.getTotalMilliseconds();
    // Accepts -1 (infinite) or 0 through Int32.MaxValue milliseconds, so the int cast keeps the
    // value; for example, 1.5 s gives 1500.
    if (-1 > ms || 2147483647 < ms)
      throw new ArgumentOutOfRangeException2("timeout",
          "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
    return signalAndWait(toSignal, toWaitOn, (int) ms, exitContext);
  }

  public static boolean signalAndWait(WaitHandle toSignal, WaitHandle toWaitOn, int millisecondsTimeout, boolean exitContext) {
    if (toSignal == null)
      throw new ArgumentNullException2("toSignal");
    if (toWaitOn == null)
      throw new ArgumentNullException2("toWaitOn");
    // Only -1 and non-negative values pass. toSignal is then cast to ResetEvent and set before the
    // wait on toWaitOn, and any other subclass makes the cast throw ClassCastException.
    if (-1 > millisecondsTimeout)
      throw new ArgumentOutOfRangeException2("millisecondsTimeout",
          "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
    ((ResetEvent) toSignal).set();
    return toWaitOn.waitOne(millisecondsTimeout, exitContext);
  }

  public static boolean waitAll(WaitHandle[] waitHandles) {
    return waitAll(waitHandles, -1, true);
  }

  public static boolean waitAll(WaitHandle[] waitHandles, int millisecondsTimeout) {
    return waitAll(waitHandles, millisecondsTimeout, true);
  }

  public static boolean waitAll(WaitHandle[] waitHandles, TimeSpan2 timeout) {
    return waitAll(waitHandles, timeout, true);
  }

  public static boolean waitAll(WaitHandle[] waitHandles, TimeSpan2 timeout, boolean exitContext) {
    long ms = (long) timeout.getTotalMilliseconds();
    if (-1 > ms || 2147483647 < ms)
      throw new ArgumentOutOfRangeException2("timeout",
          "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
    return waitAll(waitHandles, (int) ms, exitContext);
  }

  public static boolean waitAll(WaitHandle[] waitHandles, int millisecondsTimeout, boolean exitContext) {
    if (waitHandles == null)
      throw new ArgumentNullException2("waitHandles");
    for (int i = 0; i < waitHandles.length; i++) {
      if (waitHandles[i] == null)
        throw new ArgumentNullException2("waitHandle");
    }
    if (-1 > millisecondsTimeout || 2147483647 < millisecondsTimeout)
      throw new ArgumentOutOfRangeException2("timeout",
          "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
    // One count per handle, so the wait succeeds only after every slot has been counted down; for
    // example, three handles with one already signaled leave a count of 2 to wait for.
    final CountDownLatch latch3 = new CountDownLatch(waitHandles.length);
    for (int i = 0; i < waitHandles.length; i++) {
      // Both branches install the shared latch, and an already signaled handle also counts it down
      // here, because its earlier signal went to the latch it held before.
      synchronized (waitHandles[i].syncLock) {
        if (!waitHandles[i].signaled) {
          waitHandles[i].setLatch(latch3);
        } else {
          latch3.countDown();
          waitHandles[i].setLatch(latch3);
        }
      }
    }
    try {
      if (millisecondsTimeout == -1) {
        latch3.await();
      } else if (millisecondsTimeout == 0) {
        // A zero timeout becomes a 1 ns wait, in effect a poll of the current count.
        latch3.await(1L, TimeUnit.NANOSECONDS);
      } else {
        latch3.await(millisecondsTimeout, TimeUnit.MILLISECONDS);
      }
    } catch (InterruptedException e) {
      // Interruption is rethrown as InvalidOperationException2 carrying only the message.
      throw new InvalidOperationException2(e.getMessage());
    }
    // Success is judged from the latch count, not from the flags, and on timeout no handle is
    // reset.
    boolean signaled2 = (latch3.getCount() == 0L);
    if (signaled2) {
      for (int i = 0; i < waitHandles.length; i++) {
        // Handles are reset only when all were signaled, so a partial result consumes none of
        // them.
        waitHandles[i].autoReset();
      }
    }
    return signaled2;
  }

  @DefaultBlock(kind = 3, index = 1)
  public static int waitAny(WaitHandle[] waitHandles) {
    return waitAny(waitHandles, -1, true);
  }

  @DefaultBlock(kind = 3, index = 1)
  public static int waitAny(WaitHandle[] waitHandles, int millisecondsTimeout) {
    return waitAny(waitHandles, millisecondsTimeout, true);
  }

  @DefaultBlock(kind = 3, index = 1)
  public static int waitAny(WaitHandle[] waitHandles, TimeSpan2 timeout) {
    return waitAny(waitHandles, timeout, true);
  }

  @DefaultBlock(kind = 3, index = 1)
  public static int waitAny(WaitHandle[] waitHandles, TimeSpan2 timeout, boolean exitContext) {
    // The total is narrowed to int here and only then range-checked by the int overload.
    return waitAny(waitHandles, (int) (long) timeout.getTotalMilliseconds(), exitContext);
  }

  @DefaultBlock(kind = 3, index = 1)
  public static int waitAny(WaitHandle[] waitHandles, int millisecondsTimeout, boolean exitContext) {
    if (waitHandles == null)
      throw new ArgumentNullException2("waitHandles");
    for (int i = 0; i < waitHandles.length; i++) {
      if (waitHandles[i] == null)
        throw new ArgumentNullException2("waitHandle");
    }
    if (-1 > millisecondsTimeout || 2147483647 < millisecondsTimeout)
      throw new ArgumentOutOfRangeException2("timeout",
          "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
    // A single countDown on this shared latch ends the wait.
    final CountDownLatch latch3 = new CountDownLatch(1);
    for (int i = 0; i < waitHandles.length; i++) {
      synchronized (waitHandles[i].syncLock) {
        // An already signaled handle returns its index at once; handles before it keep the shared
        // latch, and later ones are left untouched.
        if (waitHandles[i].signaled) {
          waitHandles[i].autoReset();
          return i;
        }
        waitHandles[i].setLatch(latch3);
      }
    }
    try {
      if (millisecondsTimeout == -1) {
        latch3.await();
      } else if (millisecondsTimeout == 0) {
        latch3.await(1L, TimeUnit.NANOSECONDS);
      } else {
        latch3.await(millisecondsTimeout, TimeUnit.MILLISECONDS);
      }
    } catch (InterruptedException e) {
      throw new InvalidOperationException2(e.getMessage());
    }
    // After waking or timing out, the lowest-index signaled handle wins and only it is reset,
    // while others stay signaled for later waits.
    for (int i = 0; i < waitHandles.length; i++) {
      synchronized (waitHandles[i].syncLock) {
        if (waitHandles[i].signaled) {
          waitHandles[i].autoReset();
          return i;
        }
      }
    }
    // Same value as WAIT_TIMEOUT.
    return 258;
  }

  public boolean waitOne() {
    return waitOne(-1, false);
  }

  public boolean waitOne(int millisecondsTimeout) {
    return waitOne(millisecondsTimeout, false);
  }

  public boolean waitOne(TimeSpan2 timeout) {
    return waitOne(timeout, false);
  }

  public boolean waitOne(TimeSpan2 timeout, boolean exitContext) {
    long ms = (long) timeout.getTotalMilliseconds();
    if (-1 > ms || 2147483647 < ms)
      throw new ArgumentOutOfRangeException2("timeout",
          "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
    return waitOne((int) ms, exitContext);
  }

  /**
   * Waits on the syncLock monitor, not on the latch. With a finite timeout, the result is the
   * signaled flag read after waking, so a timeout yields false. A zero timeout becomes 1 ms, and
   * the wait repeats until the flag is set or that time is used up.
   */
  public boolean waitOne(int millisecondsTimeout, boolean exitContext) {
    if (millisecondsTimeout < -1)
      throw new ArgumentOutOfRangeException2("timeout");
    synchronized (syncLock) {
      if (!signaled) {
        try {
          if (millisecondsTimeout == -1) {
            // The loop guards against spurious wakeups, and only a set flag ends it.
            while (!signaled) {
              syncLock.wait();
            }
            autoReset();
          } else {
            long remaining = TimeUnit.MILLISECONDS.toNanos(
                (millisecondsTimeout == 0L) ? 1L : millisecondsTimeout);
            // For example, 50 ms gives 50,000,000 ns, and after an early wake at 20 ms the next
            // wait gets the remaining 30 ms.
            long deadline = System.nanoTime() + remaining;
            while (!signaled && remaining > 0) {
              TimeUnit.NANOSECONDS.timedWait(syncLock, remaining);
              remaining = deadline - System.nanoTime();
            }
            boolean flag = signaled;
            autoReset();
            return flag;
          }
        } catch (InterruptedException e) {
          throw new ThreadInterruptedException2(e.getMessage());
        }
      } else {
        // Already signaled, so it returns true without waiting and consumes the signal through
        // autoReset.
        autoReset();
      }
      return true;
    }
  }

  /**
   * Runs under syncLock, reentrantly when called from waitOne, and a fresh latch with count 1
   * replaces any shared one, detaching this handle from an earlier waitAll or waitAny.
   */
  private void autoReset() {
    synchronized (syncLock) {
      if (waiterCount == 0 && signaled) {
        signaled = false;
        setLatch(new CountDownLatch(1));
      }
    }
  }
}
