/*
 * Shared bit-reading state: bits held least significant first in a long, bitCount of them valid,
 * and byteIndex as the position in the byte source.
 */
package com.belvovio.viewer.internal.lib.core.engine.imaging.fax;

abstract class BitBuffer {
    protected int bitCount;
    protected int byteIndex;
    protected long bits;

    public int getBitCount() {
        return bitCount;
    }

    public void discard(int count) {
        bits >>= count;
        bitCount -= count;
    }

    public void alignToByte() {
        // Drops bitCount mod 8 bits, so 13 becomes 8.
        discard(bitCount - (bitCount & ~7));
    }

    public int peekBits(int count) {
        return (int) (bits & ((1 << count) - 1));
    }

    protected void clear() {
        bitCount = 0;
        byteIndex = 0;
        bits = 0;
    }
}
