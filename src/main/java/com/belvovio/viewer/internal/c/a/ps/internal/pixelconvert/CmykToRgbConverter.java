/*
 * Turns four-byte inverted CMYK pixels into three-byte Y, Cb, Cr pixels, with rows sourceLineSize
 * bytes apart in src and dstStride bytes apart in dst. Each pixel's C, M, Y and K are multiplied
 * into 0..255 red, green and blue in doubles. These then pass through eight 256-entry 16.16
 * fixed-point tables that the constructor fills once, so each output byte costs three lookups, two
 * adds and a shift.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class CmykToRgbConverter extends PixelConverter {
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
     * Segments sit at multiples of 256; the one at 1280 serves both the Cb term of blue and the Cr
     * term of red.
     */
    private final int[] lookupTable = new int[TABLE_SIZE];

    public CmykToRgbConverter(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 area,
                              ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, area.getBounds(), targetSpec, targetStride);
        // Fixed-point tables for the RGB to YCbCr transform
        for (int value = 0; value <= 255; ++value) {
            // The three luma coefficients round to 19595, 38470 and 7471, which sum to exactly
            // 65536, so white (255, 255, 255) gives 255 * 65536 + 32768 = 16744448 and shifts down
            // to 255.
            lookupTable[value + ZERO_OFFSET] = toFixed16(0.29899999999999999D) * value;
            lookupTable[value + RED_TABLE_OFFSET] = toFixed16(0.58699999999999997D) * value;
            lookupTable[value + CB_CHANNEL_OFFSET] = toFixed16(0.114D) * value + HALF_RANGE;
            lookupTable[value + GREEN_CHANNEL_OFFSET] = -toFixed16(0.16874D) * value;
            lookupTable[value + GREEN_TABLE_OFFSET] = -toFixed16(0.33126D) * value;
            // 8388608 is 128 << 16 and centers chroma on 128; the minus one keeps the top case in
            // a byte: red 255 with green and blue 0 gives Cr 8355840 + 8421375 = 16777215, which
            // shifts to 255, whereas 16777216 would shift to 256 and the byte cast would wrap it
            // to 0.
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
            for (int col = 0; col < width; ++col) {
                int srcIndex = col * sourceFormat.getBytesPerPixel() + rowStart;
                double cyan = 1.0D - (double) (src[srcIndex++] & 255) / 255.0D;
                double magenta = 1.0D - (double) (src[srcIndex++] & 255) / 255.0D;
                double yellow = 1.0D - (double) (src[srcIndex++] & 255) / 255.0D;
                double black = 1.0D - (double) (src[srcIndex++] & 255) / 255.0D;
                // Inverted CMYK to RGB, then RGB to YCbCr through the tables
                byte red = (byte) (int) MathUtils.max(0.0D, MathUtils.min(255.0D, 255.0D * (1.0D - cyan) * (1.0D - black)));
                byte green = (byte) (int) MathUtils.max(0.0D, MathUtils.min(255.0D, 255.0D * (1.0D - magenta) * (1.0D - black)));
                byte blue = (byte) (int) MathUtils.max(0.0D, MathUtils.min(255.0D, 255.0D * (1.0D - yellow) * (1.0D - black)));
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
