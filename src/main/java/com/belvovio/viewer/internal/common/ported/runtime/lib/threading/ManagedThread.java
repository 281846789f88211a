/*
 * Wraps a java.lang.Thread with a per-thread ManagedThread handle, an integer state and culture
 * lookups. The public constructor wraps the ThreadStart and creates an unstarted thread named from
 * the creator's thread group and a shared counter. When that thread runs, it first registers this
 * wrapper in a ThreadLocal, so current() on it returns the same object. Other threads get a
 * wrapper on their first current() call. start, sleep and interrupt turn Java exceptions into the
 * library's own exception types.
 */
package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.c.a.a.c.misc.AbstractNamedValue;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.CurrentCulture;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.common.ported.runtime.lib.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.ThreadInterruptedException2;
import com.belvovio.viewer.internal.exceptions.ThreadStateException2;

/**
 * Represents a managed thread.
 */
public final class ManagedThread extends com.belvovio.viewer.internal.common.ported.runtime.lib.objects.FinalizableObject
{
    private Thread thread;
    private Culture cachedCulture;
    private Culture invariantCulture;
    private int priority = 2;
    private boolean started = false;
    private String name;

    /**
     * Starts at 8, becomes 0 after a successful start and 16 after interrupt; sleep sets bit 32 on
     * the sleeping thread's wrapper and toggles it again afterward.
     */
    private int state = 8;

    private final Object countLock = new Object();
    private Object syncRoot = null;
    private boolean aborted = false;
    private static int threadCounter = 0;
    /**
     * Maps each Java thread to its wrapper; filled by a started thread's runnable or by current().
     */
    private static final ThreadLocal<ManagedThread> currentThread = new ThreadLocal<ManagedThread>();
    private static final ThreadLocal<Object> threadData = new ThreadLocal<Object>();
    private AbstractNamedValue threadStart;

    /**
     * Wraps an already existing thread and takes over its name; used by current().
     */
    private ManagedThread(Thread thread)
    {
        this.thread = thread;
        this.name = thread.getName();
    }

    /**
     * Creates a thread that runs the given start delegate.
     */
    public ManagedThread(ThreadStart start)
    {
        if (start == null)
        {
            throw new ArgumentNullException2("Null ThreadStart");
        }
        else
        {
            final ThreadStart start2 = start;
            ThreadStart wrapped = new ThreadStart()
            {
                @Override
                public void run()
                {
                    start2.run();
                }
            };
            this.threadStart = wrapped;
            // The thread is created here but not started; start must be called separately.
            thread = createThread(wrapped);
        }
    }

    private Thread createThread(final ThreadStart start)
    {
        // The thread group is that of the thread running the constructor, not of the one that
        // later calls start.
        return new Thread(this.getThreadGroup2(), new Runnable()
        {
            public void run()
            {
                // Registering before start.run means delegate code that calls current() gets this
                // wrapper instead of a new one.
                currentThread.set(ManagedThread.this);
                start.run();
            }
        }, nextThreadName());
    }

    /**
     * Cached per thread, so repeat calls on one thread return the same instance. A thread started
     * by this class gets its own wrapper; any other thread gets a new one on its first call.
     */
    public static ManagedThread current()
    {
        ManagedThread mt = currentThread.get();
        if (mt == null)
        {
            mt = new ManagedThread(Thread.currentThread());
            currentThread.set(mt);
        }
        return mt;
    }

    private ThreadGroup getThreadGroup2()
    {
        return Thread.currentThread().getThreadGroup();
    }

    private String nextThreadName()
    {
        synchronized (countLock)
        {
            threadCounter++;
        }
        // Formats the group object and the counter, so the third name handed out is the group's
        // string form followed by _3.
        return StringUtils.format("{0}_{1}", new Object[]{getThreadGroup2(), Integer.valueOf(threadCounter)});
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
    }

    public void interrupt()
    {
        try
        {
            // state changes before the interrupt is requested; a SecurityException from
            // Thread.interrupt becomes the library's SecurityException.
            state = 16;
            thread.interrupt();
        }
        catch (java.lang.SecurityException ex)
        {
            throw new com.belvovio.viewer.internal.c.a.a.c.codec.SecurityException(ex.getMessage());
        }
    }

    public static void sleep(int timeout)
    {
        // -1 means sleep with no limit (Long.MAX_VALUE ms), anything below -1 is rejected, and 0
        // returns almost at once.
        if (timeout < -1)
        {
            throw new ArgumentOutOfRangeException2("timeout");
        }

        try
        {
            current().state |= 32;

            if (timeout == -1)
            {
                Thread.sleep(Long.MAX_VALUE); // we could do this
                // forever
            }
            else
            {
                Thread.sleep(timeout);
            }

            current().state ^= 32;
        }
        catch (java.lang.SecurityException se)
        {
            throw new com.belvovio.viewer.internal.c.a.a.c.codec.SecurityException(se.getMessage());
        }
        catch (InterruptedException ie)
        {
            // An interrupt during sleep surfaces as ThreadInterruptedException2 with the original
            // message.
            throw new ThreadInterruptedException2(ie.getMessage());
        }
    }

    public void start()
    {
        try
        {
            if (aborted)
            {
                throw new ThreadStateException2("Thread was aborted");
            }
            else if (thread.isAlive())
            {
                throw new ThreadStateException2();
            }
            else
            {
                thread.checkAccess();
                // A thread that already ran to completion is not alive, so it passes the check
                // above, but Thread.start then throws IllegalThreadStateException, which the catch
                // turns into ThreadStateException2.
                thread.start();
                // Reached only after Thread.start returned without throwing.
                state = 0;
            }
        }
        catch (IllegalThreadStateException ise)
        {
            throw new ThreadStateException2(ise.getMessage());
        }

    }

    public Culture getCulture()
    {
        // The cache is rebuilt whenever the current locale no longer matches the cached culture's
        // locale, so a locale change is picked up on the next call.
        if (cachedCulture == null ||
                !ObjectUtils.areEqual(Culture.localeOf(cachedCulture), CurrentCulture.getCurrentLocale()))
        {
            cachedCulture = Culture.forLocale(CurrentCulture.getCurrentLocale());
        }
        return cachedCulture;
    }

    public Culture getInvariantCulture()
    {
        // Created on first use and reused afterward.
        if (invariantCulture == null)
        {
            ManagedThread.this.invariantCulture = Culture.getInvariant();
        }

        return invariantCulture;
    }
}
