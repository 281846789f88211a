package com.belvovio.viewer.internal.core.imaging.ps.internal.disposal;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pairs a phantom reference to each registered target with the target's action. The registry keeps
 * the reference reachable until it is unregistered or processed. The action must not refer back to
 * the target, or the target is never collected.
 */
public class PhantomDisposer<T extends DisposalTarget> extends PhantomReference<T>
{
    static final ReferenceQueue<DisposalTarget> queue = new ReferenceQueue<DisposalTarget>();

    // The index of registered items.
    private static final HashMap<Integer, PhantomDisposer<?>> registry = new HashMap<Integer, PhantomDisposer<?>>();

    // The cleaner thread.
    private static Thread cleaner = null;

    // Thread-safe ID generator.
    private static final AtomicInteger nextId = new AtomicInteger(0);

    // Lock for thread-safe synchronization.
    private static final Object lock = new Object();

    // The action.
    private Runnable action;
    private final int id;

    /* Constructor. */
    private PhantomDisposer(T target)
    {
        super(target, queue);
        // Read once at registration. Later changes to what getAction() returns are not seen.
        action = target.getAction();
        // Ids start at 1 and are never reused.
        id = nextId.incrementAndGet();
        synchronized (lock)
        {
            registry.put(id, this);
        }
    }

    /* Dispose method. */
    void dispose()
    {
        // Removed from the registry first, so a later unregister with this id finds nothing. The
        // action does not run when unregister has already cleared it.
        synchronized (lock)
        {
            registry.remove(id);
        }

        if (action != null)
        {
            action.run();
        }
    }

    /* Clear the action field before release */
    private void clearAction()
    {
        action = null;
    }

    /**
	 * Register an object so that its action runs once it has been collected.
	 *
	 * @param target
	 *            An object implementing the {@link DisposalTarget} interface.
	 */
    public static synchronized <T extends DisposalTarget> int register(T target)
    {
        PhantomDisposer<T> result = new PhantomDisposer<T>(target);
        startCleaner(); // Start the cleaner thread to clean up requests.
        return result.id;
    }

    /**
	 * Unregister an object and drop its action.
	 *
	 * @param handle
	 *            An ID previously returned by the {@link PhantomDisposer#register} method.
	 */
    public static synchronized void unregister(int handle)
    {
        PhantomDisposer<?> result;
        synchronized (lock)
        {
            result = registry.remove(handle);
        }
        // Clearing the action makes a reference that is already queued do nothing when it is
        // processed.
        if (result != null){
            result.clearAction();
        }
    }

    /**
	 * Starts the cleaner thread if it is not running yet.
	 */
    private static synchronized void startCleaner()
    {
        if (cleaner != null)
        {
            return;
        }
        cleaner = new Thread(new CleanerTask());
        cleaner.setName("DisposerCleaner"); //$NON-NLS-1$
        // A daemon thread, so it never keeps the JVM alive. Only one runs at a time.
        cleaner.setDaemon(true);
        cleaner.start();
    }

    /**
     * Lets the next register start a new cleaner thread.
     */
    static synchronized void resetCleaner()
    {
        cleaner = null;
    }
}
