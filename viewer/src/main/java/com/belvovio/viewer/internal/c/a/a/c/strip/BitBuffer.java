/*
 * Holds shared bit-reading state: bitBuffer keeps pending bits in its low 32 bits, bitCount says
 * how many are valid, and bytePos marks a byte offset.
 */
package com.belvovio.viewer.internal.c.a.a.c.strip;

abstract class BitBuffer
{
    protected int bitCount;                                 // number of bits available in "bitBuffer"
    protected int bytePos;
    protected long bitBuffer;

    public final int getBitCount()
    {
        return bitCount;
    }

    public final void discardBits(int amount)
    {
        bitBuffer = (bitBuffer & 0xffffffffL) >> amount & 0xffffffffL;
        bitCount -= amount;
    }

    /**
     * Drops bitCount mod 8 bits, so 13 pending bits become 8.
     */
    public final void alignToByte()
    {
        discardBits(bitCount - (bitCount & 0xFFFFFFF8));
    }

    /**
     * Returns the low highBit bits without consuming them; highBit 3 uses mask 7.
     */
    public final int peekBits(int highBit)
    {
        int mask = (1 << highBit) - 1;
        return (int)((bitBuffer & 0xffffffffL & mask) & 0xffffffffL);
    }

    protected final void reset()
    {
        bytePos = bitCount = 0;
        bitBuffer = 0;
    }
}
