/*
 * Wraps a Java Thread together with its own state and culture settings. A task given to the public
 * constructor runs on a new thread that first stores its wrapper in a thread-local, so getCurrent
 * inside the task returns that same wrapper. Any other thread gets a wrapper of its own the first
 * time it asks. start, interrupt and sleep update an integer state field, and the two culture
 * objects are created lazily and cached per wrapper.
 */
package com.belvovio.viewer.internal.threading3;

import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.LocaleHolder;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.SecurityViolationException;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.lifecycle.AbstractFinalizable;

public final class ManagedThread extends AbstractFinalizable {
    private Thread thread;
    private CultureInfo2 encoding;
    private CultureInfo2 defaultEncoding;
    private int priority = 2;
    private boolean daemon = false;
    private String name;
    private int state = 8;
    private final Object syncLock = new Object();
    private Object resultValue = null;
    private boolean aborted = false;
    private static int threadCount = 0;
    private static final ThreadLocal<ManagedThread> currentThread = new ThreadLocal<>();
    private static final ThreadLocal<Object> localValue = new ThreadLocal<>();
    private Delegate startHandler;

    /**
     * Called only from getCurrent, so a wrapper made this way has no startHandler and wraps a
     * thread already running.
     */
    private ManagedThread(Thread existing) {
        this.thread = existing;
        this.name = existing.getName();
    }

    public ManagedThread(final ThreadStart task) {
        if (task == null) {
            throw new ArgumentNullException3("Null ThreadStart");
        }

        // The new thread runs this forwarding ThreadStart, which only calls the given task, and
        // startHandler keeps a reference to it.
        ThreadStart action = new ThreadStart() {
            @Override
            public void invoke() {

                task.invoke();
            }
        };
        startHandler = action;
        thread = createThread(action);
    }

    /**
     * The new thread joins the creating thread's group and sets the thread-local before running
     * the action, so getCurrent inside the task finds this wrapper instead of creating another.
     */
    private Thread createThread(final ThreadStart action) {
        return new Thread(getThreadGroup4(), new Runnable() {
            @Override
            public void run() {
                ManagedThread.currentThread.set(ManagedThread.this);
                action.invoke();

            }
        }, generateThreadName());
    }

    public static ManagedThread getCurrent() {
        ManagedThread current = ManagedThread.currentThread.get();

        // Threads not started through this class get a wrapper on first access
        if (current == null) {
            current = new ManagedThread(Thread.currentThread());
            ManagedThread.currentThread.set(current);
        }

        return current;
    }

    private ThreadGroup getThreadGroup4() {
        return Thread.currentThread().getThreadGroup();
    }

    /**
     * Names take the form group_count, e.g. the third call yields the group's toString followed by
     * _3, with the counter shared by all wrappers.
     */
    private String generateThreadName() {
        synchronized (syncLock) {
            ++threadCount;
        }

        return StringUtil.format("{0}_{1}", getThreadGroup4(), threadCount);
    }

    @Override
    public void finalize() throws Throwable {

        super.finalize();
    }

    /**
     * Sets state to 16 before interrupting, and a SecurityException from the JDK is rethrown as
     * SecurityViolationException with the same message.
     */
    public void interrupt() {
        try {
            state = 16;
            thread.interrupt();
        } catch (SecurityException e1) {
            throw new SecurityViolationException(e1.getMessage());
        }
    }

    /**
     * Accepts -1 or any non-negative millisecond timeout, where -1 sleeps for Long.MAX_VALUE
     * milliseconds, and an interruption surfaces as ThreadInterruptedException2.
     */
    public static void sleep(int timeout) {
        if (timeout < -1) {
            throw new ArgumentOutOfRangeException2("timeout");
        }
        try {
            // Flag 32 marks the thread as sleeping while it waits
            getCurrent().state |= 32;
            if (timeout == -1) {
                Thread.sleep(9223372036854775807L);
            } else {
                Thread.sleep(timeout);
            }
            getCurrent().state ^= 32;
        } catch (SecurityException e1) {
            throw new SecurityViolationException(e1.getMessage());
        } catch (InterruptedException e1) {
            throw new ThreadInterruptedException2(e1.getMessage());
        }
    }

    /**
     * Refuses aborted or still-running threads, runs checkAccess before starting, converts the
     * JDK's IllegalThreadStateException for a finished thread into ThreadStateException2, and sets
     * state to 0 only after a successful start.
     */
    public void start() {
        try {
            if (aborted) {
                throw new ThreadStateException2("Thread was aborted");
            }

            if (thread.isAlive()) {
                throw new ThreadStateException2();
            }

            thread.checkAccess();
            thread.start();
            state = 0;
        } catch (IllegalThreadStateException e1) {
            throw new ThreadStateException2(e1.getMessage());
        }
    }

    /**
     * The cached culture is rebuilt whenever its locale differs from LocaleHolder.current(), so a
     * locale change takes effect on the next call.
     */
    public CultureInfo2 getEncoding() {
        if ((encoding == null) || (!ObjectUtils
                .equalsValue(CultureInfo2.getCultureLocale(encoding),
                        LocaleHolder.current()))) {

            encoding = CultureInfo2.forLocale(LocaleHolder.current());
        }

        return encoding;
    }

    /**
     * Created from the invariant culture on first use, then reused for the life of the wrapper.
     */
    public CultureInfo2 getDefaultEncoding() {
        if (defaultEncoding == null) {
            defaultEncoding = CultureInfo2.getInvariant();
        }

        return defaultEncoding;
    }

    public long getId() {

        return thread.getId();
    }
}
