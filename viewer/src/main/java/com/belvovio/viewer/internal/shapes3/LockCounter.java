package com.belvovio.viewer.internal.shapes3;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Represents the counter for locks.
 */
public class LockCounter {
    private AtomicReference<Integer> count = new AtomicReference<>(0);

    /**
     * Gets value indicating if lock is held.
     */
    public final boolean isHeld() {
        // Held once the count reaches one. Zero or less means not held.
        return this.count.get() >= 1;
    }
}
