package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.shared.core.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shared.core.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shared.core.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.shared.core.runtime.internal.attributes.MemberInfo;
import com.belvovio.viewer.internal.shared.core.runtime.internal.resources2.Bounds;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The signaled state lives in isReady, guarded by syncObj. A CountDownLatch mirrors it so that
 * waitAll and waitAny can wait on several handles at once. Only a handle's own latch reads 1 for
 * unsignaled and 0 for signaled, so the static waits read each handle's isReady, not its count.
 */
public abstract class WaitHandle implements Disposable
{
    /**
     * Guards isReady and eventResetMode, and is also the monitor that waitOne waits on, so
     * signalers must notify it while holding it.
     */
    protected final Object syncObj = new Object();
    /**
     * Whether the handle is currently signaled.
     */
    protected boolean isReady = false;
    /**
     * The reset mode; 0 resets the handle automatically after a successful wait.
     */
    protected int eventResetMode = 0;
    /**
     * Starts as this handle's own latch. waitAll and waitAny may swap in a latch shared by several
     * handles, and an auto-reset then installs a fresh one.
     */
    private CountDownLatch countDownLatch = null;

    /**
     * These are package-private so that the static wait methods can attach a shared latch to each
     * handle.
     */
    CountDownLatch getCountDownLatch()
    {
        return countDownLatch;
    }

    void setCountDownLatch(CountDownLatch latch)
    {
        countDownLatch = latch;
    }

    public void close()
    {
        dispose();
    }

    public void dispose()
    {
        disposed = true;
    }
    /**
     * This constant is used to initialize a {@code WaitHandle} instance to an invalid native OS handle.
     */
    protected static final Handle InvalidHandle = new Handle(-1L);
    /**
     * This field constant indicates that a timeout has occurred on a wait.
     */
    public static final int WaitTimeout = 0x102;
    private Handle handle;
    private boolean disposed = false;

    /**
     * Create a WaitHandle instance.
     */
    protected WaitHandle()
    {
        // Count 1 marks the handle unsignaled. A signal is expected to count it down to 0, as
        // SignalWaitHandle.set in ObjectLock does.
        countDownLatch = new CountDownLatch(1);
    }

    /**
     * Signals one WaitHandle and waits on another.
     *
     * @param toSignal waitHandle to signal
     * @param toWaitOn waitHandle1 to wait on
     * @return true if the other handle received the signal before signaling {@code toSignal} and before the timer expired; otherwise false.
     */
    public static boolean signalAndWait(WaitHandle toSignal, WaitHandle toWaitOn)
    {
        // -1 means wait with no time limit.
        return signalAndWait(toSignal, toWaitOn, -1, false);
    }

    /**
     * Signals one WaitHandle and waits on another.
     *
     * @param toSignal        waitHandle to signal
     * @param toWaitOn        waitHandle1 to wait on
     * @param timeout         Timeout interval.
     * @param exiteContext    passed on to waitOne
     * @return true if the other handle received the signal before signaling {@code toSignal} and before the timer expired; otherwise false.
     */
    public static boolean signalAndWait(WaitHandle toSignal, WaitHandle toWaitOn, Bounds timeout, boolean exiteContext)
    {
        // The interval is taken in whole milliseconds, and only -1 or 0..Integer.MAX_VALUE fit the
        // int overload. For example, 25 days (2,160,000,000 ms) is above 2,147,483,647 and is
        // rejected.
        long millisecondsTimeout = (long) timeout.getMilliseconds();
        if (!(-1L <= millisecondsTimeout && Integer.MAX_VALUE >= millisecondsTimeout))
            throw new ArgumentOutOfRangeException("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");

        return signalAndWait(toSignal, toWaitOn, (int) millisecondsTimeout, exiteContext);
    }

