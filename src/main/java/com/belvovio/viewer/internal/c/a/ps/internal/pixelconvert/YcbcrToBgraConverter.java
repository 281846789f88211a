/*
 * Converts three-byte Y, Cb, Cr pixels to four-byte pixels: luma plus the Cb-to-blue term, green,
 * luma plus the Cr-to-red term, then 0xFF. The chroma terms come from four 256-entry tables built
 * once in the constructor. Each sum is looked up in the byte table shared through
 * ProgressiveJpegDecoder.getSharedTables(), indexed from its offset, so that table must allow the
 * negative sums that dark pixels with low chroma produce.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg2.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.lookup.Comparison;
import com.belvovio.viewer.internal.c.a.ps.internal.util.DateTime;

public class YcbcrToBgraConverter extends PixelConverter {
    private static final int FIXED_SHIFT = 16;
    private static final int HALF_RANGE = 32768;
    private final Comparison scratchBuffer = ProgressiveJpegDecoder.getSharedTables();
    private int[] blueFromCb;
    private int[] greenFromCb;
    private int[] greenFromCr;
    private int[] redFromCr;

    public YcbcrToBgraConverter(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 area,
                                ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, area.getBounds(), targetSpec, targetStride);
        buildTables();
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int y, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        int tableOffset = scratchBuffer.getOffset();
        byte[] rangeTable = scratchBuffer.getTable();
        for (int row = 0; row < height; ++row) {
            int rowStart = srcOffset + sourceLineSize * row;
            int dstIndex = row * dstStride + dstOffset;
            int srcIndex = rowStart;
            // Source advances three bytes and destination four per pixel, so a row of width 8
            // reads 24 bytes and writes 32.
            for (int col = 0; col < width; ++col) {
                byte luma = src[srcIndex++];
                byte cb = src[srcIndex++];
                byte cr = src[srcIndex++];
                dst[dstIndex++] = rangeTable[tableOffset + (luma & 255) + blueFromCb[cb & 255]];
                // The two green terms are added as unshifted 16.16 values and shifted once, so
                // only the HALF_RANGE stored in greenFromCb rounds the sum.
                dst[dstIndex++] = rangeTable[tableOffset + (luma & 255) + DateTime.shiftRight(greenFromCb[cb & 255] + greenFromCr[cr & 255], FIXED_SHIFT)];
                dst[dstIndex++] = rangeTable[tableOffset + (luma & 255) + redFromCr[cr & 255]];
                // Opaque alpha
                dst[dstIndex++] = -1;
            }
        }
    }

    private static int toFixed16(double value) {
        return (int) (value * 65536.0D + 0.5D);
    }

    private void buildTables() {
        redFromCr = new int[256];
        blueFromCb = new int[256];
        greenFromCr = new int[256];
        greenFromCb = new int[256];
        // A byte counter from -128 makes index i stand for i - 128, so neutral chroma 128 maps to
        // a zero term; the wrap to -128 after the final increment is never read.
        byte centered = -128;
        for (int index = 0; index <= 255; ++index) {
            redFromCr[index] = DateTime.shiftRight(toFixed16(1.402D) * centered + HALF_RANGE, FIXED_SHIFT);
            blueFromCb[index] = DateTime.shiftRight(toFixed16(1.772D) * centered + HALF_RANGE, FIXED_SHIFT);
            greenFromCr[index] = -toFixed16(0.71414D) * centered;
            greenFromCb[index] = -toFixed16(0.34414D) * centered + HALF_RANGE;
            ++centered;
        }
    }
}
