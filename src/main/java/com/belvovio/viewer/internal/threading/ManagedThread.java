/*
 * Wraps a java.lang.Thread with a state bit field, culture settings and abort support. Each
 * running thread is mapped to its wrapper through a ThreadLocal: threads created here register
 * their wrapper as their body starts, and getCurrent creates a wrapper on demand for any other
 * thread. start, join, sleep and abort change the state bits. Cultures are resolved lazily from
 * the explicitly set value, CultureHolder's fallback or the JVM default locale.
 */
package com.belvovio.viewer.internal.threading;

import com.belvovio.viewer.internal.array.ImageResourceBase;
import com.belvovio.viewer.internal.ported.lib.net.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.lib.net.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ported.lib.net.runtime.exceptions.BitWriter;
import com.belvovio.viewer.internal.ported.lib.net.runtime.exceptions.Comment2;
import com.belvovio.viewer.internal.ported.lib.net.runtime.exceptions.DefaultState;
import com.belvovio.viewer.internal.ported.lib.net.runtime.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.ported.lib.net.runtime.exceptions.ThreadStateException;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.ported.lib.net.system.finalization.FinalizableObject;
import com.belvovio.viewer.internal.globalization.CultureInfo2;

import java.util.Locale;

/**
 * Managed thread analog that allows aborting threads.
 *
 */
public final class ManagedThread extends FinalizableObject
{
    private int priority = 2;
    private boolean background = false;
    /**
     * start clears all bits to 0, join and sleep set 0x20, and abort sets 0x80 and later replaces
     * everything with 0x100 after stopping a live thread.
     */
    private int state = 0x08; // ThreadState.Unstarted
    /**
     * Used only around the threadCount increment in nextThreadName.
     */
    private final Object stateLock = new Object();
    private Object data = null;
    /**
     * Set by abort when the thread is not alive; start then refuses to run.
     */
    private boolean aborted = false;
    /**
     * Shared counter for naming new threads; its value after the increment becomes the name
     * suffix.
     */
    private static int threadCount = 0;
    private Thread thread;
    private ImageResourceBase threadStart;
    private CultureInfo2 culture;
    private CultureInfo2 uiCulture;
    private String threadName;

    /**
     * Maps each thread to its wrapper; filled by the runnable built in createThread and by
     * getCurrent.
     */
    private final static ThreadLocal<ManagedThread> current = new ThreadLocal<ManagedThread>();
    private final static ThreadLocal<Object> localData = new ThreadLocal<Object>();

    /**
     * Wraps an existing thread for getCurrent; no ThreadStart is kept and state stays at the
     * unstarted value.
     */
    private ManagedThread(Thread thread)
    {
        this.thread = thread;
        this.threadName = thread.getName();
    }

    public ManagedThread(ThreadStart start)
    {
        if (start == null) throw new ArgumentNullException2("Null ThreadStart");

        final ThreadStart t = start;
        // The caller's delegate is wrapped in a new ThreadStart that only forwards run, and that
        // wrapper becomes the thread body.
        threadStart = new ThreadStart()
        {
            public void run()
            {
                t.run();
            }
        };

        // The thread joins the constructing thread's group and does not run until start is called.
        thread = createThread((ThreadStart)threadStart);
    }

    private Thread createThread(final ThreadStart body)
    {
        return new Thread(getCurrentGroup(), new Runnable()
        {
            @Override
            public void run()
            {
                // Registers the wrapper before the body runs, so getCurrent inside the body
                // returns this object instead of building a second one.
                current.set(ManagedThread.this);
                body.run();
            }
        }, nextThreadName());
    }

    /**
     * Return or create a thread object associated with current thread.
     *
     * @return the managed thread of the calling thread
     */
    public static ManagedThread getCurrent()
    {
        ManagedThread result = current.get();
        // The first call on a thread without a registered wrapper creates and registers one, so
        // later calls on that thread return the same object.
        if (result == null)
        {
            result = new ManagedThread(Thread.currentThread());
            current.set(result);
        }
        return result;
    }

    private ThreadGroup getCurrentGroup()
    {
        // The group of the calling thread, not of the wrapped thread.
        return Thread.currentThread().getThreadGroup();
    }

    private String nextThreadName()
    {
        synchronized (stateLock)
        {
            threadCount++;
        }
        // The name is the group's text and the counter joined by an underscore, following the
        // "{0}_{1}" format.
        return StringHelper.format("{0}_{1}", new Object[]{getCurrentGroup(), threadCount});
    }

