/*
 * Reads and writes 4-bit values, two per byte, high nibble first.
 */
package com.belvovio.viewer.internal.raster.iterate;

public class NibbleCursor extends ByteCursor {

    private boolean highNibbleNext = true;

    public NibbleCursor(int width, int stride, byte[] data) {
        super(width, stride, data);
    }

    @Override
    public void writeByte(byte value) {
        if (highNibbleNext) {
            // Writing the high nibble replaces the whole byte and clears the low half, which the
            // second write then ORs in; writing 0xA then 0x5 leaves 0xA5.
            data[pos] = (byte) ((value & 0xF) << 4);
        } else {
            data[pos] |= value & 0xF;
            pos++;
        }
        highNibbleNext = !highNibbleNext;
    }

    @Override
    public byte readByte() {
        byte result;
        byte b = data[pos];
        if (highNibbleNext) {
            result = (byte) ((b >> 4) & 0xF);
        } else {
            result = (byte) (b & 0xF);
            pos++;
        }
        highNibbleNext = !highNibbleNext;
        return result;
    }

    @Override
    public void skipRow() {
        // If a row ends after a high nibble, the half-used byte is passed with one extra byte, and
        // the next row always starts at a high nibble.
        if (!highNibbleNext) {
            pos += stride + 1;
        } else {
            pos += stride;
        }
        highNibbleNext = true;
    }
}
