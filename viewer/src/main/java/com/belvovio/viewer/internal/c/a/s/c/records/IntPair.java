/*
 * Holds two ints that toLong packs into one 64-bit value.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class IntPair {

    private int low;
    private int high;

    public IntPair(final int low, final int high) {
        this.low = low;
        this.high = high;
    }

    public int getLow() {
        return low;
    }

    public int getHigh() {
        return high;
    }

    public long toLong() {
        // Masking low stops sign extension: low -1 and high 1 give 0x00000001FFFFFFFF.
        return (((long) getHigh()) << 32) | (getLow() & 0xffffffffL);
    }
}
