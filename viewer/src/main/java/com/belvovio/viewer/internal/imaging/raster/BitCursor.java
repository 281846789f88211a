/*
 * Reads and writes one bit per call, starting at the high bit of each byte, and moves to the next
 * byte after the eighth bit.
 */
package com.belvovio.viewer.internal.imaging.raster;

public class BitCursor extends ByteCursor {
    private int bitIndex = 7;

    public BitCursor(int width, int stride, byte[] data) {
        super(width, stride, data);
    }

    @Override
    public void write(byte value) {
        // The bit is ORed in without clearing, so target bytes must start at zero.
        data[position] |= value << bitIndex;
        bitIndex--;
        if (bitIndex == -1) {
            bitIndex = 7;
            position++;
        }
    }

    @Override
    public byte read() {
        final byte value = (byte) ((data[position] >> bitIndex) & 1);
        bitIndex--;
        if (bitIndex == -1) {
            bitIndex = 7;
            position++;
        }

        return value;
    }

    @Override
    public void skipRow() {
        bitIndex = 7;
        // A width that is not a multiple of 8 leaves the row's last byte partly used and position
        // still on it, so one extra byte is skipped.
        if (width % 8 == 0) {
            position += stride;
        } else {
            position += stride + 1;
        }
    }
}
