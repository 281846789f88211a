/*
 * Per-object reentrant locks kept in a shared Hashtable and used through the static enter and
 * exit. The Hashtable monitor guards every lookup and change of the table, while each
 * ReentrantLock is acquired outside it so that a blocked thread does not hold the table. exit
 * removes an entry once its lock is free with no queued threads, so enter must check after locking
 * that its lock is still the registered one. Keys are matched by equals and hashCode, so equal
 * objects share one lock.
 */
package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.shared.core.runtime.internal.Exceptions.ArgumentNullException;

import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;

public final class ObjectLock
{
    private final static Hashtable<Object, LockEntry> locks = new Hashtable<>(20);

    public static void enter(final Object obj)
    {
        if (obj == null)
        {
            throw new ArgumentNullException("obj");
        }
        try
        {
            while (true)
            {
                ReentrantLock lock;
                synchronized (locks)
                {
                    if (locks.containsKey(obj))
                    {
                        lock = locks.get(obj).getLock();
                    }
                    else
                    {
                        lock = new ReentrantLock();
                        locks.put(obj, new LockEntry(lock));
                    }
                }
                lock.lock();
                synchronized (locks)
                {
                    LockEntry entry = locks.get(obj);
                    // The entry was removed between the lookup and lock(), so the lock now held is
                    // registered again.
                    if (entry == null)
                    {
                        locks.put(obj, new LockEntry(lock));
                        return;
                    }
                    if (entry.getLock() == lock)
                    {
                        return;
                    }
                }
                // Another thread installed a different lock for this object meanwhile, so this
                // stale one is released and the loop retries with the current entry.
                lock.unlock();
            }
        }
        catch (final IllegalMonitorStateException ex)
        {
            throwUnsynchronized();
        }
    }

    public static void exit(final Object obj)
    {
        if (obj == null)
        {
            throw new ArgumentNullException("obj");
        }
        try
        {
            synchronized (locks)
            {
                if (locks.containsKey(obj))
                {
                    ReentrantLock lock = locks.get(obj).getLock();
                    // Only the holding thread may exit; a thread that never entered, or an object
                    // with no entry, gets ConditionalOperand from throwUnsynchronized.
                    if (lock.isHeldByCurrentThread())
                    {
                        lock.unlock();

                        // Example: a thread that entered twice still holds the lock once after its
                        // first exit, so the entry stays until the second exit.
                        if (!lock.hasQueuedThreads() && !lock.isLocked())
                        {
                            locks.remove(obj);
                        }
                    }
                    else {
                        throwUnsynchronized();
                    }
                }
                else
                {
                    throwUnsynchronized();
                }
            }
        }
        catch (final IllegalMonitorStateException ex)
        {
            throwUnsynchronized();
        }
    }

    private static void throwUnsynchronized()
    {
        throw new ConditionalOperand("Object synchronization method was called from an unsynchronized block of code.");
    }

    private static class LockEntry
    {
        private ReentrantLock lock;
        private SignalWaitHandle signal;

        private LockEntry(final ReentrantLock lock)
        {
            this.lock = lock;
            this.signal = new SignalWaitHandle(false);
        }

        public ReentrantLock getLock()
        {
            return this.lock;
        }


        private class SignalWaitHandle extends EventWaitHandle
        {
            SignalWaitHandle(boolean initialState)
            {
                super(initialState, 1);
            }

            @Override
            public boolean set()
            {
                synchronized (syncObj)
                {
                    isReady = true;
                    syncObj.notify();
                    getCountDownLatch().countDown();
                }
                return true;
            }
        }
    }
}
