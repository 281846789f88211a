/*
 * Mutable holder for a count and an offset, both plain ints set and read without checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class CountOffsetPair {
    private int count;
    private int offset;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }
}
