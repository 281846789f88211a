/*
 * Exposes a managed-thread API on top of java.lang.Thread. Each public constructor wraps its start
 * delegate in a Runnable that first binds this wrapper in a ThreadLocal, so current() called
 * inside the delegate returns the same object. The int state bits are changed by start, abort,
 * suspend, resume, interrupt, join and sleep, and read through getState, which reports stopped
 * when the Thread is gone or has finished after starting. The expected order is to construct,
 * optionally set name, background or priority, then call start or start(Object) once.
 * Parameterized delegates read startParameter, which start(Object) assigns just before starting
 * the thread.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FieldOnly;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int128;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p637.ContextAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p637.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p638.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p638.InAttribute;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Wraps a Java Thread reached through a WeakReference (threads created here are also held
 * strongly) and keeps its own state bit flags. Once the Thread is collected, most members throw
 * ThreadStateException or report stopped (16).
 */
public final class ManagedThread extends FontSource2 implements ImageStreamAdapter {
    /**
     * Every member that needs the Java thread reads it through this reference and handles the null
     * case separately.
     */
    private WeakReference<Thread> threadRef;
    /**
     * Each createThread overload assigns this field, so threadRef cannot clear for those threads
     * while this wrapper is reachable; the wrapper built by current() leaves it null.
     */
    private Thread unstartedThread;
    /**
     * Cached culture that getCulture replaces whenever it no longer matches the JVM default
     * Locale.
     */
    private CultureInfo3 culture;

    /**
     * Set explicitly or filled lazily from CultureInfo3.getCurrent(); unlike culture, it never
     * changes the Locale.
     */
    private CultureInfo3 uiCulture;

    /**
     * Only stored and returned; setApartmentState keeps it within 0..2.
     */
    private int apartmentState = 2;

    /**
     * Makes setName one-shot: after any call, including one with null, a second call throws.
     */
    private boolean nameSet = false;

    /**
     * Copied from the Java thread only by the constructor for an existing thread; for threads
     * created here it stays null until setName.
     */
    private String name;

    // State bit flags: 0 running, 2 suspend requested, 4 background, 8 unstarted, 16 stopped,
    // 0x20 wait/sleep/join, 0x40 suspended, 0x80 abort requested, 256 aborted.
    private int state = 8;

    /**
     * Held while nextThreadName increments the shared threadCounter.
     */
    private final Object stateLock = new Object();

    /**
     * Argument passed to ParameterizedDelegate runnables; it is read when the thread runs, so it
     * is null unless start(Object) set it first.
     */
    private Object startParameter = null;

    /**
     * Set when abort finds the thread not alive; start then throws, while start(Object) returns
     * without starting.
     */
    private boolean aborted = false;

    /**
     * Shared across all instances; supplies the numeric suffix of generated thread names.
     */
    private static int threadCounter = 0;

    /**
     * Maps each Java thread to its wrapper; filled by the created Runnables and lazily by
     * current().
     */
    @FieldOnly
    private static final ThreadLocal<ManagedThread> currentThreads = new ThreadLocal<ManagedThread>();

    /**
     * Keyed by the calling thread, not by the wrapped one, so getFlowControl on any instance
     * returns the caller's FlowControl.
     */
    @FieldOnly
    private static final ThreadLocal<FlowControl> flowControls = new ThreadLocal<FlowControl>();

    /**
     * Receives the stateInfo given to abort(Object).
     */
    private Object data;
    /**
     * Kept so start(Object) can tell an AsyncDelegate thread, which takes no parameter, from a
     * ParameterizedDelegate one.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase startDelegate;

    /**
     * Used by current() to wrap a thread already running outside this class; state keeps its
     * initial unstarted value 8 and no start delegate is stored.
     */
    private ManagedThread(Thread thread) {
        threadRef = new WeakReference<Thread>(thread);
        name = thread.getName();
    }

    /**
     * Wrapping start in a fresh AsyncDelegate makes startDelegate an AsyncDelegate, which
     * start(Object) checks in order to reject a parameter; the thread is created here but not
     * started.
     */
    public ManagedThread(final AsyncDelegate start) {
        if (start == null)
            throw new ArgumentNullException("Null ThreadStart");

        AsyncDelegate wrap = new AsyncDelegate() {
            @Override
            public void invoke() {
                start.invoke();
            }
        };
        startDelegate = wrap;
        threadRef = new WeakReference<Thread>(createThread(wrap));
    }