    /**
     * Signals one WaitHandle and waits on another.
     *
     * @param toSignal        waitHandle to signal
     * @param toWaitOn        waitHandle1 to wait on
     * @param millisecondsTimeout         Timeout in milliseconds.
     * @param exiteContext    passed on to waitOne
     * @return true if the other handle received the signal before signaling {@code toSignal} and before the timer expired; otherwise false.
     */
    public static boolean signalAndWait(WaitHandle toSignal, WaitHandle toWaitOn, int millisecondsTimeout, boolean exiteContext)
    {
        if (toSignal == null)
            throw new ArgumentNullException("toSignal");

        if (toWaitOn == null)
            throw new ArgumentNullException("toWaitOn");

        // Only the lower bound needs checking here, because an int can never exceed
        // Integer.MAX_VALUE.
        if (!(-1 <= millisecondsTimeout))
            throw new ArgumentOutOfRangeException("millisecondsTimeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");


        ((EventWaitHandle) toSignal).set();
        // toSignal is signaled before the wait begins. It must be an EventWaitHandle, or the cast
        // throws ClassCastException.
        return toWaitOn.waitOne(millisecondsTimeout, exiteContext);
    }

    /**
     * Waits for all elements in a specified array to receive a signal.
     *
     * @param waitHandles to wait for.
     * @return true when every element in {@code waitHandles} has received a signal; otherwise false.
     */
    public static boolean waitAll(WaitHandle[] waitHandles)
    {
        // exitContext has no effect in the millisecond overload.
        return waitAll(waitHandles, -1, true);
    }

    /**
     * Waits for all elements in a specified array to receive a signal.
     *
     * @param waitHandles        to wait for.
     * @param millisecondsTimeout Timeout in milliseconds.
     * @return true when every element in {@code waitHandles} has received a signal; otherwise false.
     */
    public static boolean waitAll(WaitHandle[] waitHandles, int millisecondsTimeout)
    {
        return waitAll(waitHandles, millisecondsTimeout, true);
    }

    /**
     * Waits for all elements in a specified array to receive a signal.
     *
     * @param waitHandles        to wait for.
     * @param timeout Timeout interval.
     * @return true when every element in {@code waitHandles} has received a signal; otherwise false.
     */
    public static boolean waitAll(WaitHandle[] waitHandles, Bounds timeout)
    {
        return waitAll(waitHandles, timeout, true);
    }

    /**
     * Waits for all elements in a specified array to receive a signal.
     *
     * @param waitHandles        to wait for.
     * @param timeout Timeout interval.
     * @param exitContext passed on to the millisecond overload.
     * @return true when every element in {@code waitHandles} has received a signal; otherwise false.
     */
    public static boolean waitAll(WaitHandle[] waitHandles, Bounds timeout, boolean exitContext)
    {
        long millisecondsTimeout = (long) timeout.getMilliseconds();
        if (!(-1L <= millisecondsTimeout && 2147483647L >= millisecondsTimeout))
            throw new ArgumentOutOfRangeException("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");

        return waitAll(waitHandles, (int) millisecondsTimeout, exitContext);
    }

