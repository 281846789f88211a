/*
 * Converts three-byte Y, Cb, Cr pixels to three-byte color with the usual JPEG equations. Four
 * 256-entry tables hold the chroma terms and are built by the constructor before any conversion.
 * Each channel is luma plus its term, looked up in a byte table shared through
 * ProgressiveJpegDecoder.getSharedTables(). Bytes go out as the Cr-to-red result, then green, then
 * the Cb-to-blue result.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg2.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.lookup.Comparison;
import com.belvovio.viewer.internal.c.a.ps.internal.util.DateTime;

public class YcbcrToBgrConverter
        extends PixelConverter {
    private static final int FIXED_SHIFT = 16;
    private static final int HALF_RANGE = 32768;
    /**
     * Each read is at getOffset() plus luma plus a chroma term that can be negative (luma 0 with
     * Cr 0), so the shared table must hold entries on both sides of that offset.
     */
    private final Comparison scratchBuffer = ProgressiveJpegDecoder.getSharedTables();
    private int[] blueFromCb;
    private int[] greenFromCb;
    private int[] greenFromCr;
    private int[] redFromCr;

    public YcbcrToBgrConverter(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 area,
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
                byte red = rangeTable[tableOffset + luma + redFromCr[cr]];
                // Both green terms are kept as unshifted 16.16 values, so their sum is shifted and
                // rounded once, with HALF_RANGE carried only in greenFromCb.
                byte green = rangeTable[tableOffset + luma + DateTime.shiftRight(greenFromCb[cb] + greenFromCr[cr], FIXED_SHIFT)];
                byte blue = rangeTable[tableOffset + luma + blueFromCb[cb]];
                dst[dstIndex++] = red;
                dst[dstIndex++] = green;
                dst[dstIndex++] = blue;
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
        // A byte counter starting at -128 makes index i stand for i - 128, so Cb or Cr 128 gives a
        // zero term; its wrap back to -128 after the last step is never read.
        byte centered = -128;
        for (int index = 0; index <= 255; ++index) {
            // toFixed16(1.402) is 91881, so index 0 gives 91881 * -128 + 32768 = -11728000 before
            // the 16-bit shift.
            redFromCr[index] = DateTime.shiftRight(toFixed16(1.402D) * centered + HALF_RANGE, FIXED_SHIFT);
            blueFromCb[index] = DateTime.shiftRight(toFixed16(1.772D) * centered + HALF_RANGE, FIXED_SHIFT);
            greenFromCr[index] = -toFixed16(0.71414D) * centered;
            greenFromCb[index] = -toFixed16(0.34414D) * centered + HALF_RANGE;
            ++centered;
        }
    }
}
