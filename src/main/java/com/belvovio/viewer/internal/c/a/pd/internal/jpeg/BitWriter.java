/*
 * Packs variable-length bit codes into bytes and sends each completed byte to an
 * XpsElementVisitor. Bits build up in buffer and bitCount between calls, so flush must follow the
 * last writeBits to push out a partial byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

public class BitWriter {
    private final XpsElementVisitor output;
    private int buffer;
    private int bitCount;

    public BitWriter(XpsElementVisitor output) {
        this.output = output;
        this.bitCount = 0;
        this.buffer = 0;
    }

    public XpsElementVisitor getOutput() {
        return this.output;
    }

    /**
     * Pending bits sit left-aligned in bits 23 to 16 of buffer, and new bits are masked to count
     * and placed just below them. Example: with 3 pending bits 101, writing the 5 bits 11111 makes
     * b = 8, outputs 0xBF and leaves bitCount at 0.
     */
    public void writeBits(int value, int count) {
        if (count == 0) {
            throw new ArgumentException2("Attempt to write 0 bits");
        } else {
            int v = value;
            int b = this.bitCount;
            v &= (1 << count) - 1;
            b += count;
            int bytes;
            for(bytes = v << 24 - b | this.buffer; b >= 8; b -= 8) {
                int byte_ = bytes >> 16 & 255;
                this.writeByte((byte)byte_);
                // a 0xFF data byte is followed by a stuffed zero
                if (byte_ == 255) {
                    this.writeByte((byte)0);
                }

                bytes <<= 8;
            }

            this.buffer = bytes;
            this.bitCount = b;
        }
    }

    public void writeByte(byte value) {
        this.output.writeByte(value);
    }

    public void flush() {
        // Pads a partial byte with 1 bits. If no bits were pending, these 7 bits never make a full
        // byte and are dropped when the state is cleared.
        this.writeBits(127, 7);
        this.buffer = 0;
        this.bitCount = 0;
    }
}