    /**
     * Same as the single-argument form; maxStackSize goes to the Thread constructor, where the JVM
     * may treat it only as a hint.
     */
    public ManagedThread(final AsyncDelegate start, int maxStackSize) {
        if (start == null)
            throw new ArgumentNullException("start");

        AsyncDelegate wrap = new AsyncDelegate() {
            @Override
            public void invoke() {
                start.invoke();
            }
        };
        startDelegate = wrap;
        threadRef = new WeakReference<Thread>(createThread(wrap, maxStackSize));
    }

    /**
     * The delegate receives startParameter when the thread runs, so a plain start() hands it null.
     */
    public ManagedThread(final ParameterizedDelegate start) {
        if (start == null)
            throw new ArgumentNullException("start");

        ParameterizedDelegate wrap = new ParameterizedDelegate() {
            @Override
            public void invoke(Object obj) {
                start.invoke(obj);
            }
        };
        startDelegate = wrap;
        threadRef = new WeakReference<Thread>(createThread(wrap));
    }

    public ManagedThread(final ParameterizedDelegate start, int maxStackSize) {
        if (start == null)
            throw new ArgumentNullException("start");

        ParameterizedDelegate wrap = new ParameterizedDelegate() {
            @Override
            public void invoke(Object obj) {
                start.invoke(obj);
            }
        };
        startDelegate = wrap;
        threadRef = new WeakReference<Thread>(createThread(wrap, maxStackSize));
    }

    /**
     * The new thread joins the caller's thread group, is named by nextThreadName, and binds this
     * wrapper in currentThreads before running the delegate.
     */
    private Thread createThread(final AsyncDelegate start) {
        return unstartedThread = new Thread(getThreadGroup(), new Runnable() {
            @Override
            public void run() {
                currentThreads.set(ManagedThread.this);
                start.invoke();
            }
        }, nextThreadName());
    }

    /**
     * Threads not started through this class, such as the main thread, get a wrapper created on
     * first call; later calls on the same thread return that cached object.
     */
    public static ManagedThread current() {
        ManagedThread result = currentThreads.get();
        if (result == null) {
            result = new ManagedThread(Thread.currentThread());
            currentThreads.set(result);
        }
        return result;
    }

    /**
     * startParameter is read inside run, not at creation, so a value set by start(Object) just
     * before Thread.start is seen.
     */
    private Thread createThread(final ParameterizedDelegate start) {
        return unstartedThread = new Thread(getThreadGroup(), new Runnable() {
            @Override
            public void run() {
                currentThreads.set(ManagedThread.this);
                start.invoke(startParameter);
            }
        }, nextThreadName());
    }

    private Thread createThread(final ParameterizedDelegate start, int stackSize) {
        return unstartedThread = new Thread(getThreadGroup(), new Runnable() {
            @Override
            public void run() {
                currentThreads.set(ManagedThread.this);
                start.invoke(startParameter);
            }
        }, nextThreadName(), stackSize);
    }

    private Thread createThread(final AsyncDelegate start, int stackSize) {
        return unstartedThread = new Thread(getThreadGroup(), new Runnable() {
            @Override
            public void run() {
                currentThreads.set(ManagedThread.this);
                start.invoke();
            }
        }, nextThreadName(), stackSize);
    }

    /**
     * The caller's group is used both as the group of new threads and as the prefix of their
     * names.
     */
    private ThreadGroup getThreadGroup() {
        return Thread.currentThread().getThreadGroup();
    }

    /**
     * The name is the group's string form, then an underscore, then the counter; the third thread
     * created in the process ends in _3.
     */
    private String nextThreadName() {
        synchronized (stateLock) {
            threadCounter++;
        }
        return StringUtils.format("{0}_{1}", new Object[]{getThreadGroup(), Integer.valueOf(threadCounter)});
    }

