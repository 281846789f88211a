/*
 * Wraps a java.lang.Thread with .NET-style thread operations: starting with or without a
 * parameter, interrupt, sleep, background flag, liveness and per-thread culture settings. The
 * public constructors wrap the given delegate and build an unstarted Thread in the calling
 * thread's group. That Thread's Runnable first registers this wrapper in a ThreadLocal, so
 * getCurrentThread on the new thread returns this same object. On other threads, getCurrentThread
 * lazily wraps the raw Thread. start, interrupt, sleep and set_IsBackground track state in the
 * integer bit field threadState, and the COM-style dispatch overrides have empty bodies.
 */
package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.core.common.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.common.drawing.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.common.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.common.drawing.internal.Exceptions.SecurityException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.core.common.drawing.internal.pointer.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ThreadSafe;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.sync.Delegate;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Wraps Java thread to provide expected methods from .Net
 * 
 */
public final class ManagedThread extends
        com.belvovio.viewer.internal.core.common.drawing.internal.runtime.ManagedObject implements
        com.belvovio.viewer.internal.core.common.drawing.internal.pointer.DateTime {
    /**
     * The Thread is held weakly; threads created here are also held strongly. Once it is cleared,
     * start and set_IsBackground treat the thread as aborted and get_IsAlive reports false.
     */
    private WeakReference<Thread> threadRef;
    private Thread unstartedThread;
    /**
     * The default Locale recorded when culture was last set or rebuilt; getCurrentCulture compares
     * it with the current default to notice a JVM locale change.
     */
    private Locale locale;
    private InvokeContext culture;
    private InvokeContext uiCulture;

    private int apartmentState = 2;
    private boolean suspended = false;

    private String name;

    /**
     * Bit field of state flags: start sets it to 0, interrupt overwrites it with 16, sleep toggles
     * 0x20 and set_IsBackground sets or clears 4; the initial value stays until one of these runs.
     */
    private int threadState = 8;

    /**
     * Lock taken by nextThreadName around the counter increment.
     */
    private final Object nameLock = new Object();
    /**
     * Written by start(Object) and read by the Runnable from createThreadWithParam when the thread
     * runs, so it must be assigned before Thread.start is called.
     */
    private Object startParameter = null;

    /**
     * The wrapping delegate; start(Object) checks its runtime type to refuse a parameter for a
     * thread built from an AsyncDelegate.
     */
    private Delegate startDelegate;

    /**
     * Used by getCurrentThread for threads not created here; only the weak reference holds the
     * Thread, and the name is copied once.
     */
    private ManagedThread(Thread thread) {
        threadRef = new WeakReference<Thread>(thread);
        this.name = thread.getName();
    }

    private boolean aborted = false;

    /**
     * A null threadStart throws ArgumentNullException before any Thread is built; otherwise the
     * delegate is wrapped and an unstarted Thread is created.
     */
    public ManagedThread(final AsyncDelegate threadStart) {
        if (threadStart == null)
            throw new ArgumentNullException("Null ThreadStart");

        AsyncDelegate tmp = new AsyncDelegate() {

            @Override
            public void invoke() {
                threadStart.invoke();
            }
        };

        // createThread also stores the Thread in unstartedThread, which supplies the strong
        // reference.
        threadRef = new WeakReference<Thread>(createThread(tmp));
        startDelegate = tmp;

    }

    /**
     * Registering the wrapper before invoking action means code inside action gets this object
     * from getCurrentThread, not a fresh wrapper.
     */
    private Thread createThread(final AsyncDelegate action) {

        return unstartedThread = new Thread(currentThreadGroup(),
                new Runnable() {
                    @Override
                    public void run() {
                        currentManagedThread.set(ManagedThread.this);
                        action.invoke();
                    }
                }, nextThreadName());
    }

    /**
     * The argument reaches parameterizedStart through startParameter; if the thread is launched
     * with start() instead, the delegate receives null.
     */
    public ManagedThread(final ObjectAsyncAction parameterizedStart) {
        if (parameterizedStart == null)
            throw new ArgumentNullException("start");

        ObjectAsyncAction tmp = new ObjectAsyncAction() {

            @Override
            public void invoke(Object obj) {
                parameterizedStart.invoke(obj);
            }
        };

        threadRef = new WeakReference<Thread>(createThreadWithParam(tmp));
        startDelegate = tmp;
    }

    /**
     * One counter for every instance, used to number generated thread names.
     */
    private static int threadCounter = 0;

    /**
     * Maps each thread to its wrapper; the Runnables built here and getCurrentThread set it.
     */
    @ThreadSafe
    private final static ThreadLocal<ManagedThread> currentManagedThread = new ThreadLocal<ManagedThread>();

    /**
     * On a thread not created here, the first call wraps Thread.currentThread() and caches it, so
     * later calls on that thread return the same instance.
     */
    public static ManagedThread getCurrentThread() {
        ManagedThread mt = currentManagedThread.get();

        if (mt == null) {
            mt = new ManagedThread(Thread.currentThread());
            currentManagedThread.set(mt);
        }

        return mt;
    }

    /**
     * creates runnable that wraps the delegate
     * 
     * @param action
     *            - delegate
     * @return thread that is not started yet.
     */
    private Thread createThreadWithParam(final ObjectAsyncAction action) {
        return unstartedThread = new Thread(currentThreadGroup(),
                new Runnable() {
                    @Override
                    public void run() {
                        currentManagedThread.set(ManagedThread.this);
                        action.invoke(startParameter);
                    }
                }, nextThreadName());
    }

    /**
     * returns threadgroup of thread that is currently executing.
     * 
     * @return threadgroup of the current thread
     */
    private ThreadGroup currentThreadGroup() {
        Thread thread = Thread.currentThread();
        return thread.getThreadGroup();
    }

    /**
     * returns generated threadname.
     * 
     * @return thread name made of the thread group and a counter
     */
    private String nextThreadName() {
        // Example: on the third name generated the counter becomes 3, and the name is the current
        // thread group's string form followed by _3.
        synchronized (nameLock) {
            ++threadCounter;
        }
        return StringHelper.format("{0}_{1}", currentThreadGroup(), threadCounter);
    }

    /**
     * called when this object is about to be garbage collected.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Interrupts the thread.
     * 
     * @throws SecurityException
     *             if the current thread cannot modify this thread.
     * 
     */
    public void interrupt() {
        try {
            // Assigning 16 drops any other bits, such as background bit 4; if the Thread was
            // collected, only the state changes.
            threadState = 16;
            Thread t = threadRef.get();
            if (t == null) {
                threadState = 16;
            } else {
                t.interrupt();
            }

        } catch (java.lang.SecurityException ex) {
            // The JDK SecurityException is rethrown as the library's SecurityException with the
            // same message.
            throw new SecurityException(ex.getMessage());
        }
    }

    /**
     * Suspends the current thread for specified amount of time.
     * 
     * @param timeout
     *            Suspend time in milliseconds.
     * 
     */
    public static void sleep(int timeout) {
        // -1 means wait indefinitely and maps to Thread.sleep(Long.MAX_VALUE); any value below -1
        // throws ArgumentOutOfRangeException.
        if (timeout < -1) {
            throw new ArgumentOutOfRangeException("timeout");
        }
        try {
            // Bit 0x20 is set on the calling thread's wrapper for the sleep; the XOR afterwards
            // clears it because it was just set.
            getCurrentThread().threadState |= 0x20;
            if (timeout == -1) {
                Thread.sleep(Long.MAX_VALUE);
            } else {
                Thread.sleep(timeout);
            }
            getCurrentThread().threadState ^= 0x20;
        } catch (java.lang.SecurityException ex) {
            throw new SecurityException(ex.getMessage());
        } catch (InterruptedException e) {
            // An interrupt during the sleep surfaces as ParseException2 carrying the
            // InterruptedException's message.
            throw new ParseException2(e.getMessage());
        }
    }

    /**
     * Starts thread.
     * 
     * @throws LabelSize
     *             if the thread is already running or was aborted.
     */
    public void start() {
        // A collected Thread, the aborted flag or a live thread raises LabelSize; a second start
        // after the thread has finished makes Thread.start throw IllegalThreadStateException,
        // which is rethrown as LabelSize.
        Thread thread = this.threadRef.get();
        if (thread == null) {
            throw new LabelSize("Thread was aborted");
        }

        try {
            if (aborted) {
                throw new LabelSize("Thread was aborted");
            } else {
                if (thread.isAlive()) {
                    throw new LabelSize();
                }
            }
            // checkAccess runs before start, so a security denial leaves the thread unstarted and
            // threadState unchanged.
            thread.checkAccess();
            thread.start();
            // threadState becomes 0 only after Thread.start has returned.
            threadState = 0;
        } catch (IllegalThreadStateException e) {
            throw new LabelSize(e.getMessage());
        }
    }

    /**
     * Starts thread with a parameter.
     * 
     * @param param
     *            Custom object.
     * @throws LabelSize
     *             if the thread is already running or was aborted.
     */
    public void start(final Object param) {

        // startDelegate is an AsyncDelegate only when the AsyncDelegate constructor built this
        // wrapper, so such threads cannot take a parameter.
        if (startDelegate instanceof AsyncDelegate) {
            throw new InvalidOperationException(
                    "The thread was created with a ThreadStart delegate that does not accept a parameter.");
        }
        // Stored before Thread.start, whose happens-before edge makes the value visible to the new
        // thread's Runnable.
        startParameter = param;
        Thread thread = this.threadRef.get();
        if (thread == null) {
            throw new LabelSize("Thread was aborted");
        }
        try {
            if (!aborted) {
                if (thread.isAlive()) {
                    throw new LabelSize();
                }
                thread.checkAccess();
                thread.start();
                threadState = 0;
            }
        } catch (IllegalThreadStateException e) {
            throw new LabelSize(e.getMessage());
        }
    }

    /**
     * Null and neutral cultures are rejected; recording the current default Locale keeps value in
     * use until the JVM default Locale changes.
     */
    public void setCurrentCulture(InvokeContext value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.isNeutral()) {
            throw new NotSupportedException(
                    "Neutral cultures cannot be used in formatting and parsing and therefore cannot be set as the thread's current culture");
        }
        culture = value;
        locale = Locale.getDefault();
    }

    /**
     * Gets the culture of current thread.
     */
    public InvokeContext getCurrentCulture() {
        // Example: after setCurrentCulture, a Locale.setDefault to another locale makes this call
        // discard the set culture and return InvokeContext.fromLocale of the new default.
        if (culture == null
                || !TypeNames.areEqual(this.locale, Locale.getDefault())) {
            this.locale = Locale.getDefault();
            culture = InvokeContext.fromLocale(locale);
        }
        return culture;
    }

    /**
     * Only null is rejected; unlike setCurrentCulture there is no neutral check and no Locale
     * tracking.
     */
    public void setCurrentUICulture(InvokeContext value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        uiCulture = value;
    }

    /**
     * Gets the UI culture of current thread.
     */
    public InvokeContext getCurrentUICulture() {
        // With nothing set, the first read falls back to InvokeContext.getInstalled() and keeps
        // it.
        if (uiCulture == null) {
            uiCulture = InvokeContext.getInstalled();
        }
        return uiCulture;

    }

    /**
     * Keyed by the calling Java thread, not by a ManagedThread instance.
     */
    @ThreadSafe
    private final static ThreadLocal<ExecutionFlow> currentThreadData = new ThreadLocal<ExecutionFlow>();

    /**
     * Gets thread data for current thread.
     */
    @com.belvovio.viewer.internal.core.common.drawing.internal.runtime.MemberOptions(flags = 3, kind = 1)
    public ExecutionFlow getThreadData() {
        // The ThreadLocal is read on whichever thread calls, so calling this on another thread's
        // wrapper returns the caller's data; the first access creates an empty ExecutionFlow.
        ExecutionFlow data = currentThreadData.get();
        if (data == null) {
            data = new ExecutionFlow();
            currentThreadData.set(data);
        }
        return data;
    }

    /**
     * Gets a value indicating whether the thread is alive. true if this thread
     * is alive; false otherwise.
     */
    public boolean get_IsAlive() {
        // A collected Thread reports false, and so does a live thread whose interrupt flag is set.
        Thread t = threadRef.get();
        if (t == null) {
            return false;
        } else {
            return t.isAlive() && !t.isInterrupted();
        }
    }

    /**
     * Sets a value indicating whether a thread is a background thread.
     * 
     * @param value
     *            true if this thread is to become a background thread.
     *            Otherwise, false.
     */
    public void set_IsBackground(boolean value) {
        // setDaemon throws IllegalThreadStateException once the thread is alive, and that
        // exception is rethrown as LabelSize, so this must run before start; bit 4 of threadState
        // follows the daemon flag.
        try {
            Thread t = threadRef.get();
            if (t == null) {
                throw new LabelSize("Thread is aborted");
            }
            t.setDaemon(value);
            if (value) {
                threadState |= 4;
            } else {
                // Bit 4 is cleared only when it is set, because a bare XOR would turn it on when
                // it was clear.
                if ((threadState & 4) == 4) {
                    threadState ^= 4;
                }
            }
        } catch (java.lang.SecurityException ex) {
            throw new SecurityException(ex.getMessage());
        } catch (IllegalThreadStateException e) {
            throw new LabelSize(e.getMessage());
        }
    }

    /**
     * This and the three overrides below have empty bodies, so calls to them have no effect.
     */
    @Override
    public void getIDsOfNames(
            @AntiDiagonalPaintContext BufferSource[] riid,
            Handle rgszNames, long cNames, long lcid,
            Handle rgDispId) {

    }

    @Override
    public void getTypeInfo(long iTInfo, long lcid,
            Handle ppTInfo) {

    }

    @Override
    public void getTypeInfoCount(long[] pcTInfo) {

    }

    @Override
    public void invoke(long dispIdMember,
            @AntiDiagonalPaintContext BufferSource[] riid, long lcid,
            short wFlags,
            Handle pDispParams, Handle pVarResult,
            Handle pExcepInfo, Handle puArgErr) {

    }

}
