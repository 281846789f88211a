/*
 * Reads and writes one bit per call, starting with each byte's most significant bit, and moves to
 * the next byte after eight bits.
 */
package com.belvovio.viewer.internal.c.a.e.a.raster2;

public class BitStream extends ByteStream {
    private int bitIndex = 7;

    public BitStream(int width, int stride, byte[] data) {
            super(width, stride, data);
        }

    @Override
    public void write(byte value) {
        // Bits are only ORed in, so the target byte must start cleared, and value must be 0 or 1.
        this.data[this.position] |= value<<bitIndex;
        this.bitIndex--;

        if (this.bitIndex == -1) {
            this.bitIndex = 7;
            this.position++;
        }
    }

    @Override
    public byte read() {
        byte value = (byte) ((this.data[this.position] >> this.bitIndex) & 0x01);

        this.bitIndex--;
        if (this.bitIndex == -1) {
            this.bitIndex = 7;
            this.position++;
        }

        return value;
    }

    @Override
    public void nextRow() {
        this.bitIndex = 7;
        // Full bytes have already been passed, so a width that ends mid-byte skips one extra byte;
        // for example, width 10 adds stride + 1.
        if (this.width % 8 == 0) {
            this.position += this.stride;
        }
        else {
            this.position += this.stride + 1;
        }
    }
}
