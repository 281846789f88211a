/*
 * Provides per-object mutual exclusion through a shared Hashtable of ReentrantLock entries. The
 * first enter creates an entry that is already locked; later callers mark themselves pending and
 * block on that lock. exit unlocks and drops the entry once nobody holds it, queues on it or is
 * pending for it. Each exit must run on the thread that called enter.
 */
package com.belvovio.viewer.internal.threading3;

import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;

public class ObjectMonitor
{
	private static class LockEntry
	{
		private class Signal extends ManualResetEvent
		{
			Signal(boolean initialState){
				super(initialState, 1);
			}
			
			@Override
			public boolean set(){
			    synchronized(syncRoot){
			        signaled = true; syncRoot.notify();
	                getLatch().countDown(); return true;
			    }
			}	
		}
		
		private ReentrantLock lock;
		private Signal signal;
		// threads between looking the entry up and holding its lock, guarded by locks
		private int pending;
		
		private LockEntry(ReentrantLock l){
			lock = l; signal = new Signal(false);
		}
		
		public ReentrantLock getLock(){ 
			return lock;
		}	
	}	
	
	/**
	 * Keyed by the object's equals and hashCode. Every lookup or change of an entry happens inside
	 * synchronized(locks).
	 */
	private static final Hashtable<Object,LockEntry> locks = new Hashtable<Object,LockEntry>(20);	
	
    public static void enter(Object obj) {
        if (obj == null) 
            throw new com.belvovio.viewer.internal.core.lib.sys.exceptions.ArgumentNullException3("obj");

        try{
        	LockEntry entry = null;
        	synchronized(locks){
        		// Counting as pending before leaving the monitor stops exit from removing the
        		// entry before this thread queues on its lock. Without it, a later enter could
        		// create a second lock for the same object.
        		if(locks.containsKey(obj)){ entry = locks.get(obj); entry.pending++; }
        		else{
        			// The lock is taken before the entry is published, so no other thread can
        			// acquire it first.
        			ReentrantLock l = new ReentrantLock(); l.lock();
        			locks.put(obj,new LockEntry(l));
        		}
        	}
        	if(entry != null){
        		// When the holder calls enter again, this returns at once with a hold count of
        		// two, so two exits are needed.
        		try{ entry.getLock().lock(); }
        		finally{ releasePending(entry, obj); }
        	}
        }
        catch(IllegalMonitorStateException ex){ throwNotLocked(); }
    }
    
    public static void exit(Object obj) {
        if (obj == null) 
            throw new com.belvovio.viewer.internal.core.lib.sys.exceptions.ArgumentNullException3("obj");

        try{
        	synchronized(locks){
        		if(locks.containsKey(obj)){
        			ReentrantLock l = locks.get(obj).getLock();
        			
                    if(l.isHeldByCurrentThread()){
						l.unlock();
						// The entry stays until the lock is fully released, so after two enters
						// the first exit keeps it.
						if(!l.hasQueuedThreads() && !l.isLocked() && locks.get(obj).pending == 0)
							locks.remove(obj);
					}
					else throwNotLocked();
        		}
        		else throwNotLocked();
        	}
        }
        catch(IllegalMonitorStateException ex){ throwNotLocked(); }
    }
    
    private static void releasePending(LockEntry entry, Object obj){
    	synchronized(locks){
    		entry.pending--;
    		ReentrantLock l = entry.getLock();
    		if(entry.pending == 0 && !l.hasQueuedThreads() && !l.isLocked()) locks.remove(obj);
    	}
    }
    
    /**
     * An exit without holding the lock, or for an unknown object, ends here.
     */
    private static void throwNotLocked(){
    	throw new SynchronizationLockException(
    			"Object synchronization method was called from an unsynchronized block of code.");
    }
}
