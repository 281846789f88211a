package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException;

/**
 * Represents lock guard for presentation elements.
 */
public class LockGuard implements Shadow2 {
    /**
     * This shared instance has no counter. It never reports locked, so its throwIfLocked never
     * throws.
     */
    private static final LockGuard empty = new LockGuard(null);
    private final LockCounter lockCounter;

    /**
     * Gets empty instance.
     */
    public static LockGuard getEmptyInstance() {
        return empty;
    }

    /**
     * For internal use only.
     */
    LockGuard(LockCounter lockCounter) {
        this.lockCounter = lockCounter;
    }
    /**
     * Gets value indicating if the object is locked.
     */
    public final boolean isLocked() {
        // Locked only while a counter is present and that counter reports held.
        return lockCounter != null && lockCounter.isHeld();
    }
    /**
     * Throws if locked.
     */
    public final void throwIfLocked() {
        // Throws NotSupportedException while locked, and returns quietly otherwise.
        if (isLocked()) {
            throwUnsupported();
        }
    }

    private void throwUnsupported() {
        throw new NotSupportedException();
    }
}