    /**
     * Sets the abort-requested bit first. If the thread was collected, state becomes aborted
     * (256). A live suspended thread (bit 0x40) throws ThreadStateException; any other live thread
     * is stopped, state becomes 256, and ThreadAbortedException is thrown to the caller. If the
     * thread is not alive, only aborted is set, so a later start() fails.
     */
    public void abort() {
        try {
            state = state | 0x80;
            Thread thread = threadRef.get();
            if (thread == null) {
                state = 256;
                return;
            }
            thread.checkAccess();
            if (thread.isAlive()) {
                if ((state & 0x40) == 64)
                    throw new ThreadStateException();
                thread.stop();
                state = 256;
                throw new ThreadAbortedException();
            }
            aborted = true;
        } catch (SecurityException se) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(
                    se.getMessage());
        }
    }

    /**
     * Stores stateInfo in data first. A collected thread also sets aborted, and a thread that is
     * not alive keeps its other state bits and is only marked aborted.
     */
    public void abort(Object stateInfo) {
        setData(stateInfo);
        try {
            state = state | 0x80;
            Thread thread = threadRef.get();
            if (thread != null) {
                thread.checkAccess();
                if (!thread.isAlive()) {
                    aborted = true;
                    return;
                }
                if ((state & 0x40) == 64)
                    throw new ThreadStateException();
                thread.stop();
                state = 256;
                throw new ThreadAbortedException();
            }
            state = 256;
            aborted = true;
        } catch (SecurityException se) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(
                    se.getMessage());
        }
    }

    public Object getData() {
        return data;
    }

    public void setData(Object value) {
        data = value;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Replaces the whole state with stopped (16) before interrupting; isAlive then reports false
     * while the interrupt flag stays set.
     */
    public void interrupt() {
        try {
            state = 16;
            Thread thread = threadRef.get();
            if (thread == null) {
                state = 16;
                return;
            }
            thread.interrupt();
        } catch (SecurityException se) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(
                    se.getMessage());
        }
    }

    /**
     * Sets the wait/sleep/join bit and blocks until the thread ends; returns at once if the thread
     * was collected.
     */
    public void join() {
        try {
            state = state | 0x20;
            Thread thread = threadRef.get();
            if (thread == null) {
                return;
            }
            thread.join();
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }
    }

    /**
     * -1 means wait indefinitely and is mapped to Java's 0; 0 is mapped to 1 ms because Java
     * treats 0 as forever. Example: join(0) on a running thread waits about 1 ms and returns
     * false. A collected thread returns true.
     */
    public boolean join(int millisecondsTimeout) {
        if (millisecondsTimeout < -1)
            throw new ArgumentOutOfRangeException("timeout");

        state = state | 0x20;
        Thread thread = threadRef.get();
        if (thread == null) {
            return true;
        }
        try {
            if (millisecondsTimeout == -1) {
                millisecondsTimeout = 0;
            } else if (millisecondsTimeout == 0) {
                millisecondsTimeout = 1;
            }
            thread.join(millisecondsTimeout);
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }
        return !thread.isAlive();
    }

    /**
     * The total milliseconds are truncated to a long and must lie within 0..Integer.MAX_VALUE. The
     * method returns whether the thread has ended, and true if it was collected.
     */
    public boolean join(KeywordItem timeout) {
        long milliseconds = (long) timeout.getTotalMilliseconds();
        if (milliseconds < 0L || milliseconds > java.lang.Integer.MAX_VALUE)
            throw new ArgumentOutOfRangeException("timeout", "timeout out of range");

        state = state | 0x20;
        Thread thread = threadRef.get();
        if (thread == null) {
            return true;
        }
        try {
            thread.join(milliseconds);
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }
        return !thread.isAlive();
    }

    /**
     * Needs a live thread with the suspended bit set; after resuming, the XOR clears only that
     * bit. A collected thread returns silently.
     */
    @Deprecated
    public void resume() {
        Thread thread = threadRef.get();
        if (thread == null) {
            return;
        }
        try {
            if (!thread.isAlive() || (state & 0x40) != 64) {
                throw new ThreadStateException(
                        "The thread has not been started, is dead, or is not in the suspended state.");
            }
            thread.resume();
            if (thread.isAlive()) {
                state = state ^ 0x40;
            }
        } catch (SecurityException se) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(
                    se.getMessage());
        }
    }

    /**
     * Acts on the calling thread's wrapper. -1 sleeps for Long.MAX_VALUE ms, in effect
     * indefinitely. Example: sleep(100) sets bit 0x20, sleeps 100 ms, then the XOR clears it.
     */
    public static void sleep(int millisecondsTimeout) {
        if (millisecondsTimeout < -1)
            throw new ArgumentOutOfRangeException("timeout");

        try {
            current().state = current().state | 0x20;
            if (millisecondsTimeout == -1) {
                Thread.sleep(java.lang.Long.MAX_VALUE);
            } else {
                Thread.sleep(millisecondsTimeout);
            }
            current().state = current().state ^ 0x20;
        } catch (SecurityException se) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(
                    se.getMessage());
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException(e.getMessage());
        }
    }

    /**
     * The range check sits inside the try, but ArgumentOutOfRangeException is not caught there and
     * reaches the caller unchanged.
     */
    public static void sleep(KeywordItem timeout) {
        try {
            long milliseconds = (long) timeout.getTotalMilliseconds();
            if (milliseconds < 0L || milliseconds > java.lang.Integer.MAX_VALUE)
                throw new ArgumentOutOfRangeException("timeout", "timeout out of range");
            current().state = current().state | 0x20;
            Thread.sleep(milliseconds);
            current().state = current().state ^ 0x20;
        } catch (SecurityException se) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(
                    se.getMessage());
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException(e.getMessage());
        }
    }

    /**
     * Throws if the thread was collected, aborted or is already alive; Java's
     * IllegalThreadStateException, raised when a finished thread is started again, becomes
     * ThreadStateException. Setting state to 0 clears the unstarted bit 8, so getState reports
     * stopped once the thread ends.
     */
    public void start() {
        Thread thread = threadRef.get();
        if (thread == null) {
            throw new ThreadStateException("Thread was aborted");
        }
        try {
            if (aborted) {
                throw new ThreadStateException("Thread was aborted");
            }
            if (thread.isAlive()) {
                throw new ThreadStateException();
            }

            thread.checkAccess();
            thread.start();
            state = 0;
        } catch (IllegalThreadStateException e) {
            throw new ThreadStateException(e.getMessage());
        }
    }

    /**
     * startParameter is assigned before Thread.start so the Runnable reads it. Unlike start(), an
     * aborted thread is skipped silently instead of throwing.
     */
    public void start(Object parameter) {
        if (startDelegate instanceof AsyncDelegate) {
            throw new InvalidOperationException(
                    "The thread was created with a ThreadStart delegate that does not accept a parameter.");
        }
        startParameter = parameter;
        Thread thread = threadRef.get();
        if (thread == null) {
            throw new ThreadStateException("Thread was aborted");
        }
        try {
            if (aborted) {
                return;
            }
            if (thread.isAlive()) {
                throw new ThreadStateException();
            }

            thread.checkAccess();
            thread.start();
            state = 0;
        } catch (IllegalThreadStateException e) {
            throw new ThreadStateException(e.getMessage());
        }
    }

    /**
     * State becomes 2 (suspend requested) and then 64 once Thread.suspend returns, overwriting
     * other bits such as background (4).
     */
    @Deprecated
    public void suspend() {
        try {
            state = 2;
            Thread thread = threadRef.get();
            if (thread == null) {
                return;
            }
            thread.suspend();
            state = 64;
        } catch (SecurityException se) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(
                    se.getMessage());
        }
    }

    /**
     * Changes the JVM-wide default Locale, so every thread is affected, not only this one.
     */
    public void setCulture(CultureInfo3 value) {
        if (value == null)
            throw new ArgumentNullException("value");
        if (value.isNeutral()) {
            throw new NotSupportedException(
                    "Neutral cultures cannot be used in formatting and parsing and therefore cannot be set as the thread's current culture");
        }
        culture = value;
        Locale.setDefault(CultureInfo3.toLocale(value));
    }

    /**
     * Rebuilds the cached value from Locale.getDefault() when none is cached or the default was
     * changed elsewhere, so the result follows the process-wide Locale.
     */
    public CultureInfo3 getCulture() {
        if (culture == null || !ObjectUtils.areEqual(CultureInfo3.toLocale(culture), Locale.getDefault())) {
            culture = CultureInfo3.fromLocale(Locale.getDefault());
        }
        return culture;
    }

    public void setUiCulture(CultureInfo3 value) {
        if (value == null)
            throw new ArgumentNullException("value");

        uiCulture = value;
    }

    public CultureInfo3 getUiCulture() {
        if (uiCulture == null) {
            uiCulture = CultureInfo3.getCurrent();
        }
        return uiCulture;
    }

    /**
     * Creates the calling thread's FlowControl on first use and reuses it afterwards.
     */
    @ContextAttribute(kind = 3, level = 1)
    public FlowControl getFlowControl() {
        FlowControl result = flowControls.get();
        if (result == null) {
            result = new FlowControl();
            flowControls.set(result);
        }
        return result;
    }

    /**
     * Returns a copy of the calling thread's compressed stack, or null when there is none or it is
     * empty.
     */
    @Deprecated
    public CompressedStack getCompressedStack() {
        CompressedStack cs = getFlowControl().getExecutionContext().getCompressedStack();
        return (cs == null || cs.isEmpty()) ? null : cs.copy();
    }

    @Deprecated
    public void setCompressedStack(CompressedStack value) {
        getFlowControl().getExecutionContext().setCompressedStack(value);
    }

    @Deprecated
    public int getApartmentState() {
        return apartmentState;
    }

    @Deprecated
    public void setApartmentState(int value) {
        if (value < 0 || value > 2) {
            throw new ArgumentException("value");
        }
        apartmentState = value;
    }

    /**
     * A live thread whose interrupt flag is set counts as not alive, as does a collected thread.
     */
    public boolean isAlive() {
        Thread thread = threadRef.get();
        if (thread == null)
            return false;
        return thread.isAlive() && !thread.isInterrupted();
    }

    public boolean isBackground() {
        // Proceeds only when getState does not report the stopped bit 0x10; otherwise throws
        // ThreadStateException.
        if ((getState() & 0x10) != 16) {
            Thread thread = threadRef.get();
            if (thread == null) {
                return true;
            }
            return thread.isDaemon();
        }
        throw new ThreadStateException();
    }

    /**
     * Maps to the Java daemon flag, which Java refuses to change on a started thread; that refusal
     * surfaces as ThreadStateException. Bit 4 in state mirrors the flag.
     */
    public void setBackground(boolean background) {
        try {
            Thread thread = threadRef.get();
            if (thread == null) {
                throw new ThreadStateException("Thread is aborted");
            }
            thread.setDaemon(background);
            if (background) {
                state = state | 4;
            } else if ((state & 4) == 4) {
                state = state ^ 4;
            }
        } catch (SecurityException se) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.SecurityException(
                    se.getMessage());
        } catch (IllegalThreadStateException e) {
            throw new ThreadStateException(e.getMessage());
        }
    }

    public boolean isPooled() {
        return false;
    }

    public long getManagedThreadId() {
        Thread thread = threadRef.get();
        if (thread == null) {
            throw new ThreadStateException("Thread is aborted");
        }
        return thread.getId();
    }

    public String getName() {
        return name;
    }

    /**
     * A null value is stored as the name without renaming the Java thread, and it still uses up
     * the single allowed call.
     */
    public void setName(String value) {
        if (nameSet)
            throw new InvalidOperationException("This property has already been set and cannot be modified.");
        if (value != null) {
            Thread thread = threadRef.get();
            if (thread == null) {
                throw new ThreadStateException("Thread is aborted");
            }
            thread.setName(value);
        }
        name = value;
        nameSet = true;
    }

    /**
     * Maps Java priorities 1..10 onto five levels in pairs, with 5, 6 and any other value giving
     * NORMAL. Example: Java priority 8 returns ABOVE_NORMAL.
     */
    public int getPriority() {
        Thread thread = threadRef.get();
        if (thread == null) {
            throw new ThreadStateException("Thread is aborted");
        }
        switch (thread.getPriority()) {
            case 1:
            case 2:
                return ThreadPriority.LOWEST;
            case 3:
            case 4:
                return ThreadPriority.BELOW_NORMAL;
            case 7:
            case 8:
                return ThreadPriority.ABOVE_NORMAL;
            case 9:
            case 10:
                return ThreadPriority.HIGHEST;
            default:
                return ThreadPriority.NORMAL;
        }
    }

    /**
     * value*2+2 maps LOWEST..HIGHEST (0..4) to Java 2, 4, 6, 8, 10; for example NORMAL sets 6,
     * which getPriority maps back to NORMAL.
     */
    public void setPriority(int value) {
        if (value < ThreadPriority.LOWEST || value > ThreadPriority.HIGHEST)
            throw new ArgumentException("value");
        Thread thread = threadRef.get();
        if (thread == null) {
            throw new ThreadStateException("Thread is aborted");
        }
        thread.setPriority(value * 2 + 2);
    }

    /**
     * Returns stopped (16) when the thread was collected, or when it is dead and either
     * interrupted or already started; otherwise returns the stored bits.
     */
    public int getState() {
        Thread thread = threadRef.get();
        if (thread == null)
            return 16;
        if (!thread.isAlive()) {
            if (thread.isInterrupted()) {
                return 16;
            }
            // Bit 8 still set means start never ran, so a not-yet-started thread reports its
            // stored state (8) instead of stopped.
            if ((state & 8) != 8) {
                return 16;
            }
        }
        return state;
    }

    @Override
    public void getIDsOfNames(@InAttribute Guid2[] riid, Int128 rgszNames, long cNames, long lcid, Int128 rgDispId) {

    }

    @Override
    public void getTypeInfo(long iTInfo, long lcid, Int128 ppTInfo) {

    }

    @Override
    public void getTypeInfoCount(long[] pcTInfo) {

    }

    @Override
    public void invoke(long dispIdMember, @InAttribute Guid2[] riid, long lcid, short wFlags, Int128 pDispParams, Int128 pVarResult, Int128 pExcepInfo, Int128 puArgErr) {

    }
}
