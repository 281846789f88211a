/*
 * Gives any object a reentrant monitor with enter, exit, wait and pulse, backed by a static
 * Hashtable from object to a ReentrantLock plus a wait event. The first enter creates an entry,
 * and exit drops it once no thread holds, queues on or waits on it. Every table change happens
 * while synchronized on the table, but blocking on an object's lock happens outside that lock,
 * through acquire. Wait, pulse and exit require the caller to hold the object's lock and otherwise
 * throw SynchronizationException.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TimeSpan2;

import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class Monitor
{
	/**
	 * Hashtable keys by equals and hashCode, so two equal objects share one monitor; the capacity
	 * of 20 only sizes the table at the start.
	 */
	private static final Hashtable<Object, MonitorEntry> lock = new Hashtable<Object,MonitorEntry>(20);

	/**
	 * Waits with no limit; an interrupt while blocked becomes ThreadInterruptedException2.
	 */
	public static void enter(Object obj)
	{
		if (obj == null)
	    {
	        throw new ArgumentNullException2("obj");            
	    }

		try
		{
	        acquire(obj, -1);
		}
		catch (java.lang.InterruptedException exp)
		{
		    throw new ThreadInterruptedException2(exp.getMessage());
		}
		catch (IllegalMonitorStateException exp)
		{
		    throwSyncError();		    
		}
	}

    /**
     * Releases one hold, so a thread that entered twice must exit twice before others can enter.
     */
    public static void exit(Object obj)
    {
        if (obj == null)
        {
            throw new ArgumentNullException2("obj"); 
        }
        
        try
        {
            synchronized (lock)
            {
                if (!lock.containsKey(obj))
                    throwSyncError();

                final ReentrantLock mutex = ((MonitorEntry)lock.get(obj)).getLock();
                
                if (!mutex.isHeldByCurrentThread())
                    throwSyncError();

                mutex.unlock();

                // The entry is dropped only when no hold remains and no thread is queued or
                // waiting. Nested enters therefore keep it alive until the last exit, and a later
                // enter starts with a fresh lock.
                if (!mutex.hasQueuedThreads() && !mutex.isLocked()
                        && ((MonitorEntry)lock.get(obj)).waiters == 0)
                {
                    lock.remove(obj);
                }           
            }
        }
        catch (IllegalMonitorStateException exp)
        {
            throwSyncError();            
        }
    }

    /**
     * Takes obj's lock without holding the table while blocked, creating the entry on first use.
     * If the entry was dropped while this thread was blocked, the lock is released and the lookup
     * repeated. A timeout of -1 waits with no limit.
     */
    private static boolean acquire(Object obj, int timeout) throws java.lang.InterruptedException
    {
        // Used only for timed tries; with timeout -1 the sum is ignored. Example: with timeout
        // 100, a thread that blocks 40 ms on an entry that is then removed waits at most about 60
        // ms more on the retry.
        final long deadline = java.lang.System.currentTimeMillis() + timeout;
        while (true)
        {
            final MonitorEntry entry;
            synchronized (lock)
            {
                entry = (MonitorEntry)lock.get(obj);
                // No entry means nobody holds the monitor. A new lock is created already held and
                // is published under the table lock, so two threads cannot each create one.
                if (entry == null)
                {
                    final ReentrantLock mutex = new ReentrantLock();
                    mutex.lock();
                    lock.put(obj, new MonitorEntry(mutex));
                    return true;
                }
            }

            final ReentrantLock mutex = entry.getLock();
            // A tryLock of 0 ms returns at once, so tryEnter with 0 does not block on a held
            // monitor.
            if (timeout == -1)
                mutex.lock();
            else if (!mutex.tryLock(Math.max(0, deadline - java.lang.System.currentTimeMillis()), TimeUnit.MILLISECONDS))
                return false;

            synchronized (lock)
            {
                // If the entry is still in the table, this thread owns that entry's lock.
                // Otherwise exit removed the entry while this thread was queued, and keeping the
                // old lock would give no exclusion against the new entry.
                if (lock.get(obj) == entry)
                    return true;
            }
            mutex.unlock();
        }
    }

    /**
     * Shared failure for calls made without holding obj's monitor.
     */
    private static void throwSyncError()
    {
    	throw new SynchronizationException("Object synchronization method was called from an unsynchronized block of code.");
    }
  
    /**
     * Signals the object's wait event once while the caller still holds the monitor. The woken
     * waiter must re-enter, so it goes on only after the pulsing thread exits.
     */
    public static void pulse(Object obj)
    {
        if (obj == null)
        {
            throw new ArgumentNullException2("obj");
        }

        try
        {
            synchronized (lock)
            {
                if (!lock.containsKey(obj))
                    throwSyncError();

                final MonitorEntry entry = (MonitorEntry)lock.get(obj);
                if (!entry.getLock().isHeldByCurrentThread())
                    throwSyncError();

                entry.getWaiter().set();
            }
        }
        catch (IllegalMonitorStateException exp)
        {
            throw new SynchronizationException(exp.getMessage());
        }
    }

    /**
     * Like pulse, but the event wakes every thread waiting on its syncLock instead of one.
     */
    public static void pulseAll(Object obj)
    {
        if (obj == null)
        {
            throw new ArgumentNullException2("obj");
        }

        try
        {
            synchronized (lock)
            {
                if (!lock.containsKey(obj))
                    throwSyncError();

                MonitorEntry entry = (MonitorEntry)lock.get(obj);
                if (!entry.getLock().isHeldByCurrentThread())
                    throwSyncError();
                
                entry.getWaiter().pulseAll();
            }            
        }
        catch (IllegalMonitorStateException exp)
        {
            throw new SynchronizationException(exp.getMessage());
        }
    }
    
    /**
     * Waits with no timeout; exitContext is passed as false.
     */
    public static boolean waitForever(Object obj)
    {
        return waitTimeout(obj, -1, false);
    }
    
    public static boolean waitTimeout(Object obj, int timeout)
    {
        return waitTimeout(obj, timeout, false);
    }
    
    /**
     * Only -1 to Int max milliseconds are accepted before narrowing to int; -1 means no limit.
     */
    public static boolean waitTimeout(Object obj, TimeSpan2 timeout)
    {
        long lmillis = (long)timeout.getTotalMilliseconds();
        if ((lmillis < -1) || (lmillis > 0x7fffffff))
            throw new ArgumentOutOfRangeException2("timeout");
        
        return waitTimeout(obj, (int)lmillis, false);
    }
    
    public static boolean waitTimeout(Object obj, int timeout, boolean exitContext)
    {
        if (obj == null)
        {
            throw new ArgumentNullException2("obj");
        }

        if (timeout < -1)
        {
            throw new ArgumentOutOfRangeException2("timeout");
        }
        
        boolean result = true;
        
        try
        {
            MonitorEntry entry = null;
            int holds = 0;
            synchronized (lock)
            {
                if (lock.containsKey(obj))
                {
                    entry = (MonitorEntry)lock.get(obj);
                    final ReentrantLock hostLock = entry.getLock();

                    if (hostLock.isHeldByCurrentThread())
                    {
                        // Releases every hold on the monitor so a pulsing thread can enter. The
                        // same number of holds is retaken afterwards, so the caller owns it again
                        // on return. result is whatever waitOne reports.
                        holds = hostLock.getHoldCount();
                        for (int i = 0; i < holds; i++)
                            hostLock.unlock();
                        // The waiter count stops exit on another thread from removing the entry
                        // while this thread is parked, so the re-enter below finds the same entry
                        // and event.
                        entry.waiters++;
                    }
                    else
                    {
                        throwSyncError();                        
                    }
                }
                else
                {
                    throwSyncError();
                }
            }

            try
            {
                result = entry.getWaiter().waitOne(timeout);
            }
            finally
            {
                // Runs even when waitOne throws, so the count is restored and the caller owns the
                // monitor again before any exception leaves. Example: with two holds, the two
                // unlocks above are matched by two enters here.
                synchronized (lock)
                {
                    entry.waiters--;
                }
                for (int i = 0; i < holds; i++)
                    enter(obj);
            }
            
            return result;
        }
        catch (IllegalMonitorStateException exp)
        {
            throw new SynchronizationException(exp.getMessage());
        }
    }
    
    public static boolean waitTimeout(Object obj, TimeSpan2 timeout, boolean exitContext)
    {
        long lmillis = (long)timeout.getTotalMilliseconds();
        if ((lmillis < -1) || (lmillis > 0x7fffffff))
            throw new ArgumentOutOfRangeException2("timeout");
        
        return waitTimeout(obj, (int)lmillis, exitContext);
    }   
    
    /**
     * Timeout 0: takes the monitor only if it is free now, else returns false.
     */
    public static boolean tryEnterImmediate(Object obj)
    {
        return Monitor.tryEnter(obj, 0);
    }
            
    public static boolean tryEnter(Object obj, TimeSpan2 timeout)
    {
        long lmillis = (long)timeout.getTotalMilliseconds();
        if ((lmillis < -1) || (lmillis > 0x7fffffff))
            throw new ArgumentOutOfRangeException2("timeout");
        
        return Monitor.tryEnter(obj, (int)lmillis);
    }
    
    /**
     * Returns false when the timeout passes first; -1 waits with no limit, like enter.
     */
    public static boolean tryEnter(Object obj, int timeout)
    {
        if (obj == null)
        {
            throw new ArgumentNullException2("obj");
        }

        if (timeout < -1)
        {
            throw new ArgumentOutOfRangeException2("timeout");
        }
        
        boolean result = true;
        
        try
        {    
            result = acquire(obj, timeout);
            
            return result;
        }
        catch (IllegalMonitorStateException exp)
        {
            throw new SynchronizationException(exp.getMessage());
        }
        catch (java.lang.InterruptedException exp)
        {
            throw new ThreadInterruptedException2(exp.getMessage());
        }
    }
       
	/**
	 * Per-object state: the lock that callers hold, the event that waiters block on, and the count
	 * of threads inside waitTimeout.
	 */
	private static class MonitorEntry
	{
	    private class MonitorWaiter extends ResetEvent
	    {
	        MonitorWaiter(boolean initialState)
	        {
	            // false creates the event unsignaled.
	            super(initialState, 1);
	        }
	        
	        @Override
	        public boolean set()
	        {            
	            // pulse uses this path; unlike pulseAll, it wakes at most one thread waiting on
	            // syncLock.
	            synchronized (syncLock)
	            {
	                signaled = true;
	                syncLock.notify();
	                this.getLatch().countDown();
	            }
	            
	            return true;
	        }
	        
	        public boolean pulseAll()
	        {        
	            synchronized (syncLock)
	            {
	                signaled = true;
	                syncLock.notifyAll();
	                this.getLatch().countDown();
	            }
	            
	            return true;
	        }
	    }
	    
	    private MonitorEntry(final ReentrantLock value)
	    {
	        lock = value;
	        waiter = new MonitorWaiter(false);
	    }
	    
	    public ReentrantLock getLock() { return lock; } 
	    public MonitorWaiter getWaiter() { return waiter; }
	    
		private ReentrantLock lock;	    
		private MonitorWaiter waiter;
		// Threads currently inside waitTimeout; read and written only inside synchronized(lock).
		private int waiters;
	}
}
