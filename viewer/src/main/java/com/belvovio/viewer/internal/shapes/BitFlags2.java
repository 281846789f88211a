package com.belvovio.viewer.internal.shapes;

/**
 * Stores bit flags in a long, while isSet tests only the lower 32 bits.
 */
class BitFlags2 {
    private long bits;

    boolean isSet(long flag) {
        return (bits & 0xffffffffL & (flag & 0xffffffffL)) != 0L;
    }

    void set(long flag) {
        bits |= flag;
    }
}
