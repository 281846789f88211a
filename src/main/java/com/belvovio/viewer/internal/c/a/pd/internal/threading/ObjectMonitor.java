package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.KeywordItem;

import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Emulates per-object monitors with one ReentrantLock per key. A lock entry is created on the
 * first enter and dropped once it is fully released with no thread queued or pending on it.
 */
public final class ObjectMonitor {

    /**
     * Hashtable keys use equals and hashCode, so two equal objects share one lock.
     */
    private static final Hashtable<Object, LockEntry> locks;

    static {
        locks = new Hashtable<Object, LockEntry>(20);
    }


    public static void enter(Object object) {
        if (object == null) {
            throw new ArgumentNullException("obj");
        }
        try {
            LockEntry entry = null;
            // The table monitor covers lookup and creation, so two threads cannot each create a
            // lock for the same key.
            synchronized (locks) {
                if (locks.containsKey(object)) {
                    entry = locks.get(object);
                    entry.pending++;
                } else {
                    ReentrantLock lock = new ReentrantLock();
                    lock.lock();
                    locks.put(object, new LockEntry(lock));
                }
            }
            if (entry != null) {
                try {
                    entry.getLock().lock();
                } finally {
                    releasePending(entry, object);
                }
            }
        } catch(IllegalMonitorStateException e) {// it was already unlocked or we did not own it
            throwUnsynchronized();
        }
    }

    /**
     * Only the holding thread may exit, and each call releases one hold. A lock entered twice
     * keeps its entry until the second exit.
     */
    public static void exit(Object object) {
        if (object == null) {
            throw new ArgumentNullException("obj");
        }
        try {
            synchronized (locks) {
                if (locks.containsKey(object)) {
                    ReentrantLock lock = locks.get(object).getLock();
                    if (lock.isHeldByCurrentThread()) {
                        lock.unlock();
                        // isLocked stays true while re-entrant holds remain, so the entry survives
                        // until the last hold is gone.
                        if (!lock.hasQueuedThreads() && !lock.isLocked()
                                && locks.get(object).pending == 0) { // disposing of unused locks
                            locks.remove(object);
                        }
                    } else {
                        throwUnsynchronized();
                    }
                } else {
                    throwUnsynchronized();
                }
            }
        } catch(IllegalMonitorStateException e) {// it was already unlocked
            throwUnsynchronized();
        }
    }

    private static void throwUnsynchronized() {
        throw new SynchronizationLockException("Object synchronization method was called from an unsynchronized block of code.");
    }

    private static void releasePending(LockEntry entry, Object object) {
        synchronized (locks) {
            entry.pending--;
            ReentrantLock lock = entry.getLock();
            if (entry.pending == 0 && !lock.hasQueuedThreads() && !lock.isLocked()) {
                locks.remove(object);
            }
        }
    }

    /**
     * The caller must hold the lock. Sets the entry's event, which wakes one thread blocked on it.
     */
    public static void pulse(Object object) {
        if (object == null) {
            throw new ArgumentNullException("obj");
        }
        try {
            synchronized (locks) {
                if (locks.containsKey(object)) {
                    LockEntry entry = locks.get(object);
                    if (entry.getLock().isHeldByCurrentThread()) {
                        entry.getEvent().set();
                    } else {
                        throwUnsynchronized();
                    }
                } else {
                    throwUnsynchronized();
                }
            }
        } catch(IllegalMonitorStateException e) {
            throw new SynchronizationLockException(e.getMessage());
        }

    }

    /**
     * Same rule as pulse, but wakes every thread blocked on the event.
     */
    public static void pulseAll(Object object) {
        if (object == null) {
            throw new ArgumentNullException("obj");
        }
        try {
            synchronized (locks) {
                if (locks.containsKey(object)) {
                    LockEntry entry = locks.get(object);
                    if (entry.getLock().isHeldByCurrentThread()) {
                        entry.getEvent().setAll();
                    } else {
                        throwUnsynchronized();
                    }
                } else {
                    throwUnsynchronized();
                }
            }
        } catch(IllegalMonitorStateException e) {
            throw new SynchronizationLockException(e.getMessage());
        }

    }


    /**
     * A timeout of -1 means wait with no time limit.
     */
    public static boolean waitForever(Object object) {
        return awaitLock(object, -1, false);
    }

    public static boolean awaitLock(Object obj, int millisecondsTimeout) {
        return awaitLock(obj, millisecondsTimeout, false);
    }

    /**
     * The timeout is truncated to whole milliseconds and must lie in -1..Integer.MAX_VALUE so the
     * int cast cannot wrap. For example, 1500.7 ms becomes 1500.
     */
    public static boolean awaitLock(Object obj, KeywordItem timeout) {
        long ms = (long) timeout.getTotalMilliseconds();
        if (ms < -1 || ms > Integer.MAX_VALUE) {
            // must be an Integer since Java does not have
            // unsigned Integer values at all. A long is
            // just chosen to prevent overflow
            throw new ArgumentOutOfRangeException("timeout");
        }
        return awaitLock(obj, (int) ms, false);
    }

