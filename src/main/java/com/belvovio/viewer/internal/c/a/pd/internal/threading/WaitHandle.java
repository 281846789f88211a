/*
 * Base for waitable handles whose signaled state is isReady, guarded by syncObj. waitOne waits on
 * syncObj itself. waitAll and waitAny instead install one shared CountDownLatch on every handle
 * through setCountDownLatch and wait on that, so whatever signals a handle must also count down
 * its current latch for those two to wake. With eventResetMode 0, a successful wait clears isReady
 * and gives the handle a fresh latch of 1 through autoReset. Timeouts are in milliseconds, with -1
 * meaning no limit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.annotations.SynchronizationAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int128;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class WaitHandle implements Disposable {

    /**
     * Monitor for isReady, for the latch swap and for waitOne's wait; waitAll and waitAny lock it
     * per handle while installing their latch.
     */
    protected final Object syncObj = new Object();
    protected boolean isReady = false;
    /**
     * 0 selects the auto-reset behaviour in autoReset; any other value keeps the handle signaled
     * after a wait.
     */
    protected int eventResetMode = 0;
    /**
     * Starts as a private latch of 1 and is replaced by waitAll, waitAny and autoReset, so a
     * signaler has to read it at signal time rather than keep an earlier reference.
     */
    private java.util.concurrent.CountDownLatch latch = null;

    /**
     * Creates the handle in the non-signaled state.
     */
    protected WaitHandle() {
        latch = new java.util.concurrent.CountDownLatch(1);
    }

    /** Returns the inner CountDownLatch of the wait handle. */
    java.util.concurrent.CountDownLatch getCountDownLatch() {
        return this.latch;
    }

    void setCountDownLatch(java.util.concurrent.CountDownLatch value) {
        this.latch = value;
    }

    /**
     * Logically equals call dispose directly.
     */
    public void close() {
        dispose();
    }

    /**
     * Marks the handle as disposed.
     */
    @Override
    public void dispose() {
        // Only the flag changes; threads already waiting are not woken by disposing.
        disposed = true;

    }

    /**
     * Signals one EventWaitHandle and waits indefinitely for another.
     */
    public static boolean signalAndWait(WaitHandle toSignal, WaitHandle toWaitOn) {
        return signalAndWait(toSignal, toWaitOn, -1, false);
    }

    /**
     * Signals one EventWaitHandle and waits on another with the given time-out.
     */
    public static boolean signalAndWait(WaitHandle toSignal, WaitHandle toWaitOn, KeywordItem timeout, boolean exitContext) {
        long timeoutLong = (long) timeout.toLong();
        if (-1 > timeoutLong || 2147483647 < timeoutLong) {
            throw new ArgumentOutOfRangeException("timeout",
                    "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }

        return signalAndWait(toSignal, toWaitOn, (int) timeoutLong, exitContext);
    }

    /**
     * Signals one EventWaitHandle and then waits on another, specifying a 32-bit
     * signed integer for the time-out in milliseconds and specifying whether to
     * exit the synchronization domain before the wait.
     */
    public static boolean signalAndWait(WaitHandle toSignal, WaitHandle toWaitOn, int millisecondsTimeOut,
            boolean exitContext) {
        if (null == toSignal) {
            throw new ArgumentNullException("toSignal");
        }

        if (null == toWaitOn) {
            throw new ArgumentNullException("toWaitOn");
        }

        // Only the lower bound needs checking, because an int cannot exceed Int32.MaxValue.
        if (-1 > millisecondsTimeOut) {
            throw new ArgumentOutOfRangeException(
                    "millisecondsTimeout",
                    "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }

        ((EventWaitHandle) toSignal).set();
        // toSignal, which must be an EventWaitHandle for the cast above, is set before this wait
        // begins; the result is waitOne's, true when toWaitOn was signaled in time.
        return toWaitOn.waitOne(millisecondsTimeOut, exitContext);
    }

    public static boolean waitAll(WaitHandle[] waitHandles) {
        // These waitAll and waitAny overloads pass exitContext true, whereas the waitOne overloads
        // pass false.
        return waitAll(waitHandles, -1, true);
    }

    public static boolean waitAll(WaitHandle[] waitHandles, int timeOut) {
        return waitAll(waitHandles, timeOut, true);
    }

    public static boolean waitAll(WaitHandle[] waitHandles, KeywordItem timeout) {
        return waitAll(waitHandles, timeout, true);
    }

    public static boolean waitAll(WaitHandle[] waitHandles, KeywordItem timeout, boolean exitContext) {
        long timeoutLong = (long) timeout.toLong();
        if (-1 > timeoutLong || 2147483647 < timeoutLong) {
            throw new ArgumentOutOfRangeException("timeout",
                    "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");

        }

        return waitAll(waitHandles, (int) timeoutLong, exitContext);
    }

    public static boolean waitAll(WaitHandle[] waitHandles, int millisecondsTimeOut, boolean exitContext) {
        if (null == waitHandles) {
            throw new ArgumentNullException("waitHandles");
        }

        // Every element is checked before any latch is installed, so a null leaves all handles
        // untouched.
        for (int i = 0; i < waitHandles.length; i++) {
            if (null == waitHandles[i]) {
                throw new ArgumentNullException("waitHandle");
            }
        }

        if (-1 > millisecondsTimeOut || 2147483647 < millisecondsTimeOut) {
            throw new ArgumentOutOfRangeException("timeout",
                    "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }

        // One count per handle; an empty array gives a count of 0, so the await returns at once
        // and the result is true.
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(waitHandles.length);

        for (int i = 0; i < waitHandles.length; i++) {
            // Under each handle's lock, an already-signaled handle counts down at once so its
            // signal is not missed; for example, 3 handles with 1 ready start the wait at count 2.
            // Every handle gets the shared latch for later signals.
            synchronized (waitHandles[i].syncObj) {
                if (!waitHandles[i].isReady) {
                    waitHandles[i].setCountDownLatch(latch);
                } else {
                    latch.countDown();
                    waitHandles[i].setCountDownLatch(latch);
                }
            }
        }

        // wait
        try {
            if (millisecondsTimeOut == -1) {
                latch.await();
            } else if (millisecondsTimeOut == 0) {
                // A 0 timeout still waits 1 ns on the latch rather than reading the count without
                // waiting.
                latch.await(1L, TimeUnit.NANOSECONDS);
            } // See java doc
            else {
                latch.await(millisecondsTimeOut, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException exc) {
            // An interrupt during the wait surfaces as InvalidOperationException with the same
            // message.
            throw new InvalidOperationException(exc.getMessage());
        }

        // Despite its name, isTimedOut is true when the count reached 0, that is, when every
        // handle was signaled in time.
        boolean isTimedOut = (latch.getCount() == 0);
        // Signals are consumed only on success; after a timeout every handle keeps its state and
        // the shared latch.
        if (isTimedOut) {
            for (int i = 0; i < waitHandles.length; i++) {
                waitHandles[i].autoReset();
            }
        }

        return isTimedOut;
    }

    @SynchronizationAttribute(kind = 3, order = 1)
    public static int waitAny(WaitHandle[] waitHandles) {
        return waitAny(waitHandles, -1, true);
    }

    @SynchronizationAttribute(kind = 3, order = 1)
    public static int waitAny(WaitHandle[] waitHandles, int millisecondsTimeOut) {
        return waitAny(waitHandles, millisecondsTimeOut, true);
    }

    @SynchronizationAttribute(kind = 3, order = 1)
    public static int waitAny(WaitHandle[] waitHandles, KeywordItem timeout) {
        return waitAny(waitHandles, timeout, true);
    }

    @SynchronizationAttribute(kind = 3, order = 1)
    public static int waitAny(WaitHandle[] waitHandles, KeywordItem timeout, boolean exitContext) {
        return waitAny(waitHandles, (int) (long) timeout.toLong(), exitContext);
    }

    @SynchronizationAttribute(kind = 3, order = 1)
    public static int waitAny(WaitHandle[] waitHandles, int millisecondsTimeOut, boolean exitContext) {
        if (null == waitHandles) {
            throw new ArgumentNullException("waitHandles");
        }

        for (int i = 0; i < waitHandles.length; i++) {
            if (null == waitHandles[i]) {
                throw new ArgumentNullException("waitHandle");
            }
        }

        if (-1 > millisecondsTimeOut || 2147483647 < millisecondsTimeOut) {
            throw new ArgumentOutOfRangeException("timeout",
                    "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }

        // A single count is enough because any one signal that counts it down ends the wait.
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        for (int i = 0; i < waitHandles.length; i++) {
            synchronized (waitHandles[i].syncObj) {
                // The lowest ready index wins and its signal is consumed at once; handles scanned
                // before it keep the latch already installed on them.
                if (waitHandles[i].isReady) {
                    waitHandles[i].autoReset();
                    return i;
                }

                waitHandles[i].setCountDownLatch(latch);
            }
        }

        // wait
        try {
            if (millisecondsTimeOut == -1) {
                latch.await();
            } else if (millisecondsTimeOut == 0) {
                latch.await(1L, (TimeUnit.NANOSECONDS));
            } // See java doc
            else {
                latch.await(millisecondsTimeOut, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException exc) {
            throw new InvalidOperationException(exc.getMessage());
        }

        // After the wait the handles are rescanned from index 0, so if several became ready the
        // lowest index is returned and only its signal is consumed.
        for (int i = 0; i < waitHandles.length; i++) {
            synchronized (waitHandles[i].syncObj) {
                if (waitHandles[i].isReady) {
                    waitHandles[i].autoReset();
                    return i;
                }
            }
        }

        // Reached when no handle is ready after a finite wait; with an empty array nothing can
        // count the latch down, so the call can only end here.
        return WaitTimeout;
    }

    public boolean waitOne() {
        return waitOne(-1, false);
    }

    public boolean waitOne(int millisecondsTimeOut) {
        return waitOne(millisecondsTimeOut, false);
    }

    public boolean waitOne(KeywordItem timeout) {
        return waitOne(timeout, false);
    }

    public boolean waitOne(KeywordItem timeout, boolean exitContext) {
        long timeoutLong = (long) timeout.toLong();
        if (-1 > timeoutLong || 2147483647 < timeoutLong) {
            throw new ArgumentOutOfRangeException("timeout",
                    "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }

        return waitOne((int) timeoutLong, exitContext);
    }

    public boolean waitOne(int millisecondsTimeOut, boolean exitContext) {
        if (millisecondsTimeOut < -1) {
            throw new ArgumentOutOfRangeException("timeout");
        }

        // isReady is tested and waited on under syncObj, so a signaler must notify syncObj to wake
        // this waiter. With -1, the wait repeats until isReady is set.
        synchronized (syncObj) {
            // An already-set handle returns true without waiting and is auto-reset just like a
            // signaled wait.
            if (false == isReady) {
                try {
                    if (millisecondsTimeOut == -1) {
                        while (!isReady) {
                            syncObj.wait();
                        }
                        // The unlimited branch leaves the loop only when signaled, so it always
                        // returns true.
                        autoReset();
                        return true;
                    } else {
                        // 0 becomes a 1 ms wait, so a zero timeout still waits once.
                        long remaining = TimeUnit.MILLISECONDS.toNanos(
                                (millisecondsTimeOut == 0) ? 1L : millisecondsTimeOut);
                        // A fixed deadline keeps the total wait bounded across wakeups; for
                        // example, 100 ms is 100,000,000 ns, and a wakeup after 40 ms leaves about
                        // 60,000,000 ns for the next timedWait.
                        long deadline = System.nanoTime() + remaining;
                        while (!isReady && remaining > 0) {
                            TimeUnit.NANOSECONDS.timedWait(syncObj, remaining);
                            remaining = deadline - System.nanoTime();
                        }
                        // timedOut holds isReady, so true means signaled in time and false means
                        // the deadline passed; it must be read before autoReset clears isReady.
                        boolean timedOut = isReady;
                        autoReset();
                        return timedOut;
                    }
                } catch (InterruptedException exc) {
                    // Interrupts here become ThreadInterruptedException2, whereas waitAll and
                    // waitAny throw InvalidOperationException.
                    throw new ThreadInterruptedException2(exc.getMessage());
                }
            } else {
                autoReset();
                return true;
            }
        }
    }

    // Clears the signal and re-arms the latch when the reset mode is 0.
    private void autoReset() {
        synchronized (syncObj) {
            // Nothing happens in other reset modes or when the handle is not signaled, so a
            // timed-out wait leaves the state and the latch as they were.
            if (eventResetMode == 0 && isReady) {
                isReady = false;
                // The new latch of 1 also detaches the handle from any shared latch installed by
                // waitAll or waitAny.
                this.setCountDownLatch(new java.util.concurrent.CountDownLatch(1));
            }
        }
    }

    protected static final Int128 InvalidHandle = new Int128(-1L);

    private Int128 handle;

    /**
     * Returned by waitAny when the wait ends with no handle ready.
     */
    public static final int WaitTimeout = 258;

    private boolean disposed = false;
}
