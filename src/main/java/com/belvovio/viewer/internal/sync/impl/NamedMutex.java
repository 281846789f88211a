/*
 * Reentrant mutual-exclusion lock built on a private monitor, lockObject. ownerCounts keeps, per
 * thread, how many times that thread has acquired the mutex, while owned and owner say whether and
 * by whom it is held. waitOne acquires, blocking in a wait loop while another thread holds it, and
 * always returns true; releaseMutex undoes one acquisition and wakes one waiter once the caller's
 * count reaches zero. After construction these fields are only read and written inside
 * lockObject's monitor.
 */
package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.shared.core.runtime.internal.Exceptions.ApplicationException;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedMutex extends WaitHandle
{
    private boolean initiallyOwned = false;
    private String name = null;
    private Thread owner;
    private static HashMap<String, NamedMutex> namedMutexes = new HashMap<String, NamedMutex>();
    private boolean owned = false;
    private Object lockObject = new Object();
    private HashMap<Thread, AtomicInteger> ownerCounts = new HashMap<Thread, AtomicInteger>();

    public NamedMutex()
    {
        this(false);
    }

    /**
     * @param initiallyOwned whether the mutex is initially owned
     */
    public NamedMutex(boolean initiallyOwned)
    {
        this.initiallyOwned = initiallyOwned;
        // The creating thread is recorded as owner even when the mutex is not initially owned;
        // owned then stays false, so the next waitOne takes the mutex.
        owner = Thread.currentThread();
        if (initiallyOwned)
        {
            owned = true;
            ownerCounts.put(owner, new AtomicInteger(1));
        }
    }

    public void releaseMutex()
    {
        synchronized (lockObject)
        {
            Thread current = Thread.currentThread();
            if (ownerCounts.containsKey(current))
            {
                AtomicInteger ai = ownerCounts.get(current);
                // Each failed check throws ApplicationException: the caller holds no count, the
                // mutex is not owned, or the count is already zero.
                if (owned)
                {
                    if (ai.get() > 0)
                    {
                        ai.decrementAndGet();
                        if (ai.get() == 0)
                        {
                            ownerCounts.remove(current);
                        }
                        // owned follows only the caller's remaining count. Example: after two
                        // waitOne calls the count is 2; the first release leaves 1 and owned true,
                        // and the second removes the entry, sets owned false and wakes one waiter.
                        owned = ai.get() > 0;
                        if (!owned)
                        {
                            lockObject.notify();
                        }
                    }
                    else
                    {
                        throw new ApplicationException();
                    }
                }
                else
                {
                    throw new ApplicationException();
                }
            }
            else
            {
                throw new ApplicationException();
            }
        }
    }

    @Override
    public boolean waitOne()
    {
        synchronized (lockObject)
        {
            Thread current = Thread.currentThread();
            if (ownerCounts.containsKey(current))
            {
                AtomicInteger ai = ownerCounts.get(current);
                // The count rises before any waiting, so a thread that already holds the mutex
                // re-enters without blocking.
                ai.incrementAndGet();
                if (owned)
                {
                    if (owner != current)
                    {
                        try
                        {
                            while (owned)
                            {
                                // wait releases lockObject while blocked, which lets releaseMutex
                                // run and notify.
                                lockObject.wait();
                            }
                            owned = true;
                            owner = current;
                        }
                        catch (InterruptedException e)
                        {
                            throw new ThreadInterruptedException(e.getMessage());
                        }
                    }
                }
                else
                {
                    owned = true;
                    owner = current;
                }
            }
            else
            {
                ownerCounts.put(current, new AtomicInteger(1));
                if (owned)
                {

                    try
                    {
                        while (owned)
                        {
                            lockObject.wait();
                        }
                        owned = true;
                        owner = current;
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupted newcomer drops the entry it just added, so it holds no
                        // count afterwards.
                        ownerCounts.remove(current);
                        throw new ThreadInterruptedException(e.getMessage());
                    }

                }
                else
                {
                    owned = true;
                    owner = current;
                }
            }
        }
        return true;
    }

}