    public void abort()
    {
        try
        {
            // The 0x80 bit is set before the access check, so it stays set even when checkAccess
            // throws.
            state |= 0x80;
            thread.checkAccess();
            if (thread.isAlive())
            {
                // For a live thread, abort fails when the 0x40 bit is set; otherwise it stops the
                // thread, replaces the state with 0x100 and throws DefaultState, leaving aborted
                // false.
                if ((state & 0x40) == 0x40)
                    throw new ThreadStateException();

                thread.stop();

                state = 0x100;

                throw new DefaultState();
            }
            // Reached only for a thread that is not alive, for example one never started, which
            // then makes start fail.
            aborted = true;
        }
        catch (SecurityException ex)
        {
            // A security failure from checkAccess is rethrown as BitWriter with the same message.
            throw new BitWriter(ex.getMessage());
        }
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * Blocks the calling thread until this thread terminates or the specified time elapses.
     *
     * @param timeout the number of milliseconds to wait; -1 waits without a limit
     * @return true if the thread is no longer alive
     */

    public boolean join(int timeout)
    {
        // Valid timeouts are -1 and any non-negative value.
        if (timeout < -1)
            throw new ArgumentOutOfRangeException2("timeout");

        try
        {
            // Thread.join treats 0 as waiting forever, so -1 maps to 0 and a requested 0 becomes 1
            // ms to keep it a short wait.
            if (timeout == -1)
                timeout = 0;
            else if (timeout == 0)
                timeout = 1;

            // This bit stays set after join returns.
            state |= 0x20;
            thread.join(timeout);
        }
        catch (InterruptedException e)
        {
            // Interrupted while waiting
            throw new Comment2();
        }

        // False when the timeout elapsed and the thread is still running.
        return !thread.isAlive();
    }

    /**
     * Causes the calling thread to sleep for the specified number of milliseconds.
     *
     * @param timeout - the number of milliseconds that the thread should be blocked.
     */
    public static void sleep(int timeout)
    {
        if (timeout < -1)
            throw new ArgumentOutOfRangeException2("timeout");

        try
        {
            // Marks the calling thread's own wrapper, created on demand, not necessarily this
            // class's other instances; the XOR below clears the bit just set, but only on a normal
            // wake-up, since an interrupt skips it.
            getCurrent().state |= 0x20;
            if (timeout == -1)
                Thread.sleep(Long.MAX_VALUE);
            else
                Thread.sleep(timeout);
            getCurrent().state ^= 0x20;
        }
        catch (SecurityException ex)
        {
            throw new BitWriter(ex.getMessage());
        }
        catch (InterruptedException ex)
        {
            // Thread was interrupted
            throw new Comment2(ex.getMessage());
        }
    }

    public void start()
    {
        try
        {
            // Rejects a wrapper marked by abort and a thread that is already running.
            if (aborted) throw new ThreadStateException("Thread was aborted");

            if (thread.isAlive()) throw new ThreadStateException();

            thread.checkAccess();
            // A finished thread passes the isAlive check, but Thread.start then throws
            // IllegalThreadStateException, which is rethrown below as ThreadStateException.
            thread.start();
            // State drops to 0 only after the thread has actually started.
            state = 0x00;
        }
        catch (IllegalThreadStateException ex)
        {
            throw new ThreadStateException(ex.getMessage());
        }
    }


    public void setCulture(CultureInfo2 value)
    {
        if (value == null) throw new ArgumentNullException2("value");
        if (value.isNeutralCulture())
            throw new InvalidStateException(
                "Neutral cultures cannot be used in formatting and parsing and therefore cannot be set as the thread's current culture");
        // Setting cultureSet makes getCulture return this value even when a fallback culture
        // exists or the default locale differs.
        this.culture = value;
        cultureSet = true;
    }

    public CultureInfo2 getCulture()
    {
        // Without an explicit culture, a non-null process-wide fallback wins.
        if (!cultureSet && CultureHolder.fallbackCulture != null)
            return CultureHolder.fallbackCulture;

        // Otherwise the culture is rebuilt from the JVM default locale when none is cached or,
        // unless one was set explicitly, the cached one no longer matches that locale, so changes
        // to the default are picked up.
        if (culture == null || !cultureSet && !ObjectHelper.areEqual(CultureInfo2.getLocale(culture), Locale.getDefault()))
            culture = CultureInfo2.fromLocale(Locale.getDefault());

        return culture;
    }

    /**
     * True once setCulture has stored a value; nothing shown resets it.
     */
    boolean cultureSet = false;

    public CultureInfo2 getUiCulture()
    {
        // Taken once from CultureInfo2's default UI culture and cached, so later changes to that
        // default are not seen.
        if (uiCulture == null)
            uiCulture = CultureInfo2.getDefaultUICulture();

        return uiCulture;
    }
}
