/*
 * Reconstructs 16-bit palette indexes by adding per-pixel values to a running index modulo 65536,
 * then emits the palette color at each result. decodePixels writes colors, while onRowChunk only
 * advances the index, and onRowStart sets it back to 0. Each pixel occupies 2 bytes in both modes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Decodes delta-coded palette indexes to ARGB32 pixels; the index accumulates along a row.
 */
public class TableAccumulatorDecoder extends PaddedRasterStream {

    /**
     * Only its low 32 bits are compared. A value of 1 means a single-byte delta added to the high
     * byte; anything else means a little-endian 16-bit delta.
     */
    private final long indexWidth;
    private final int[] palette;
    private int runningIndex;

    public TableAccumulatorDecoder(int rasterBits, long indexWidth, int rasterWidth, int rasterHeight, int[] argbColors, Rectangle2 boundingRectangle) {
        super(rasterBits, rasterWidth, rasterHeight, boundingRectangle);
        this.indexWidth = indexWidth;
        this.palette = argbColors;
    }

    @Override
    protected void decodePixels(Object output, int[] outIndex, ByteBuffer2 input, int startOffset, int startBitPtr, int bitCount) {
        int[] argb = TypeHelper.cast(output, int[].class);
        int[] pal = palette;
        int index = runningIndex;
        for (int i = 0; i < bitCount; i++) {
            if (((indexWidth & 0xFFFFFFFFL) == 1)) {
                int value = input.getByte(startOffset) & 0xFF;
                // A byte of 0x03 adds 0x0300. The sum wraps, so 0xFFF0 plus 0x0020 becomes 0x0010.
                index = (index & 0xFFFF) + (value << 8);
                index &= 0xFFFF;
            } else {
                int value = input.getByte(startOffset) & 0xFF | (input.getByte(startOffset + 1) & 0xFF) << 8;
                index = (index & 0xFFFF) + value;
                index &= 0xFFFF;
            }
            // The palette needs an entry for every index reached, which can be as high as 0xFFFF.
            argb[outIndex[0]++] = pal[index & 0xFFFF];
            // Steps 2 bytes even when only one is read.
            startOffset += 2;
        }
        runningIndex = index;
    }

    @Override
    protected void onRowStart() {
        runningIndex = 0;
    }

    @Override
    protected void onRowChunk(ByteBuffer2 data, int offset, int startBitPtr, int bitCount) {
        int index = runningIndex;
        for (int i = 0; i < bitCount; i++) {
            int value = ((indexWidth & 0xFFFFFFFFL) == 1)
                    ? (data.getByte(offset) & 0xFF) << 8
                    : data.getByte(offset) & 0xFF | (data.getByte(offset + 1) & 0xFF) << 8;
            index = (index & 0xFFFF) + value;
            index &= 0xFFFF;
            offset += 2;
        }
        runningIndex = index;
    }

}
