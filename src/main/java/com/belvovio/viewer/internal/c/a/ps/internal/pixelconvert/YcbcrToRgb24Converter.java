/*
 * Converts three-byte Y, Cb, Cr pixels to three bytes: luma plus the Cb-to-blue term, green, then
 * luma plus the Cr-to-red term. It works in 13-bit fixed point rather than 16. Chroma terms come
 * from four 256-entry tables built in the constructor, and each sum is looked up in the byte table
 * shared through ProgressiveJpegDecoder.getSharedTables(), indexed from its offset.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg2.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.lookup.Comparison;
import com.belvovio.viewer.internal.c.a.ps.internal.util.DateTime;

public class YcbcrToRgb24Converter
        extends PixelConverter {
    private static final int CHANNEL_SHIFT = 13;
    /**
     * One half in 13-bit fixed point (4096 of 8192), added before each shift so results round
     * rather than truncate.
     */
    private static final int HALF_RANGE = 4096;
    private final Comparison scratchBuffer = ProgressiveJpegDecoder.getSharedTables();
    private int[] blueFromCb;
    private int[] greenFromCb;
    private int[] greenFromCr;
    private int[] redFromCr;

    public YcbcrToRgb24Converter(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 area,
                                 ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, area.getBounds(), targetSpec, targetStride);
        buildTables();
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int y, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        int tableOffset = scratchBuffer.getOffset();
        byte[] rangeTable = scratchBuffer.getTable();
        // Converts width pixels of each of height lines; lines start sourceLineSize and dstStride
        // bytes apart.
        for (int line = 0; line < height; line++) {
            int dstIndex = dstOffset + dstStride * line;
            for (int x = 0, srcIndex = srcOffset + this.sourceLineSize * line; x < width; x++, srcIndex += 3) {
                int luma = src[srcIndex] & 255;
                int cb = src[srcIndex + 1] & 255;
                int cr = src[srcIndex + 2] & 255;
                byte blue = rangeTable[tableOffset + luma + blueFromCb[cb]];
                // The literal 13 matches the scale of toFixed13, so changing that scale requires
                // changing this shift and the two in buildTables together.
                byte green = rangeTable[tableOffset + luma + DateTime.shiftRight(greenFromCb[cb] + greenFromCr[cr], 13)];
                byte red = rangeTable[tableOffset + luma + redFromCr[cr]];
                dst[dstIndex++] = blue;
                dst[dstIndex++] = green;
                dst[dstIndex++] = red;
            }
        }
    }

    private static int toFixed13(double value) {
        // 1.402 * 8192 is 11485.18, so toFixed13(1.402) is 11485, and index 0 of redFromCr holds
        // 11485 * -128 + 4096 = -1465984 before the shift.
        return (int) (value * 8192.0D + 0.5D);
    }

    private void buildTables() {
        redFromCr = new int[256];
        blueFromCb = new int[256];
        greenFromCr = new int[256];
        greenFromCb = new int[256];
        // A byte counter from -128 makes index i stand for i - 128, so neutral chroma 128 yields a
        // zero term.
        byte centered = -128;
        for (int index = 0; index <= 255; ++index) {
            redFromCr[index] = DateTime.shiftRight(toFixed13(1.402D) * centered + HALF_RANGE, 13);
            blueFromCb[index] = DateTime.shiftRight(toFixed13(1.772D) * centered + HALF_RANGE, 13);
            greenFromCr[index] = -toFixed13(0.71414D) * centered;
            greenFromCb[index] = -toFixed13(0.34414D) * centered + HALF_RANGE;
            ++centered;
        }
    }
}
