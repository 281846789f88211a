/*
 * Converts three-byte Y, Cb, Cr pixels to two-byte 5-5-5 pixels. Chroma terms from four 256-entry
 * tables built in the constructor are added to luma and looked up in the byte table shared through
 * ProgressiveJpegDecoder.getSharedTables(). Each 0..255 channel is then scaled to 0..31 and packed
 * with red in bits 10 to 14, written low byte first.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg2.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.lookup.Comparison;
import com.belvovio.viewer.internal.c.a.ps.internal.util.DateTime;

public class YcbcrToRgb555Converter extends PixelConverter {
    private static final int FIXED_SHIFT = 16;
    private static final int CHANNEL_MASK_5BIT = 31;
    private static final int HALF_RANGE = 32768;
    private static final int CHANNEL_SHIFT = 3;
    private final Comparison scratchBuffer = ProgressiveJpegDecoder.getSharedTables();
    private int[] greenFromCr;
    private int[] greenFromCb;
    private int[] blueFromCb;
    private int[] redFromCr;

    public YcbcrToRgb555Converter(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 area,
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
            for (int col = 0; col < width; ++col) {
                int luma = src[srcIndex++] & 255;
                int cb = src[srcIndex++] & 255;
                int cr = src[srcIndex++] & 255;
                byte red = rangeTable[tableOffset + luma + redFromCr[cr]];
                // Here blueFromCb is indexed by Cr and holds the -0.71414 coefficient, the Cr part
                // of green; the blue line below reads greenFromCr by Cb, which holds the 1.772
                // term.
                byte green = rangeTable[tableOffset + luma + DateTime.shiftRight(greenFromCb[cb] + blueFromCb[cr], FIXED_SHIFT)];
                byte blue = rangeTable[tableOffset + luma + greenFromCr[cb]];
                // Pack as 5-5-5 bits, blue in the lowest bits
                int pixel = 0;
                // Dividing by 255/31 and adding a half rounds 0..255 to 0..31: 255 gives 31 and
                // 128 gives 16 (15.56 rounded).
                pixel |= CHANNEL_MASK_5BIT & (int) ((double) (blue & 255) / 8.225806451612904D + 0.5D);
                pixel |= (CHANNEL_MASK_5BIT & (int) ((double) (green & 255) / 8.225806451612904D + 0.5D)) << 5;
                pixel |= (CHANNEL_MASK_5BIT & (int) ((double) (red & 255) / 8.225806451612904D + 0.5D)) << 10;
                // White packs to 31 | 31 << 5 | 31 << 10 = 32767, written as 0xFF then 0x7F; bit
                // 15 is always 0.
                dst[dstIndex++] = (byte) (pixel & 255);
                dst[dstIndex++] = (byte) ((pixel & 0xff00) >> 8);
            }
        }
    }

    private static int toFixed16(double value) {
        return (int) (value * 65536.0D + 0.5D);
    }

    private void buildTables() {
        redFromCr = new int[256];
        greenFromCr = new int[256];
        blueFromCb = new int[256];
        greenFromCb = new int[256];
        // A byte counter from -128 makes index i stand for i - 128, zero at neutral chroma 128;
        // its wrap after the last step is never read.
        byte centered = -128;
        for (int index = 0; index <= 255; ++index) {
            redFromCr[index] = DateTime.shiftRight(toFixed16(1.402D) * centered + HALF_RANGE, FIXED_SHIFT);
            greenFromCr[index] = DateTime.shiftRight(toFixed16(1.772D) * centered + HALF_RANGE, FIXED_SHIFT);
            blueFromCb[index] = -toFixed16(0.71414D) * centered;
            greenFromCb[index] = -toFixed16(0.34414D) * centered + HALF_RANGE;
            ++centered;
        }
    }
}
