package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Mutex that can be registered under a name and opened again by that name.
 * Ownership is tracked per thread with hold counts.
 */
public class NamedMutex extends WaitHandle {

    private boolean initialOwned = false;
    private String name = null;
    /**
     * Set to the creating thread, which owns the mutex when initialOwned is true. It only
     * matters once owned is true.
     */
    private Thread owner; // only holding for thread
    /**
     * Process-wide registry keyed by name. The first registration for a name wins, and this class
     * never removes entries.
     */
    private static HashMap<String, NamedMutex> namedMutexes = new HashMap<String, NamedMutex>();
    private boolean owned = false;
    private Object lock = new Object();
    /**
     * Per-thread reentrancy counts. A thread's entry is removed when its count drops to zero.
     */
    private HashMap<Thread, AtomicInteger> holdCounts = new HashMap<Thread, AtomicInteger>();

    public NamedMutex() {
        this(false);
    }

    public NamedMutex(boolean initialOwned) {
        this.initialOwned = initialOwned;
        this.owner = Thread.currentThread();
        if (initialOwned) {
            owned = true;
            holdCounts.put(owner, new AtomicInteger(1));
        }
    }
    
    /**
     * 
     * @param initiallyOwned  Value stored with a newly created mutex.
     * @param name The name of the system synchronization object.
     * @return  A NamedMutex object that represents a named mutex.
     */
    public static NamedMutex create(boolean initiallyOwned, String name) {
        return NamedMutex.createOrOpen(initiallyOwned, name, new boolean[1]);
    }

    /**
     * Creates or opens the named mutex, reporting whether a new one was created.
     * @param initiallyOwned  Value stored with a newly created mutex.
     * @param name If null or empty is specified for name, then an anonymous
     * mutex is created.
     * @param createdNew set to true if a new mutex was created, false if an
     * existing one was returned.
     * @return An object that represents a system synchronization mutex, whether 
     * created or opened.
     */
    public static synchronized NamedMutex createOrOpen(boolean initiallyOwned, String name,
            boolean[] createdNew) {
        NamedMutex namedMutex = null;

        // The 260-character limit applies before the anonymous check.
        if (name != null && name.length() > 260) {
            throw new ArgumentException3("Name is longer than 260 characters.");
        }

        // name is empty means anonymous mutex
        if (!StringHelper.isNullOrEmpty(name)) {
            // Findout if there is already an object with the same name
            namedMutex = find(name);
            // if yes, return this object
            if (namedMutex != null) {
                // createdNew must have at least one element. Only index 0 is written.
                createdNew[0] = false;
                return namedMutex;
            }

            // if no, create and return a new mutex and register it
            namedMutex = new NamedMutex(initiallyOwned);
            namedMutex.name = name;
            register(namedMutex);
            createdNew[0] = true;
        } else {
            // Anonymous mutexes are never registered, so open and createOrOpen cannot find them
            // again.
            namedMutex = new NamedMutex(initiallyOwned);
            createdNew[0] = true;
        }

        return namedMutex;
    }

    /**
     * Register namedmutex at list.
     *
     * @param mutex mutex to register
     */
    private static synchronized void register(NamedMutex mutex) {
        if (mutex == null || StringHelper.isNullOrEmpty(mutex.name)) {
            return;
        }

        if (namedMutexes.containsKey(mutex.name)) {
            return;
        }

        namedMutexes.put(mutex.name, mutex);
    }

    /**
     * Looks for the appropriate NamedMutex object by it's name.
     *
     * @param name name of the mutex
     * @return return a NamedMutex found, if no, return null.
     */
    private static synchronized NamedMutex find(String name) {
        if (!StringHelper.isNullOrEmpty(name)) {
            return namedMutexes.get(name);
        }

        return null;
    }
    

    public void autoReset() {
        synchronized (lock) {
            Thread lockingthread = Thread.currentThread();
            // Releasing from a thread with no hold count, or while the mutex is not owned, throws
            // FormatException2.
            if (holdCounts.containsKey(lockingthread)) {
                AtomicInteger hc = holdCounts.get(lockingthread);

                if (!owned) {
                    throw new FormatException2();
                }

                if (hc.get() > 0) {
                    // decrease hold count
                    hc.decrementAndGet();

                    if (hc.get() == 0) {
                        holdCounts.remove(lockingthread);
                    }

                    // Ownership ends when the releasing thread's own count reaches zero.
                    owned = hc.get() > 0 ? true : false;

                    if (!owned) {
                        // allow next thread to take ownership
                        lock.notify();
                    }
                } else {
                    throw new FormatException2();
                }
            } else {
                throw new FormatException2();
            }
        }
    }    
        
    public static NamedMutex open(String name)
    {
        if (name == null)
            throw new ArgumentNullException2("name");

        // A null name throws ArgumentNullException2, and an empty or over-260 name throws
        // ArgumentException3. Unregistered names throw WaitHandleNotFoundException.
        if (name.length() == 0 || name.length() > 260)
            throw new ArgumentException3("name");

        NamedMutex mutex = NamedMutex.find(name);

        if (mutex == null)
            throw new WaitHandleNotFoundException();

        return mutex;
    }        
    
    public boolean isOwned()
    {
        synchronized(lock)
        {
                return owned;    
        }                
    }    
        
    @Override
    public boolean waitOne() {
        synchronized (lock) {
            Thread lockingthread = Thread.currentThread();

            if (holdCounts.containsKey(lockingthread)) {
                AtomicInteger hc = holdCounts.get(lockingthread);
                // Reentrant acquire. Every waitOne must be matched by one autoReset from the same
                // thread.
                hc.incrementAndGet();

                // entering block, if we are not owner
                if (owned) {
                    // if we are not owner still, wait for owner to leave
                    if (owner != lockingthread) {
                        try {
                            // wait releases lock's monitor, so the owner can enter autoReset and
                            // notify.
                            while (owned) {
                                lock.wait();
                            }
                            owned = true;
                            owner = lockingthread;
                        } catch (InterruptedException ex) {
                            throw new ThreadInterruptedException2(ex.getMessage());
                        }
                    }
                } else {
                    owned = true;
                    owner = lockingthread;
                }
            } else {
                // First acquire by this thread. It blocks while another thread owns the mutex.
                holdCounts.put(lockingthread, new AtomicInteger(1));

                // entering block, if we are not owner
                if (owned) {
                    // wait for owner to leave
                    try {
                        while (owned) {
                            lock.wait();
                        }
                        owned = true;
                        owner = lockingthread;
                    } catch (InterruptedException ex) {
                        holdCounts.remove(lockingthread);
                        throw new ThreadInterruptedException2(ex.getMessage());
                    }
                } else {
                    owned = true;
                    owner = lockingthread;
                }
            }
        }

        // Always true. There is no timeout variant.
        return true;
    }    
}
