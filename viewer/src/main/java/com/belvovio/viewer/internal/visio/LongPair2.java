/*
 * Holds two mutable 64-bit signed values, where Long.MIN_VALUE in both marks the unset state.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Represents two 64-bit signed integers.
 */
public class LongPair2 {
    private long first;
    private long second;

    public LongPair2(long first, long second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Check values of fields for default values.
     */
    boolean isDefault() {
        // Both values must equal Long.MIN_VALUE, so a pair of (MIN_VALUE, 0) is not default.
        return first == Long.MIN_VALUE && second == Long.MIN_VALUE;
    }

    public long getFirst() {
        return first;
    }

    public void setFirst(long first) {
        this.first = first;
    }

    public long getSecond() {
        return second;
    }

    public void setSecond(long second) {
        this.second = second;
    }
}
