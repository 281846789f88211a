/*
 * Turns three-byte Y, Cb, Cr pixels into packed palette indices. Each pixel becomes opaque ARGB
 * through YccLookupToRgb and is matched with palette.findIndex. Its index is ORed into bitBuffer
 * at a falling bit shift, and a byte is written whenever the shift runs out or the row ends. The
 * first byte of each row starts at startShift, later ones at shiftRight, both used with the
 * inherited destBitsPerPixel, maxIndex and destinationOffset.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg2.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.lookup.Comparison;
import com.belvovio.viewer.internal.c.a.ps.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.util.DateTime;

public class YcbcrToBitmapConverter
        extends PaletteConverterBase {
    private static final int FIXED_SHIFT = 16;
    private static final int HALF_RANGE = 32768;
    private final Comparison scratchBuffer = ProgressiveJpegDecoder.getSharedTables();
    private int[] blueFromCb;
    private int[] greenFromCb;
    private int[] greenFromCr;
    private int[] redFromCr;
    /**
     * Holds the byte being filled; it is zero at the start of every row, because the last pixel of
     * a row always writes and clears it.
     */
    private byte bitBuffer;

    public YcbcrToBitmapConverter(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 area,
                                  ColorSpaceSpec targetSpec, int targetStride, ColorPalette2 colorPalette, int paletteBits) {
        super(width, height, sourceStride, sourceSpec, area.getBounds(), targetSpec, targetStride, colorPalette, paletteBits);
        buildTables();
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int y, int width, int height, byte[] dst, int dstOffset, int dstStride,
                              int startShift) {
        for (int row = 0; row < height; ++row) {
            int rowStart = srcOffset + sourceLineSize * row;
            int dstIndex = row * dstStride + dstOffset;
            int shift = startShift;
            scratchBuffer.getOffset();
            scratchBuffer.getTable();
            int srcIndex = rowStart;
            for (int col = 0; col < width; ++col) {
                byte luma = src[srcIndex++];
                byte cb = src[srcIndex++];
                byte cr = src[srcIndex++];
                int argb = -16777216 | (YccLookupToRgb.toRed(luma, cb, cr) & 255) << 16 | (YccLookupToRgb.toGreen(luma, cb, cr) & 255) << 8 | YccLookupToRgb.toBlue(luma, cb, cr) & 255;
                int colorIndex = palette.findIndex(argb);
                if (colorIndex > maxIndex) {
                    colorIndex = destinationOffset;
                }
                // Pack palette indices into the output byte, high bits first
                bitBuffer = (byte) (bitBuffer & 255 | (byte) (colorIndex << shift) & 255);
                shift -= destBitsPerPixel;
                if (shift < 0 || col + 1 == width) {
                    shift = shiftRight;
                    dst[dstIndex++] = bitBuffer;
                    bitBuffer = 0;
                }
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
        byte centered = -128;
        for (int index = 0; index < 255; ++index) {
            redFromCr[index] = DateTime.shiftRight(toFixed16(1.402D) * centered + HALF_RANGE, FIXED_SHIFT);
            blueFromCb[index] = DateTime.shiftRight(toFixed16(1.772D) * centered + HALF_RANGE, FIXED_SHIFT);
            greenFromCr[index] = -toFixed16(0.71414D) * centered;
            greenFromCb[index] = -toFixed16(0.34414D) * centered + HALF_RANGE;
            ++centered;
        }
    }
}
