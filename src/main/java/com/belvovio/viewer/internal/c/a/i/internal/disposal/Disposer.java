/*
 * Runs a cleanup task for an object after the garbage collector finds it only phantom-reachable,
 * unless the object was unregistered first. register wraps the object in a phantom reference tied
 * to the shared queue, takes the object's getRunnable task, stores the reference in a static
 * registry under a new id, and starts a daemon cleaner thread if none is set. unregister removes
 * the entry and drops its task. The registry keeps each reference strongly reachable, which a
 * phantom reference needs in order to be enqueued.
 */
package com.belvovio.viewer.internal.c.a.i.internal.disposal;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Disposer.
 *
 * @param <T> the declaring type
 */
public class Disposer<T extends Releasable> extends PhantomReference<T> { //NOSONAR

    static final ReferenceQueue<Releasable> queue = new ReferenceQueue<>();
    private static final HashMap<Integer, Disposer<?>> registry = new HashMap<>();
    private static Thread cleanerThread = null;

    /**
     * Constructor.
     *
     * @param referent the referent.
     */
    private Disposer(T referent) {
        super(referent, queue);
        // The task is taken now because a phantom reference cannot return its referent. The task
        // must not refer back to the object, or the object never becomes unreachable.
        this.action = referent.getRunnable();
        // Ids count up from 1.
        this.id = counter.incrementAndGet();
        synchronized (lock) {
            registry.put(id, this);
        }
    }

    /**
     * The entry is removed before the task runs, so a later unregister with this id finds nothing.
     */
    void run() {
        synchronized (lock) {
            registry.remove(id);
        }
        Runnable actionToRun = this.action;
        if (actionToRun != null) {
            actionToRun.run();
        }
    }

    private void clearAction() {
        this.action = null;
    }

    /**
     * Registers object in reference queue for checking.
     *
     * @param obj          the object.
     * @param <T>          the declaring type
     * @return object identifier
     */
    public static synchronized <T extends Releasable> int register(T obj) {
        Disposer<T> disposer = new Disposer<>(obj);
        ensureCleanerThread();
        return disposer.id;
    }

    public static synchronized void unregister(int objId) {
        Disposer<?> disposer;
        synchronized (lock) {
            disposer = registry.remove(objId);
        }
        if (disposer != null) {
            disposer.clearAction();
        }
    }

    private static synchronized void ensureCleanerThread() {
        if (cleanerThread != null) {
            return;
        }
        cleanerThread = new Thread(new Cleaner());
        cleanerThread.setName("DisposerCleaner");
        cleanerThread.setDaemon(true);
        cleanerThread.start();
    }

    /**
     * Lets the next register start a new cleaner thread.
     */
    static synchronized void resetCleanerThread() {
        cleanerThread = null;
    }

    private Runnable action;
    private final int id;
    private static final AtomicInteger counter = new AtomicInteger(0);
    private static final Object lock = new Object();
}
