/*
 * Holds bit state shared by readers and writers: bitBuffer keeps bitCount pending bits, lowest
 * first, and bytePos indexes a byte buffer.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitstream;

abstract class BitBuffer {
    protected int bitCount;
    protected int bytePos;
    protected long bitBuffer;

    public int getBitCount() {
        return bitCount;
    }

    public void consumeBits(int nbits) {
        bitBuffer = (bitBuffer & 0xffffffffL) >> nbits & 0xffffffffL;
        bitCount -= nbits;
    }

    public void alignToByte() {
        // Drops bitCount mod 8 bits, e.g. 13 held leaves 8.
        consumeBits(bitCount - (bitCount & -8));
    }

    public int peekBits(int count) {
        long bitMask = 1 << count;
        --bitMask;
        return (int) (bitBuffer & bitMask);
    }

    protected void reset() {
        this.bitCount = 0;
        this.bytePos = 0;
        this.bitBuffer = 0L;
    }
}
