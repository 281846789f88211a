/*
 * Reads and writes four-bit values, high nibble first, and advances position only after each low
 * nibble.
 */
package com.belvovio.viewer.internal.imaging.raster;

public class NibbleCursor extends ByteCursor {
    private boolean highNibble = true;

    public NibbleCursor(int width, int stride, byte[] data) {
        super(width, stride, data);
    }

    @Override
    public void write(byte value) {
        if (highNibble) {
            // Writing the high nibble overwrites the whole byte, so each byte must be written high
            // then low.
            data[position] = (byte) ((value & 0xF) << 4);
        } else {
            data[position] |= value & 0xF;
            position++;
        }

        highNibble = !highNibble;
    }

    @Override
    public byte read() {
        byte result;
        final byte value = data[position];
        if (highNibble) {
            result = (byte) ((value >> 4) & 0xF);
        } else {
            result = (byte) (value & 0xF);
            position++;
        }

        highNibble = !highNibble;

        return result;
    }

    @Override
    public void skipRow() {
        // An odd width ends the row after a high nibble with position still on that byte; e.g.
        // width 3 leaves highNibble false, so one extra byte is skipped.
        if (highNibble == false) {
            position += stride + 1;
        } else {
            position += stride;
        }
        highNibble = true;

    }
}
