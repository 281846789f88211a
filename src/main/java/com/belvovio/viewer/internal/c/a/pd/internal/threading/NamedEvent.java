/*
 * Reentrant lock that can be registered under a name in a process-wide map so other code can look
 * it up. createOrOpen returns an existing event for a known name or creates and registers one,
 * open only looks up, and unnamed events are never registered. waitOne acquires the lock and
 * counts repeat acquisitions per thread in recursionCounts. release undoes one acquisition, and
 * when the calling thread's count reaches zero it frees the lock and wakes one waiter. All lock
 * state is read and changed under monitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.threading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedEvent extends WaitHandle {


    private boolean manualReset = false;

    private String name = null;
    /**
     * Set to the constructing thread before any waitOne, then to each thread that takes the lock.
     */
    private Thread owner;


    /**
     * Keyed by name and guarded by the class lock, since every static method that touches it is
     * static synchronized.
     */
    private static HashMap<String, NamedEvent> namedEvents = new HashMap<String, NamedEvent>();
    private boolean locked = false;
    private Object monitor = new Object();

    /**
     * Holds an entry only for threads that have called waitOne more times than release; an entry
     * is removed when its count drops to zero.
     */
    private HashMap<Thread, AtomicInteger> recursionCounts = new HashMap<Thread, AtomicInteger>();


    public NamedEvent() {
        this(false);
    }

    public NamedEvent(boolean manualReset) {
        this.manualReset = manualReset;
        owner = Thread.currentThread();
    }

    public static NamedEvent create(boolean manualReset, String name) {
        // Passes a throwaway array, so the caller cannot tell whether the event was new.
        return createOrOpen(manualReset, name, new boolean[1]);
    }


    public static synchronized NamedEvent createOrOpen(boolean manualReset, String name,
            boolean[] createdNew) {

        NamedEvent namedEvent = null;

        // A null or empty name is accepted here and yields an unregistered event, unlike open,
        // which rejects both.
        if (name != null && name.length() > 260) {
            throw new ArgumentException("Name is longer than 260 characters.");
        }

        if (!StringUtils.isNullOrEmpty(name)) {
            namedEvent = find(name);
            if (namedEvent != null) {
                createdNew[0] = false;
            } else {
                namedEvent = new NamedEvent(manualReset);
                namedEvent.name = name;
                register(namedEvent);
                createdNew[0] = true;
            }
        } else {
            namedEvent = new NamedEvent(manualReset);
            createdNew[0] = true;
        }

        return namedEvent;
    }


    private static synchronized void register(NamedEvent namedEvent) {
        // Does not overwrite an existing entry; createOrOpen calls it only after find returned
        // null under the same class lock, so the name is free.
        if (namedEvent != null
                && !StringUtils.isNullOrEmpty(namedEvent.name)
                && !namedEvents.containsKey(namedEvent.name)) {

            namedEvents.put(namedEvent.name, namedEvent);
        }
    }

    private static synchronized NamedEvent find(String name) {
        NamedEvent namedEvent = null;
        if (!StringUtils.isNullOrEmpty(name)) {
            namedEvent = namedEvents.get(name);
        }
        return namedEvent;
    }

    public void release() {

        Thread thread = null;
        synchronized (monitor) {
            thread = Thread.currentThread();
            // A thread that never waited, or has released as often as it waited, has no entry and
            // gets ApplicationException.
            if (!recursionCounts.containsKey(thread)) {
                throw new ApplicationException();
            }

            AtomicInteger count = recursionCounts.get(thread);

            if (locked) {
                if (count.get() > 0) {
                    count.decrementAndGet();
                    if (count.get() == 0) {
                        recursionCounts.remove(thread);
                    }
                    // Example: a thread that waited twice has count 2; the first release leaves 1
                    // with the lock still held, and the second reaches 0, removes the entry,
                    // clears locked and notifies one waiting thread.
                    locked = (count.get() > 0);
                    if (!locked) {
                        monitor.notify();
                    }
                } else {
                    throw new ApplicationException();
                }

            } else {
                throw new ApplicationException();
            }
        }
    }


    public static NamedEvent open(String name) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        if (name.length() == 0 || name.length() > 260) {
            throw new ArgumentException("name");
        }

        NamedEvent namedEvent = find(name);
        if (namedEvent != null) {
            return namedEvent;
        } else {
            throw new WaitHandleNotFoundException();
        }
    }

    public boolean isLocked() {
        boolean value = false;
        synchronized (monitor) {
            value = locked;
        }
        return value;
    }


    @Override
    public boolean waitOne() {
        Thread thread = null;
        synchronized (monitor) {
            thread = Thread.currentThread();

            // A repeat call from a thread that has an entry increments its count; when that thread
            // already owns the lock it returns at once without waiting.
            if (recursionCounts.containsKey(thread)) {
                AtomicInteger count = recursionCounts.get(thread);
                count.incrementAndGet();
                if (locked) {
                    if (owner != thread) {
                        try {
                            while (locked) {
                                monitor.wait();
                            }
                            locked = true;
                            owner = thread;
                        } catch (InterruptedException e) {
                            // An interrupt during the wait surfaces as ThreadInterruptedException2
                            // carrying the original message.
                            throw new ThreadInterruptedException2(e.getMessage());
                        }
                    }
                } else {
                    locked = true;
                    owner = thread;
                }
            } else {
                recursionCounts.put(thread, new AtomicInteger(1));
                if (locked) {
                    try {
                        // The loop rechecks locked after each wake-up, since neither notify nor a
                        // spurious wake-up guarantees that the lock is still free when this thread
                        // runs.
                        while (locked) {
                            monitor.wait();
                        }
                        locked = true;
                        owner = thread;
                    } catch (InterruptedException e) {
                        throw new ThreadInterruptedException2(e.getMessage());
                    }
                } else {
                    locked = true;
                    owner = thread;
                }
            }
        }
        return true;
    }

}
