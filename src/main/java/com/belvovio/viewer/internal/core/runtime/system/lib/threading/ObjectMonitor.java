/*
 * Emulates per-object monitor enter and exit by mapping each object to a reentrant lock in a
 * shared table. An entry is created on the first enter and removed once no thread holds it, queues
 * for it or is about to take it. The table's own monitor guards every lookup and the pending
 * counts, while blocking on an object's lock happens outside it. Exiting an object the thread does
 * not hold throws SynchronizationLockException.
 */
package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.SynchronizationLockException;

import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;

public class ObjectMonitor {
	private static final Hashtable<Object, LockEntry> monitors = new Hashtable<Object, LockEntry>(20);

	private static class LockEntry {

		private ReentrantLock _lock;
		private WaitSignal waitSignal;
		// threads between looking the entry up and holding its lock, guarded by monitors
		private int pending;

		private LockEntry(ReentrantLock reentrantLock) {
			_lock = reentrantLock;
			waitSignal = new WaitSignal(false);
		}

		public ReentrantLock getLock() {
			return _lock;
		}

		/**
		 * Unlike its base class, set here wakes only one thread waiting on the state monitor.
		 */
		private class WaitSignal extends SignalEvent {

			WaitSignal(boolean initialState) {
				super(initialState, 1);
			}

			@Override
			public boolean set() {
				synchronized (stateLock) {
					signaled = true;
					stateLock.notify();
					getLatch().countDown();
				}
				return true;
			}
		}
	}

	/**
	 * The first caller creates the lock already held; later callers mark themselves pending, block
	 * for the lock, then drop the mark. For example, a second enter by the same thread finds the
	 * entry, takes the lock a second time and leaves pending at zero.
	 */
	public static void enter(Object obj) {
		if (obj == null)
			throw new ArgumentNullException("obj");

		try {
			LockEntry lockEntry = null;
			synchronized (monitors) {
				if (monitors.containsKey(obj)) {
					lockEntry = monitors.get(obj);
					lockEntry.pending++;
				}
				else {
					ReentrantLock lock1 = new ReentrantLock();
					lock1.lock();
					monitors.put(obj, new LockEntry(lock1)); 
				}
			}
			if (lockEntry != null) {
				try {
					lockEntry.getLock().lock();
				} finally {
					releasePending(lockEntry, obj);
				}
			}
		} catch (IllegalMonitorStateException xe) {
			throwNotOwner();
		}
	}

	public static void exit(Object obj) {
		if (obj == null)
			throw new ArgumentNullException("obj");

		try {
			synchronized (monitors) {
				if (monitors.containsKey(obj)) {
					ReentrantLock lock = monitors.get(obj).getLock();
					if (lock.isHeldByCurrentThread()) {
						lock.unlock();
						// The entry stays while the lock is still held, as after a nested enter,
						// or while threads queue or are pending, so they keep using the same lock.
						if ((!lock.hasQueuedThreads()) && (!lock.isLocked())
						        && monitors.get(obj).pending == 0)
							monitors.remove(obj);
					} else {
						throwNotOwner();
					}
				} else {
					throwNotOwner();
				}
			}
		} catch(IllegalMonitorStateException xe) {
			throwNotOwner();
		}
	}


	private static void releasePending(LockEntry lockEntry, Object obj) {
		synchronized (monitors) {
			lockEntry.pending--;
			ReentrantLock lock = lockEntry.getLock();
			if (lockEntry.pending == 0 && (!lock.hasQueuedThreads()) && (!lock.isLocked()))
				monitors.remove(obj);
		}
	}

	private static void throwNotOwner() {
		throw new SynchronizationLockException(
		        "Object synchronization method was called from an unsynchronized block of code.");
	}
}
