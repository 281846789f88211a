/*
 * Packs variable-length bit codes into bytes for a DecodeContext, most significant bit first, and
 * writes an extra zero byte after every 0xFF it emits. Pending bits carry over between writeBits
 * calls in bitBuffer and bitCount. flush pads the last partial byte with ones.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

public class BitWriter2 {

    private final DecodeContext writer;
    /**
     * Pending bits are kept left-aligned, so the next output byte sits in bits 16 to 23.
     */
    private int bitBuffer;
    private int bitCount;

    public BitWriter2(DecodeContext writer) {
        this.writer = writer;
        this.bitCount = 0;
        this.bitBuffer = 0;
    }

    public DecodeContext getWriter() {
        return writer;
    }

    public void writeBits(int bits, int count) {
        if (count == 0) {
            throw new com.belvovio.viewer.internal.shaded.suite.imaging.internal.Exceptions.Exception("Attempt to write 0 bits");
        }

        // trim all higher bits from input bits
        bits = bits & ((1 << count) - 1);

        int newBitCount = bitCount + count;
        // Example: with no pending bits, writeBits(0b101, 3) sets newBitCount to 3 and shifts the
        // code into bits 23 to 21, so no byte is emitted yet.
        bits <<= (24 - newBitCount);
        bits |= bitBuffer;

        while (newBitCount >= 8) {
            int b = (bits >> 16) & 0xFF;
            this.writer.writeByte((byte) b);
            if (b == 0xFF) {
                this.writer.writeByte((byte) 0); // append 00 to output to mark FF symbols
            }
            bits <<= 8;
            newBitCount -= 8;
        }

        bitBuffer = bits;
        bitCount = newBitCount;
    }

    public void flush() {
        // After any writeBits call fewer than 8 bits are pending, so seven ones complete a partial
        // byte. For example, 3 pending bits plus 7 emits one byte, and the reset discards the 2
        // left over.
        writeBits(0b1111111, 7); // write remaining bits as 1
        bitBuffer = 0;
        bitCount = 0;
    }
}
