/*
 * Shared bit state: bitBuffer holds bitCount pending bits with the oldest in the low positions,
 * and bytePos points into the subclass's byte array.
 */
package com.belvovio.viewer.internal.codec.bits;

abstract class BitBuffer
{
    protected int bitCount;
    protected int bytePos;
    protected long bitBuffer;

    public final int getBitCount()
    {
        return bitCount;
    }

    public final void skipBits(int dropCount)
    {
        long current = bitBuffer & 0xFFFFFFFFL;
        current = (current >> dropCount) & 0xFFFFFFFFL;
        bitBuffer = current;
        bitCount = bitCount - dropCount;
    }

    public final void alignToByte()
    {
        // Drops bitCount modulo 8: with 13 bits held, 5 go and 8 remain.
        int drop = bitCount - (bitCount & (~7));
        skipBits(drop);
    }

    /**
     * Returns the low take bits without consuming them.
     */
    public final int peekBits(int take)
    {
        // the mask is built with int arithmetic and widened afterwards
        long mask = (1 << take) - 1;
        long base = bitBuffer & 0xFFFFFFFFL;
        long sel = base & mask;
        return (int) (sel & 0xFFFFFFFFL);
    }

    protected final void reset()
    {
        bitCount = 0;
        bytePos = 0;
        bitBuffer = 0;
    }
}
