package com.belvovio.viewer.internal.c.a.s.c.css2;

/**
 * Provides a shared lock object for synchronization in classes.
 */
public class SharedLock {
    /**
     * One static monitor per class loader, so every caller serializes against all others.
     */
    private static final Object LOCK = new Object();

    /**
     * Returns the shared object to be locked by the <code>synchronized</code> keyword.
     *
     * @return Object for synchronization.
     */
    public static Object getLock() {
        return LOCK;
    }
}