    /**
     * Releases every hold on the lock while waiting on the event and takes them back afterwards.
     */
    public static boolean awaitLock(Object object, int millisecondsTimeout, boolean exitContext) {
        if (object == null) {
            throw new ArgumentNullException("obj");
        }
        if (millisecondsTimeout < -1) {
            throw new ArgumentOutOfRangeException("timeout");
        }
        boolean result = true;
        try {
            LockEntry entry = null;
            int holds = 0;
            synchronized (locks) {
                if (locks.containsKey(object)) {
                    entry = locks.get(object);
                    ReentrantLock lock = entry.getLock();
                    if (lock.isHeldByCurrentThread()) {
                        entry.pending++;
                        holds = lock.getHoldCount();
                        for (int i = 0; i < holds; i++) {
                            lock.unlock();
                        }
                    } else {
                        throwUnsynchronized();
                    }
                } else {
                    throwUnsynchronized();
                }
            }
            if (entry != null) {
                try {
                    result = entry.getEvent().waitOne(millisecondsTimeout);
                } finally {
                    // Relocks before returning, so the caller holds the lock again as often as it
                    // did on entry.
                    for (int i = 0; i < holds; i++) {
                        entry.getLock().lock();
                    }
                    releasePending(entry, object);
                }
            }
        } catch(IllegalMonitorStateException e) {
            throw new SynchronizationLockException(e.getMessage());
        }

        return result;
    }

    public static boolean awaitLock(Object obj, KeywordItem timeout, boolean exitContext) {
        long ms = (long) timeout.getTotalMilliseconds();
        if (ms < -1 || ms > Integer.MAX_VALUE) {
            // must be an Integer since Java does not have
            // unsigned Integer values at all. A long is
            // just chosen to prevent overflow
            throw new ArgumentOutOfRangeException("timeout");
        }
        return awaitLock(obj, (int) ms, exitContext);
    }


    /**
     * A zero timeout tries once and does not wait.
     */
    public static boolean tryEnterNow(Object object) {
        return tryEnter(object, 0);
    }

    public static boolean tryEnter(Object object, KeywordItem timeout) {
        long ms = (long) timeout.getTotalMilliseconds();
        if (ms < -1 || ms > Integer.MAX_VALUE) {
            // must be an Integer since Java does not have
            // unsigned Integer values at all. A long is
            // just chosen to prevent overflow
            throw new ArgumentOutOfRangeException("timeout");
        }
        return tryEnter(object, (int) ms);
    }

    /**
     * Returns false if the lock is not acquired in time. A timeout of -1 waits without limit.
     */
    public static boolean tryEnter(Object object, int millisecondsTimeout) {
        if (object == null) {
            throw new ArgumentNullException("obj");
        }
        if (millisecondsTimeout < -1) {
            throw new ArgumentOutOfRangeException("timeout");
        }
        boolean result = true;
        try {
            LockEntry entry = null;
            synchronized (locks) {
                if (locks.containsKey(object)) {
                    entry = locks.get(object);
                    entry.pending++;
                } else {
                    ReentrantLock lock = new ReentrantLock();
                    // A new lock is unheld, so this attempt always succeeds before the entry is
                    // stored.
                    result = lock.tryLock(millisecondsTimeout, TimeUnit.MILLISECONDS);
                    locks.put(object, new LockEntry(lock));
                }
            }
            if (entry != null) {
                try {
                    if (millisecondsTimeout == -1) {
                        entry.getLock().lock();
                    } else {
                        result = entry.getLock().tryLock(millisecondsTimeout,
                                TimeUnit.MILLISECONDS);
                    }
                } finally {
                    releasePending(entry, object);
                }
            }
        } catch(IllegalMonitorStateException e) {
            throw new SynchronizationLockException(e.getMessage());
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException2(e.getMessage());
        }

        return result;
    }

    private ObjectMonitor() {
    }

    /**
     * Pairs each lock with the event used by pulse, pulseAll and awaitLock. The event starts
     * unset.
     */
    private static class LockEntry {
        private ReentrantLock lock;
        private LockEvent event;
        // threads between looking the entry up and holding its lock, guarded by locks
        private int pending;

        private LockEntry(ReentrantLock lock) {
            this.lock = lock;
            event = new LockEvent(false);
        }

        // event used to implement pulse and pulseAll for the lock
        private class LockEvent extends EventWaitHandle {

            LockEvent(boolean initialState) {
                super(initialState, 1);
            }

            /**
             * Wakes a single thread waiting on syncObj instead of all of them, which is what
             * separates pulse from pulseAll.
             */
            @Override
            public boolean set() {
                synchronized (syncObj) {
                    isReady = true;
                    syncObj.notify();
                    // notify also countDownLatch, because we do not know what will be called waitOne() or countDownLatch.await()
                    getCountDownLatch().countDown();
                }
                return true;
            }

            /**
             * Same as set except that every thread waiting on syncObj is woken.
             */
            public boolean setAll() {
                synchronized (syncObj) {
                    isReady = true;
                    syncObj.notifyAll();
                    // notify also countDownLatch, because we do not know what will be called waitOne() or countDownLatch.await()
                    getCountDownLatch().countDown();
                }
                return true;
            }
        }

        public ReentrantLock getLock() {
            return lock;
        }

        public LockEvent getEvent() {
            return event;
        }
    }
}
