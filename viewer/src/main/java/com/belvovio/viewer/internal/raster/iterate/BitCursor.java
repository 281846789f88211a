/*
 * Reads and writes one bit per value, most significant bit first, over rows of packed bytes.
 */
package com.belvovio.viewer.internal.raster.iterate;

public class BitCursor extends ByteCursor {

    /**
     * Bit position within the current byte, counting down from 7 to 0; after bit 0 the cursor
     * moves to the next byte.
     */
    private int bitIndex = 7;

    public BitCursor(int width, int stride, byte[] data) {
        super(width, stride, data);
    }

    @Override
    public void writeByte(byte value) {
        // Bits are ORed in, so the target byte must start cleared, and a value other than 0 or 1
        // spills into neighbouring bits.
        data[pos] |= (value << bitIndex);
        bitIndex--;
        if (bitIndex == -1) {
            bitIndex = 7;
            pos++;
        }
    }

    @Override
    public byte readByte() {
        byte result = (byte) ((data[pos] >> bitIndex) & 1);
        bitIndex--;
        if (bitIndex == -1) {
            bitIndex = 7;
            pos++;
        }
        return result;
    }

    @Override
    public void skipRow() {
        bitIndex = 7;
        // When width is not a multiple of 8, the row ends inside a partly used byte, so one extra
        // byte is skipped.
        if (width % 8 == 0) {
            pos += stride;
        } else {
            pos += stride + 1;
        }
    }
}
