package com.belvovio.viewer.internal.c.a.t.b.bitstream;

/**
 * Represents a bit buffer.
 */
abstract class BitBuffer
{
    /**
     * Bits are consumed from the low end; only the low 32 bits of bits are kept.
     */
    protected int bitCount;

    protected int position;

    protected long bits;

    /**
     * Gets current input bit count.
     */
    public final int getBitCount() {
        return this.bitCount;
    }

    /**
     * Discards the requested number of bits from the input buffer
     * which were peeked (see {@link #peekBits}).
     * The next call to peekBits will return the bits beginning with the
     * very next one after these discarded bits.
     *
     * @param count
     */
    public final void discardBits(final int count) {
        // Drops the oldest count bits: bitCount 13, count 5 leaves 8.
        this.bits = (this.bits & 0xFFFFFFFFL) >> count;
        this.bitCount -= count;
        this.bits &= 0xFFFFFFFFL;
    }

    /**
     * Align input bits to byte.
     */
    public final void alignToByte() {
        // Drops bitCount & 7 bits so the remaining count is a multiple of 8; 13 becomes 8.
        final int n = this.bitCount & 0x7;
        this.discardBits(this.bitCount - (this.bitCount - n));
    }

    /**
     * Gets the requested number of bits from the input buffer and returns them.
     *
     * @param count
     *            int
     * @return int
     */
    public final int peekBits(final int count) {
        // Low count bits, not consumed: bits 0b10110, count 3 gives 0b110 = 6.
        return (int)(this.bits & 0xFFFFFFFFL & ((1 << count) - 1)) & 0xFFFFFFFF;
    }

    /**
     * Resets the internal state.
     */
    protected final void resetState() {
        this.bitCount = 0;
        this.position = 0;
        this.bits = 0L;
    }
}
