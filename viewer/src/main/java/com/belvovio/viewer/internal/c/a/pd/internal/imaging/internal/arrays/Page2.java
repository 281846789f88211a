/*
 * Holds one page's contents with its own lock object, a valid flag and two usage counters. The
 * typed arrays lock on it for each access, and clear resets its value and flag. lastUsed and
 * usageCount are not read by ChunkedArray or its subclasses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays;

public class Page2 {

    private final Object lock = new Object();
    private Object value;
    private boolean valid;
    private long lastUsed;
    private long usageCount;

    public Object getLock() {
        return this.lock;
    }

    /**
     * Unchecked cast: the caller chooses T, and a mismatch with the stored array shows up as a
     * ClassCastException where the caller uses it.
     */
    public final <T> T getValue() {
        return (T) this.value;
    }

    public final <T> void setValue(T value) {
        this.value = value;
    }

    public final boolean isValid() {
        return this.valid;
    }

    public final void setValid(boolean value) {
        this.valid = value;
    }

    public final long getLastUsed() {
        return this.lastUsed;
    }

    public final void setLastUsed(long value) {
        this.lastUsed = value;
    }

    public final long getUsageCount() {
        return this.usageCount;
    }

    public final void setUsageCount(long value) {
        this.usageCount = value;
    }
}
