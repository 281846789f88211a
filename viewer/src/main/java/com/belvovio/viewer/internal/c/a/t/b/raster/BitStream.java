/*
 * Reads and writes one-bit samples packed eight per byte, most significant bit first. It tracks
 * the bit index inside the current byte and moves to the next byte after bit 0.
 */
package com.belvovio.viewer.internal.c.a.t.b.raster;

public class BitStream extends SampleStream {
    private int bitIndex;

    public BitStream(int width, int height, byte[] data) {
        super(width, height, data);
        this.bitIndex = 7;
    }

    @Override
    public void writeByte(byte sample) {
        // Bits are ORed in, so the target byte must start cleared for the written pattern to read
        // back.
        this.data[this.position] |= sample << this.bitIndex;
        --this.bitIndex;
        if(this.bitIndex == -1) {
            this.bitIndex = 7;
            ++this.position;
        }

    }

    @Override
    public byte readByte() {
        byte b = (byte)(this.data[this.position] >> this.bitIndex & 1);
        --this.bitIndex;
        if(this.bitIndex == -1) {
            this.bitIndex = 7;
            ++this.position;
        }

        return b;
    }

    @Override
    public void skipRow() {
        this.bitIndex = 7;
        if(this.width % 8 == 0) {
            this.position += this.height;
        } else {
            // With width 10, reading 10 bits leaves position one byte on with bits still pending,
            // so the partial byte is skipped too: ceil(10/8) = 2 bytes plus the padding held in
            // height.
            this.position += this.height + 1;
        }

    }
}
