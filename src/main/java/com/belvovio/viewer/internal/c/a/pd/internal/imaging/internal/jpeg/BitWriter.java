/*
 * Packs variable-length bit fields into bytes, most significant bit first, and passes each
 * finished byte to a RowWriter, with a zero byte after every 0xFF. Pending bits sit left-aligned
 * below bit 23 of bitBuffer, and bitCount, which stays below 8 after each call, says how many
 * there are.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

public class BitWriter {
    private final RowWriter output;
    private int bitBuffer;
    private int bitCount;

    public BitWriter(RowWriter output) {
        this.output = output;
        this.bitCount = 0;
        this.bitBuffer = 0;
    }

    public RowWriter getOutput() {
        return this.output;
    }

    /**
     * Only the low count bits of value are kept, placed just below the pending bits, and whole
     * bytes are taken from bits 23 to 16. Example: with 101 pending, writeBits(0x1F, 5) gives
     * 0xBF0000, so 0xBF is written and nothing stays pending.
     */
    public void writeBits(int value, int count) {
        if (count == 0)
            throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Attempt to write 0 bits");

        int bits = value & (1 << count) - 1;
        int totalBits = this.bitCount + count;

        int clue = bits << 24 - totalBits | this.bitBuffer;

        while (totalBits >= 8) {
            int symbol = clue >> 16 & 0xFF;
            writeByte((byte) symbol);

            // A 0xFF byte is followed by a stuffed zero byte.
            if (symbol == 0xFF) {
                writeByte((byte) 0);
            }

            clue <<= 8;
            totalBits -= 8;
        }

        this.bitBuffer = clue;
        this.bitCount = totalBits;
    }

    public void writeByte(byte path) {
        this.output.writeByte(path);
    }

    /**
     * Seven one bits push any 1 to 7 pending bits past a byte boundary, so the last partial byte
     * goes out padded with ones and the surplus bits are dropped; with nothing pending, no byte is
     * written.
     */
    public void flush() {
        writeBits(0x7F, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }

}
