/*
 * Packs bit codes most-significant-bit first into bytes sent to a JpegWriter, adding a zero byte
 * after each emitted 0xFF. Fewer than eight leftover bits wait in bitBuffer between writeBits
 * calls until flush pads them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.exceptions2.BaseException;

public class BitWriter
{
    private JpegWriter sink;
    private int bitBuffer;
    private int bitCount;
    
    public BitWriter(final JpegWriter sink) {
        this.sink = null;
        this.sink = sink;
        this.bitCount = 0;
        this.bitBuffer = 0;
    }
    
    public JpegWriter getSink() {
        return this.sink;
    }
    
    /**
     * Pending bits are left-aligned so the next output byte sits in bits 23..16, so count plus
     * pending bits must fit 24. Example: 3 bits pending, writing 0b11111 with count 5 shifts it
     * left 16, emits one byte, leaves 0 pending.
     */
    public void writeBits(int value, final int count) {
        if (count == 0) {
            throw new BaseException("Attempt to write 0 bits");
        }
        final int bitCount = this.bitCount + count;
        value &= (1 << count) - 1;
        int buffer = value << 24 - bitCount | this.bitBuffer;
        int pending = bitCount;
        while (pending >= 8) {
            final int nextByte = buffer >> 16 & 0xFF;
            this.writeRawByte((byte)nextByte);
            // 0xFF bytes are followed by a stuffed zero byte.
            if (nextByte == 255) {
                this.writeRawByte((byte)0);
            }
            buffer <<= 8;
            pending -= 8;
        }
        this.bitBuffer = buffer;
        this.bitCount = pending;
    }
    
    public void writeRawByte(final byte b) {
        this.sink.writeByte(b);
    }
    
    /**
     * Seven 1-bits complete any partial byte; bits still short of a byte are dropped by the reset.
     */
    public void flush() {
        this.writeBits(127, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }
}
