package com.belvovio.viewer.internal.c.a.pd.internal.bitstream;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

abstract class BitBuffer {
    protected long bitBuffer;
    protected int bitCount;
    protected int bufferPos;

    /**
     * Drops count bits from the low end of the buffer.
     */
    public void skipBits(int count) {
        this.bitBuffer = TypeHelper.toLong(TypeHelper.toLong(this.bitBuffer, 10) >> count, 10);
        this.bitCount -= count;
    }

    // Drops the buffered bits that do not fill a whole byte.
    public void alignToByte() {
        // bitCount & -8 rounds down to a multiple of 8: with 13 bits buffered, 5 are dropped and 8
        // remain.
        this.skipBits(this.bitCount - (this.bitCount & -8));
    }

    // Returns the lowest count bits without consuming them.
    public int peekBits(int count) {
        // The mask keeps the lowest count bits; count 3 uses mask 7.
        return TypeHelper.toInt(TypeHelper.toLong(TypeHelper.toUnsigned(this.bitBuffer, 10) & (1 << count) - 1, 11), 11);
    }

    protected void reset() {
        this.bitCount = 0;
        this.bufferPos = 0;
        this.bitBuffer = 0L;
    }
}
