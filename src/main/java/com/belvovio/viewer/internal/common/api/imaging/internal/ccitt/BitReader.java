/*
 * Holds pending bits in a long that subclasses fill from the low end. peekBits reads the lowest
 * bits without removing them; skipBits shifts them out and lowers bitCount.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.ccitt;

import com.belvovio.viewer.internal.flags.TypeCast;

abstract class BitReader {
    protected int bitCount;
    protected int pending;
    protected long bits;

    public void skipBits(int count) {
        bits = TypeCast.castLong(TypeCast.castLong(bits, 10) >> count, 10);
        bitCount -= count;
    }

    public void alignToByte() {
        // Rounds down to whole bytes; with 13 bits held, 5 are skipped and 8 remain.
        skipBits(bitCount - (bitCount & ~7));
    }

    public int peekBits(int count) {
        return TypeCast.castIntFromLong(TypeCast.castLong(TypeCast.convertLong(bits, 10) & (1 << count) - 1, 11), 11);
    }

    protected void clear() {
        bitCount = 0;
        pending = 0;
        bits = 0;
    }
}
