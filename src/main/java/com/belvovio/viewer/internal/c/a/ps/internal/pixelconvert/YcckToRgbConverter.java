/*
 * Reads four-byte pixels, takes the first three bytes as red, green and blue, and writes
 * three-byte Y, Cb, Cr pixels through eight 256-entry 16.16 fixed-point tables filled once in the
 * constructor. Rows start sourceLineSize bytes apart in src and dstStride bytes apart in dst. Each
 * output byte costs three lookups, two adds and a shift.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class YcckToRgbConverter extends PixelConverter {
    private static final int FIXED_SHIFT = 16;
    private static final int CB_TABLE_OFFSET = 1280;
    private static final int CR_TABLE_OFFSET = 1792;
    private static final int CB_CHANNEL_OFFSET = 512;
    private static final int ROUNDING_BIAS = 8388608;
    private static final int GREEN_TABLE_OFFSET = 1024;
    private static final int BLUE_TABLE_OFFSET = 1536;
    private static final int RED_TABLE_OFFSET = 256;
    private static final int HALF_RANGE = 32768;
    private static final int GREEN_CHANNEL_OFFSET = 768;
    private static final int BLUE_CHANNEL_OFFSET = 1280;
    private static final int ZERO_OFFSET = 0;
    private static final int TABLE_SIZE = 2048;
    /**
     * Segments sit at multiples of 256; the one at 1280 (BLUE_CHANNEL_OFFSET, which has the same
     * value as CB_TABLE_OFFSET) serves both the Cb term of blue and the Cr term of red.
     */
    private final int[] lookupTable = new int[TABLE_SIZE];

    public YcckToRgbConverter(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 area,
                              ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, area.getBounds(), targetSpec, targetStride);
        // Fixed-point tables for the RGB to YCbCr transform
        for (int value = 0; value <= 255; ++value) {
            // The luma coefficients round to 19595, 38470 and 7471, summing to exactly 65536, so
            // 255, 255, 255 gives 255 * 65536 + 32768, which shifts to 255.
            lookupTable[value + ZERO_OFFSET] = toFixed16(0.29899999999999999D) * value;
            lookupTable[value + RED_TABLE_OFFSET] = toFixed16(0.58699999999999997D) * value;
            lookupTable[value + CB_CHANNEL_OFFSET] = toFixed16(0.114D) * value + HALF_RANGE;
            lookupTable[value + GREEN_CHANNEL_OFFSET] = -toFixed16(0.16874D) * value;
            lookupTable[value + GREEN_TABLE_OFFSET] = -toFixed16(0.33126D) * value;
            // 8388608 is 128 << 16 and centers chroma on 128; the minus one keeps the top in
            // range: red 255 with green and blue 0 gives Cr 8355840 + 8421375 = 16777215, shifting
            // to 255 rather than 256, which the byte cast would wrap to 0.
            lookupTable[value + BLUE_CHANNEL_OFFSET] = toFixed16(0.5D) * value + ROUNDING_BIAS + HALF_RANGE - 1;
            lookupTable[value + BLUE_TABLE_OFFSET] = -toFixed16(0.41869D) * value;
            lookupTable[value + CR_TABLE_OFFSET] = -toFixed16(0.08131D) * value;
        }
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int y, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; ++row) {
            int rowStart = srcOffset + sourceLineSize * row;
            int dstIndex = row * dstStride + dstOffset;
            int srcIndex = rowStart;
            for (int col = 0; col < width; ++col) {
                byte red = src[srcIndex++];
                byte green = src[srcIndex++];
                byte blue = src[srcIndex++];
                // The fourth byte of each pixel is not used
                ++srcIndex;
                dst[dstIndex++] = (byte) (lookupTable[(red & 255) + ZERO_OFFSET] + lookupTable[(green & 255) + RED_TABLE_OFFSET] + lookupTable[(blue & 255) + CB_CHANNEL_OFFSET] >> FIXED_SHIFT);
                dst[dstIndex++] = (byte) (lookupTable[(red & 255) + GREEN_CHANNEL_OFFSET] + lookupTable[(green & 255) + GREEN_TABLE_OFFSET] + lookupTable[(blue & 255) + BLUE_CHANNEL_OFFSET] >> FIXED_SHIFT);
                dst[dstIndex++] = (byte) (lookupTable[(red & 255) + BLUE_CHANNEL_OFFSET] + lookupTable[(green & 255) + BLUE_TABLE_OFFSET] + lookupTable[(blue & 255) + CR_TABLE_OFFSET] >> FIXED_SHIFT);
            }
        }
    }

    private static int toFixed16(double value) {
        return (int) (value * 65536.0D + 0.5D);
    }
}
