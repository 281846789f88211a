/*
 * Converts 4-byte source pixels into three output bytes per pixel using precomputed fixed-point
 * tables. Each pixel is first turned into 8-bit red, green and blue. The constructor fills the
 * per-instance coefficientTable once, and convertRows then builds each output byte from three
 * table lookups and a right shift by 16, so the table must be filled before any rows are
 * converted. Rows are independent, with source rows srcLineSize bytes apart and output rows
 * dstLineSize bytes apart.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class RgbToYCbCr extends PixelConverter {
    private static final int LUMA_SHIFT = 16;
    /**
     * Each *_OFFSET constant marks the start of a 256-entry block of coefficientTable, indexed by
     * a byte value from 0 to 255.
     */
    private static final int CR_RED_OFFSET = 5 * 256;
    private static final int CR_BLUE_OFFSET = 7 * 256;
    private static final int Y_BLUE_OFFSET = 2 * 256;
    private static final int CHROMA_BIAS = 128 * 256 * 256;
    private static final int CB_GREEN_OFFSET = 4 * 256;
    private static final int CR_GREEN_OFFSET = 6 * 256;
    private static final int Y_GREEN_OFFSET = 256;
    /**
     * Half of 1 in 16.16 fixed point (32768). Adding it once per sum makes the final >> 16 round
     * to the nearest value instead of truncating.
     */
    private static final int ROUNDING = 1 << (LUMA_SHIFT - 1);
    private static final int CB_RED_OFFSET = 3 * 256;
    private static final int CB_BLUE_OFFSET = 5 * 256;
    private static final int Y_RED_OFFSET = 0;
    /**
     * Eight blocks of 256 entries. The highest index used is 7*256 + 255 = 2047.
     */
    private static final int TABLE_SIZE = 8 * 256;

    // Fixed-point (16.16) products of each coefficient with every byte value, 256 entries per coefficient
    private final int[] coefficientTable = new int[TABLE_SIZE];

    public RgbToYCbCr(
            int srcOffset,
            int srcX,
            int width,
            PixelFormat2 srcFormat,
            Rectangle2 srcRect,
            PixelFormat2 destFormat,
            int dstLineSize) {
        super(srcOffset, srcX, width, srcFormat, srcRect.getBounds(), destFormat, dstLineSize);
        // ROUNDING is folded into the Y blue entries, and the chroma bias into the Cb blue
        // entries, so each sum in convertRows needs no extra additions.
        for (int i = 0; i <= 255; i++) {
            coefficientTable[Y_RED_OFFSET + i] = toFixedPoint(0.299) * i;
            coefficientTable[Y_GREEN_OFFSET + i] = toFixedPoint(0.587) * i;
            // Example: toFixedPoint gives 19595, 38470 and 7471 for the three Y weights, which sum
            // to 65536. For white, 65536*255 + 32768 shifted right by 16 yields Y = 255.
            coefficientTable[Y_BLUE_OFFSET + i] = toFixedPoint(0.114) * i + ROUNDING;
            coefficientTable[CB_RED_OFFSET + i] = -toFixedPoint(0.16874) * i;
            coefficientTable[CB_GREEN_OFFSET + i] = -toFixedPoint(0.33126) * i;
            // The 128 bias sits in the upper 16 bits, so neutral colours land on 128. For white,
            // (-11059 - 21709 + 32768)*255 = 0, then adding 8388608 + 32767 and shifting by 16
            // gives 128.
            coefficientTable[CB_BLUE_OFFSET + i] = toFixedPoint(0.5) * i + CHROMA_BIAS + ROUNDING - 1;
            coefficientTable[CR_GREEN_OFFSET + i] = -toFixedPoint(0.41869) * i;
            coefficientTable[CR_BLUE_OFFSET + i] = -toFixedPoint(0.08131) * i;
        }
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcX, int width, int rows, byte[] dst, int destOffset, int dstLineSize) {
        for (int y = 0; y < rows; y++) {
            int destIndex = destOffset + dstLineSize * y;
            int index = srcOffset + srcLineSize * y;
            for (int x = 0; x < width; x++) {
                // Source pixels are CMYK; they are turned into RGB before the table lookup
                int srcIndex = srcPixelFormat.getBytesPerPixel() * x + index;
                double c = 1 - (src[srcIndex++] & 0xFF) / 255D;
                double m = 1 - (src[srcIndex++] & 0xFF) / 255D;
                double yel = 1 - (src[srcIndex++] & 0xFF) / 255D;
                double k = 1 - (src[srcIndex++] & 0xFF) / 255D;
                // Because c = 1 - b0/255 and k = 1 - b3/255, this works out to r = b0*b3/255,
                // truncated. For example, b0 = 255 with b3 = 0 gives r = 0.
                byte r = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255 * (1 - c) * (1 - k)));
                byte g = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255 * (1 - m) * (1 - k)));
                byte b = (byte) MathHelper.Max(0.0, MathHelper.Min(255.0, 255 * (1 - yel) * (1 - k)));

                // Each table entry is at most about 16.8 million, so the sum of three stays well
                // inside int range. The shifted sum is 0..255; for example, pure red gives
                // (19595*255 + 32768) >> 16 = 76.
                dst[destIndex++] = (byte) ((coefficientTable[Y_RED_OFFSET + (r & 0xFF)] + coefficientTable[Y_GREEN_OFFSET + (g & 0xFF)] + coefficientTable[Y_BLUE_OFFSET + (b & 0xFF)]) >> LUMA_SHIFT);
                dst[destIndex++] = (byte) ((coefficientTable[CB_RED_OFFSET + (r & 0xFF)] + coefficientTable[CB_GREEN_OFFSET + (g & 0xFF)] + coefficientTable[CB_BLUE_OFFSET + (b & 0xFF)]) >> LUMA_SHIFT);
                dst[destIndex++] = (byte) ((coefficientTable[CR_RED_OFFSET + (r & 0xFF)] + coefficientTable[CR_GREEN_OFFSET + (g & 0xFF)] + coefficientTable[CR_BLUE_OFFSET + (b & 0xFF)]) >> LUMA_SHIFT);
            }
        }
    }

    /**
     * Converts a coefficient to 16.16 fixed point with rounding. For example, 0.299*65536 =
     * 19595.26, which becomes 19595.
     */
    private static int toFixedPoint(double value) {
        return (int) (value * 65536 + 0.5);
    }
}