    /**
     * Waits for all elements in a specified array to receive a signal.
     *
     * @param waitHandles        to wait for.
     * @param millisecondsTimeout Timeout in milliseconds.
     * @param exitContext not used.
     * @return true when every element in {@code waitHandles} has received a signal; otherwise false.
     */
    public static boolean waitAll(WaitHandle[] waitHandles, int millisecondsTimeout, boolean exitContext)
    {
        // A null array or any null element throws. An empty array gives a latch of count 0, so the
        // method returns true at once.
        if (waitHandles == null)
            throw new ArgumentNullException("waitHandles");

        for (int i = 0; i < waitHandles.length; i++)
        {
            if (waitHandles[i] == null)
            {
                throw new ArgumentNullException("waitHandle");
            }
        }

        if (-1L <= millisecondsTimeout && 2147483647L >= millisecondsTimeout)
        {
            // One latch counts the handles that are still unsignaled. Each handle gets this latch
            // in place of its own, so a later signal on any of them counts it down.
            CountDownLatch latch = new CountDownLatch(waitHandles.length);
            for (int i = 0; i < waitHandles.length; i++)
            {
                // An unsignaled handle is only attached. Otherwise it is already signaled and is
                // counted down now. Example: with 3 handles, one of them signaled, the latch drops
                // from 3 to 2 and the wait needs 2 more signals.
                synchronized (waitHandles[i].syncObj)
                {
                    if (!waitHandles[i].isReady)
                    {
                        waitHandles[i].setCountDownLatch(latch);
                    }
                    else
                    {
                        latch.countDown();
                        waitHandles[i].setCountDownLatch(latch);
                    }
                }
            }
            try
            {
                // -1 waits without limit. A timeout of 0 polls with a 1 ns wait, so it returns
                // almost at once.
                if (millisecondsTimeout == -1)
                {
                    latch.await();
                }
                else if (millisecondsTimeout == 0)
                {
                    latch.await(1, TimeUnit.NANOSECONDS);
                }
                else
                {
                    latch.await(millisecondsTimeout, TimeUnit.MILLISECONDS);
                }
            }
            catch (InterruptedException e)
            {
                // Interruption surfaces as InvalidOperationException carrying the original
                // message.
                throw new InvalidOperationException(e.getMessage());
            }

            // This succeeds only if every handle counted down. Auto-reset handles are reset only
            // on success, so a timed-out waitAll leaves their signals in place.
            boolean result = latch.getCount() == 0;
            if (result)
            {
                for (int i = 0; i < waitHandles.length; i++)
                {
                    waitHandles[i].resetIfAutoReset();
                }
            }
            return result;
        }
        else
        {
            throw new ArgumentOutOfRangeException("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }
    }

    /**
     * Waits for any of the elements in the specified array to receive a signal.
     */
    @MemberInfo(kind = 3, flags = 1)
    public static int waitAny(WaitHandle[] waitHandles)
    {
        return waitAny(waitHandles, -1, true);
    }

    /**
     * Waits for any of the elements in the specified array to receive a signal.
     */
    @MemberInfo(kind = 3, flags = 1)
    public static int waitAny(WaitHandle[] waitHandles, int millisecondsTimeout)
    {
        return waitAny(waitHandles, millisecondsTimeout, true);
    }

    /**
     * Waits for any of the elements in the specified array to receive a signal.
     */
    @MemberInfo(kind = 3, flags = 1)
    public static int waitAny(WaitHandle[] waitHandles, Bounds timeout)
    {
        return waitAny(waitHandles, timeout, true);
    }

    /**
     * Waits for any of the elements in the specified array to receive a signal.
     */
    @MemberInfo(kind = 3, flags = 1)
    public static int waitAny(WaitHandle[] waitHandles, Bounds timeout, boolean exitContext)
    {
        return waitAny(waitHandles, (int) (long) timeout.getMilliseconds(), exitContext);
    }

    /**
     * Waits for any of the elements in the specified array to receive a signal.
     */
    @MemberInfo(kind = 3, flags = 1)
    public static int waitAny(WaitHandle[] waitHandles, int millisecondsTimeout, boolean exitContext)
    {
        if (waitHandles == null)
            throw new ArgumentNullException("waitHandles");

        for (int i = 0; i < waitHandles.length; i++)
        {
            if (waitHandles[i] == null)
            {
                throw new ArgumentNullException("waitHandle");
            }
        }

        if (-1L <= millisecondsTimeout && 2147483647L >= millisecondsTimeout)
        {
            // A single count-1 latch is shared by all handles, so the first signal on any of them
            // ends the wait.
            CountDownLatch latch = new CountDownLatch(1);
            for (int i = 0; i < waitHandles.length; i++)
            {
                // A handle that is already signaled wins at once, and the lowest index is checked
                // first. It is auto-reset before its index is returned.
                synchronized (waitHandles[i].syncObj)
                {
                    if (waitHandles[i].isReady)
                    {
                        waitHandles[i].resetIfAutoReset();
                        return i;
                    }
                    else
                    {
                        waitHandles[i].setCountDownLatch(latch);
                    }
                }
            }
            try
            {
                if (millisecondsTimeout == -1)
                {
                    latch.await();
                }
                else if (millisecondsTimeout == 0)
                {
                    latch.await(1, TimeUnit.NANOSECONDS);
                }
                else
                {
                    latch.await(millisecondsTimeout, TimeUnit.MILLISECONDS);
                }
            }
            catch (InterruptedException e)
            {
                throw new InvalidOperationException(e.getMessage());
            }

            // After waking, the first handle found with isReady set, checked under its own
            // syncObj, wins and is auto-reset. If none is ready, WaitTimeout (0x102, i.e. 258) is
            // returned.
            for (int i = 0; i < waitHandles.length; i++)
            {
                synchronized (waitHandles[i].syncObj)
                {
                    if (waitHandles[i].isReady)
                    {
                        waitHandles[i].resetIfAutoReset();
                        return i;
                    }
                }
            }
            return WaitTimeout;
        }
        else
        {
            throw new ArgumentOutOfRangeException("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }
    }

    /**
     * Block the current thread until the current WaitHandle receives a signal.
     *
     * @return true if the current instance receives a signal. If the current instance is never signaled, WaitOne will block indefinitely.
     */
    public boolean waitOne()
    {
        return waitOne(-1, false);
    }

    /**
     * Block the current thread until the current WaitHandle receives a signal.
     *
     * @param millisecondsTimeout Timeout in milliseconds.
     * @return true if the current instance receives a signal. If the current instance is never signaled, WaitOne will block indefinitely.
     */
    public boolean waitOne(int millisecondsTimeout)
    {
        return waitOne(millisecondsTimeout, false);
    }

    /**
     * Block the current thread until the current WaitHandle receives a signal.
     *
     * @param timeout Timeout interval in TimeSpan format.
     * @return true if the current instance receives a signal. If the current instance is never signaled, WaitOne will block indefinitely.
     */
    public boolean waitOne(Bounds timeout)
    {
        return waitOne(timeout, false);
    }

    /**
     * Block the current thread until the current WaitHandle receives a signal.
     *
     * @param timeout Timeout interval in TimeSpan format.
     * @return true if the current instance receives a signal. If the current instance is never signaled, WaitOne will block indefinitely.
     */
    public boolean waitOne(Bounds timeout, boolean exitContext)
    {
        long millisecondsTimeout = (long) timeout.getMilliseconds();
        if (!(-1L <= millisecondsTimeout && 2147483647L >= millisecondsTimeout))
            throw new ArgumentOutOfRangeException("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");

        return waitOne((int) millisecondsTimeout, exitContext);
    }

    /**
     * Block the current thread until the current WaitHandle receives a signal.
     *
     * @param timeout Timeout in milliseconds.
     * @param exitContext true if the syncronization domain for the context (if in a synchronized context) is exited before waiting on the handle and reacquired afterward; otherwise, false.
     * @return true if the current instance receives a signal. If the current instance is never signaled, WaitOne will block indefinitely.
     */
    public boolean waitOne(int timeout, boolean exitContext)
    {
        // Values below -1 are rejected. -1 waits forever.
        if (timeout < -1)
        {
            throw new ArgumentOutOfRangeException("timeout");
        }
        synchronized (syncObj)
        {
            // An already-signaled handle returns true without waiting, and is reset if it is in
            // auto-reset mode.
            if (!isReady)
            {
                try
                {
                    // With no timeout, the wait repeats until isReady is set.
                    if (timeout == -1)
                    {
                        while (!isReady)
                        {
                            syncObj.wait();
                        }
                        resetIfAutoReset();
                        return true;
                    }
                    else
                    {
                        // Object.wait(0) would block forever, so a zero timeout waits 1 ms
                        // instead.
                        long remaining = TimeUnit.MILLISECONDS.toNanos(timeout == 0 ? 1 : timeout);
                        long deadline = System.nanoTime() + remaining;
                        while (!isReady && remaining > 0)
                        {
                            TimeUnit.NANOSECONDS.timedWait(syncObj, remaining);
                            remaining = deadline - System.nanoTime();
                        }
                        // The result is the state after the wait, so a wait that ends on its
                        // timeout returns false.
                        boolean ret =
                            isReady;
                        resetIfAutoReset();
                        return ret;
                    }
                }
                catch (InterruptedException e)
                {
                    // Interruption is rethrown as ThreadInterruptedException carrying the original
                    // message.
                    throw new ThreadInterruptedException(e.getMessage());
                }
            }
            else
            {
                resetIfAutoReset();
                return true;
            }
        }
    }

    /**
     * Only mode 0 resets. It clears isReady and installs a fresh count-1 latch, so both waitOne
     * and the static waits see the handle as unsignaled again. Other modes keep the signal.
     */
    private void resetIfAutoReset()
    {
        synchronized (syncObj)
        {
            if (eventResetMode == 0)
            {
                if (isReady)
                {
                    isReady = false;
                    setCountDownLatch(new CountDownLatch(1));
                }
            }
        }
    }
}
