/*
 * Reads and writes 4-bit values, high nibble first, and moves to the next byte after the low
 * nibble.
 */
package com.belvovio.viewer.internal.c.a.e.a.raster2;

public class NibbleStream extends ByteStream {
    private boolean highNibble = true;

    public NibbleStream(int width, int stride, byte[] buffer) {
        super(width, stride, buffer);
    }

    @Override
    public void write(byte value) {
        // Writing the high nibble replaces the whole byte, which clears the low half before that
        // half is ORed in.
        if (this.highNibble)
            this.data[this.position] = (byte)((value & 0x0F) << 4);
        else {
            this.data[this.position] |= value & 0x0F;
            this.position++;
        }

        this.highNibble = !this.highNibble;
    }

    @Override
    public byte read() {
        byte value = this.data[this.position];

        byte result;
        if (this.highNibble) {
            result = (byte)((value >> 4) & 0x0F);
        } else {
            result = (byte)(value & 0x0F);
            this.position++;
        }

        this.highNibble = !this.highNibble;
        return result;
    }

    @Override
    public void nextRow() {
        // An odd nibble count leaves the row mid-byte, so the rest of that byte is skipped; for
        // example, width 3 adds stride + 1.
        if (!this.highNibble)
            this.position += this.stride + 1;
        else
            this.position += this.stride;

        this.highNibble = true;
    }
}
