/*
 * Packs variable-length bit codes, most significant bit first, into bytes and passes them to a
 * MarkerWriter, inserting a zero byte after every emitted 0xFF; flush pads the last partial byte
 * with 1 bits and clears the pending state.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception;

public class BitWriter2 {

    private MarkerWriter output;
    private int bitBuffer;
    private int bitCount;

    public BitWriter2(MarkerWriter output) {
        this.output = output;
        this.bitCount = 0;
        this.bitBuffer = 0;
    }

    public MarkerWriter getOutput() {
        return this.output;
    }

    public void writeBits(int value, int length) {
        if (length == 0) {
            throw new Exception("Attempt to write 0 bits");
        }

        int val = value;
        int bitCount = this.bitCount;

        val &= ((1 << length) - 1);
        bitCount += length;

        // Left-aligns the pending bits in a 24-bit window so bits 23..16 always hold the next
        // byte; e.g. 3 pending bits plus a 5-bit code give bitCount 8 and one byte out. Pending
        // bits plus length must fit in those 24 bits.
        val <<= (24 - bitCount);
        val |= bitBuffer;

        while (bitCount >= 8) {
            int b = ((val >> 16) & 0xFF);
            writeByte((byte) b);
            // A 0xFF data byte is followed by a stuffed zero byte.
            if (b == 0xFF) {
                writeByte((byte) 0);
            }
            val <<= 8;
            bitCount -= 8;
        }

        this.bitBuffer = val;
        this.bitCount = bitCount;
    }

    public void writeByte(byte value) {
        this.output.writeByte(value);
    }

    public void flush() {
        // With 1 to 7 bits pending, seven 1 bits complete exactly one byte and the surplus ones
        // are dropped by the reset below; with none pending, nothing is written.
        writeBits(0x7F, 7);
        bitBuffer = 0;
        bitCount = 0;
    }
}
