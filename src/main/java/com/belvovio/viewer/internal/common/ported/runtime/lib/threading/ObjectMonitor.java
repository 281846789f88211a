package com.belvovio.viewer.internal.common.ported.runtime.lib.threading;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.SynchronizationLockException;

import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p> <b> ObjectMonitor </b> class respresents exclusive locking and signaling
 * mechanism for the monitor object. It represents
 * a object which exclusively holds a lock for a monitor object,
 * and it controls locking and signaling for the monitor object.
 * There is only one entry set for one object.
 * </p>
 */
public class ObjectMonitor
{
    /**
     * monitorObject to object mapping
     */
    private static final Hashtable<Object, MonitorEntry> monitors = new Hashtable<Object, MonitorEntry>(20);

    /**
     * Lock monitorObject.
     * If a particular lock object has not been locked before, then this method will create
     * a lock object and entry in the internal table.
     * If thread holds lock and call {@link #enter(java.lang.Object) enter}, then it will actually lock object again and {@link #exit(java.lang.Object) exit}
     * should be called respectively times.
     *
     * @param obj Object to lock.
     */
    public static void enter(Object obj)
    {
        // Each object gets one reentrant lock, kept in a table keyed by the object's equals and
        // hashCode, so equal objects share one lock.
        if (obj == null)
        {
            throw new ArgumentNullException2("obj");
        }

        try
        {
            MonitorEntry entry = null;
            synchronized (monitors)
            {
               // The first enter creates the lock already held by the caller. Repeat enters by the
               // same thread raise the hold count, so exit must be called just as many times.
               if (monitors.containsKey(obj))
                {
                    entry = monitors.get(obj);
                    entry.pending++;
                }
                else
                {
                    ReentrantLock lock = new ReentrantLock();
                    lock.lock();
                    monitors.put(obj, new MonitorEntry(lock));
                }
            }
            if (entry != null)
            {
                try
                {
                    entry.getLock().lock();
                }
                finally
                {
                    releasePending(entry, obj);
                }
            }
        }
        catch (IllegalMonitorStateException e)
        {
            // Reported as SynchronizationLockException.
            throwNotOwner();
        }
    }

    /**
     * Unlock a monitorObject.
     * @param obj Object to unlock.
     */
    public static void exit(Object obj)
    {
        if (obj == null)
        {
            throw new ArgumentNullException2("obj");
        }

        try
        {
            synchronized (monitors)
            {
                if (monitors.containsKey(obj))
                {
                    ReentrantLock lock = monitors.get(obj).getLock();
                    // Only the holding thread may exit. Any other thread, or an object never
                    // entered, gets SynchronizationLockException.
                    if (lock.isHeldByCurrentThread())
                    {
                        lock.unlock();

                        // Once fully released with no thread queued or about to lock it, the entry
                        // is removed, so the table does not grow and the next enter makes a new
                        // lock.
                        if (lock.hasQueuedThreads() == false && lock.isLocked() == false
                                && monitors.get(obj).pending == 0)
                        {
                            monitors.remove(obj);
                        }
                    }
                    else
                    {
                        throwNotOwner();
                    }
                }
                else
                {
                    throwNotOwner();
                }
            }
        }
        catch (IllegalMonitorStateException e)
        {
            throwNotOwner();
        }
    }

    private static void releasePending(MonitorEntry entry, Object obj)
    {
        synchronized (monitors)
        {
            entry.pending--;
            ReentrantLock lock = entry.getLock();
            if (entry.pending == 0 && lock.hasQueuedThreads() == false && lock.isLocked() == false)
            {
                monitors.remove(obj);
            }
        }
    }

    /**
     * Always throws; it never returns normally.
     */
    private static void throwNotOwner()
    {
        throw new SynchronizationLockException(
                "Object synchronization method was called from an unsynchronized block of code.");
    }

    /**
     * <p> Class MonitorEntry holds lock and event which is used to notify threads waiting on Pulse. </p>
     */
    private static class MonitorEntry
    {
        /**
         * <p> Signals one or more waiting threads that the state of an object has changed. </p>
         */
        private class ReleaseEvent extends EventWaitHandle
        {

            ReleaseEvent(boolean initialState)
            {
                // Passes 1 as waiters.
                super(initialState, 1);
            }

            /**
             * <p> Set the signal mechanism. </p>
             */
            @Override
            public boolean set()
            {
                synchronized (monitor)
                {
                    // This sets the event in a signaled state (green).
                    this.signaled = true;
                    // Wakes only one thread, unlike EventWaitHandle.set, which wakes all of them.
                    monitor.notify();

                    // CountDown the latch to release all blocked threads
                    getLatch().countDown();
                }
                return true;
            }
        }

        private MonitorEntry(ReentrantLock lock)
        {
            this.lock = lock;
            this.waitEvent = new ReleaseEvent(false);
        }

        private ReentrantLock lock;
        private ReleaseEvent waitEvent;
        // threads between looking the entry up and holding its lock, guarded by monitors
        private int pending;

        public ReentrantLock getLock()
        {
            return lock;
        }
    }
}
