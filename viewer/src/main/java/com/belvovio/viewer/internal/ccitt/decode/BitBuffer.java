/*
 * Least-significant-first bit buffer: readers append bytes above bitCount, peekBits reads the low
 * bits and consumeBits shifts them out.
 */
package com.belvovio.viewer.internal.ccitt.decode;

abstract class BitBuffer
{
    protected int bitCount;
    protected int byteCount;
    protected long buffer;

    public int getBitCount()
    {
        return bitCount;
    }

    public void consumeBits(int count)
    {
        buffer >>= count;
        bitCount -= count;
    }

    public void alignToByte()
    {
        // Drops bitCount modulo 8 bits, so 13 bits leave 8.
        consumeBits(bitCount - (bitCount & ~7));
    }

    public int peekBits(int count)
    {
        return (int) (buffer & ((1 << count) - 1));
    }

    protected void reset()
    {
        bitCount = 0;
        byteCount = 0;
        buffer = 0;
    }
}
