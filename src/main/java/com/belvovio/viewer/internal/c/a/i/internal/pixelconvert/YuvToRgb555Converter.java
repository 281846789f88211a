/*
 * Converts interleaved 3-byte Y,Cb,Cr pixels to 16-bit 5-5-5 pixels, using its own instance lookup
 * table rather than the shared chroma tables. The constructor builds the table from the luma
 * weights. convertRow sums table entries per channel, shifts out the 16 fraction bits, clamps to
 * 0..255, scales each channel to 5 bits and writes two little-endian bytes per pixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class YuvToRgb555Converter extends YuvToRgbConverterBase {
    public static final int BITS_PER_BYTE = 8;
    public static final int CHANNEL_RANGE = 256;

    public static final double LUMA_R_COEFF = 0.299;
    public static final double LUMA_G_COEFF = 0.587;
    public static final double LUMA_B_COEFF = 0.114;

    /**
     * Table entries are in 16.16 fixed point, so each channel sum is shifted right by 16 to get
     * whole units.
     */
    public static final int PRECISION_BITS = 2 * BITS_PER_BYTE;
    public static final int Y_TO_R = 0;
    /**
     * Each constant is the start of a 256-entry segment in lookup, seven segments in all, which
     * TABLE_SIZE covers.
     */
    public static final int Y_TO_G = CHANNEL_RANGE;
    public static final int Y_TO_B = 2 * CHANNEL_RANGE;
    public static final int CR_TO_R = 3 * CHANNEL_RANGE;
    public static final int CB_TO_G = 4 * CHANNEL_RANGE;
    public static final int CR_TO_G = 5 * CHANNEL_RANGE;
    public static final int CB_TO_B = 6 * CHANNEL_RANGE;
    public static final int TABLE_SIZE = 7 * CHANNEL_RANGE;

    public static final int CHROMA_CENTER = CHANNEL_RANGE / 2;
    public static final int FIXED_ONE = 65536;

    /**
     * These instance fields are initialized before the constructor body runs, so buildLookupTable
     * already sees the weights.
     */
    protected double lumaRed = LUMA_R_COEFF;
    protected double lumaGreen = LUMA_G_COEFF;
    protected double lumaBlue = LUMA_B_COEFF;

    public static final int FIVE_BIT_MAX = 31;

    public static final int BYTES_PER_PIXEL = 3;

    protected int[] lookup;

    public YuvToRgb555Converter() {
        buildLookupTable();
    }

    private void buildLookupTable() {
        // From the weights these work out to 1.402 for Cr to red, 1.772 for Cb to blue, about
        // 0.34414 for Cb to green and about 0.71414 for Cr to green.
        double crToRedCoeff = (2 - 2 * lumaRed);
        double cbToGreenCoeff = lumaBlue * (2 - 2 * lumaBlue) / lumaGreen;
        double crToGreenCoeff = lumaRed * (2 - 2 * lumaRed) / lumaGreen;
        double cbToBlueCoeff = (2 - 2 * lumaBlue);

        lookup = new int[TABLE_SIZE];
        for (int i = 0; i < CHANNEL_RANGE; i++) {
            lookup[i + Y_TO_R] = FIXED_ONE * i;
            lookup[i + Y_TO_G] = FIXED_ONE * i;
            lookup[i + Y_TO_B] = FIXED_ONE * i;
            // Chroma entries are centered on 128, so a chroma byte of 128 contributes zero; both
            // green terms are stored negated so they subtract when summed.
            lookup[i + CR_TO_R] = toFixedPoint(crToRedCoeff) * (i - CHROMA_CENTER);
            lookup[i + CB_TO_G] = -toFixedPoint(cbToGreenCoeff) * (i - CHROMA_CENTER);
            lookup[i + CR_TO_G] = -toFixedPoint(crToGreenCoeff) * (i - CHROMA_CENTER);
            lookup[i + CB_TO_B] = toFixedPoint(cbToBlueCoeff) * (i - CHROMA_CENTER);
        }
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcStride, int srcLeft, int lineCount,
            byte[] dst, int dstOffset, int dstStride) {
        int y, yy;
        int srcIdx, dstIdx, srcStart;
        int red, green, blue;
        int pixel16bit;

        for (y = 0; y < lineCount; y++) {
            srcStart = srcOffset + sourceLineSize * y;
            dstIdx = y * dstStride + dstOffset;
            for (int x = 0; x < srcLeft; x++) {
                srcIdx = x * BYTES_PER_PIXEL + srcStart;
                yy = src[srcIdx++] & 0xff;
                int cb = src[srcIdx++] & 0xff;
                int cr = src[srcIdx] & 0xff;

                // Addition binds tighter than >>, so the whole sum is shifted; no rounding term is
                // added, and the arithmetic shift floors the result.
                red = lookup[yy + Y_TO_R] + lookup[cr + CR_TO_R] >> PRECISION_BITS;
                green = lookup[yy + Y_TO_G] + lookup[cb + CB_TO_G] + lookup[cr + CR_TO_G] >> PRECISION_BITS;
                blue = lookup[yy + Y_TO_B] + lookup[cb + CB_TO_B] >> PRECISION_BITS;

                // Clamping to 0..255 before scaling keeps the 5-bit result in range when strong
                // chroma pushes a channel past either end.
                if (red < 0) {
                    red = 0;
                } else if (red > 255) {
                    red = 255;
                }
                if (green < 0) {
                    green = 0;
                } else if (green > 255) {
                    green = 255;
                }
                if (blue < 0) {
                    blue = 0;
                } else if (blue > 255) {
                    blue = 255;
                }

                // 8.2258... is 255 / 31: scales 8-bit channels down to 5 bits
                red = TypeHelper.castToInt32((double) red / 8.225806451612904 + 0.5) & FIVE_BIT_MAX;
                green = TypeHelper.castToInt32((double) green / 8.225806451612904 + 0.5) & FIVE_BIT_MAX;
                blue = TypeHelper.castToInt32((double) blue / 8.225806451612904 + 0.5) & FIVE_BIT_MAX;

                // Red lands in bits 10 to 14, green in bits 5 to 9 and blue in bits 0 to 4; the
                // low byte is written first.
                pixel16bit = (red << 10) | (green << 5) | blue;
                dst[dstIdx++] = (byte) (pixel16bit & 0xff);
                dst[dstIdx++] = (byte) ((pixel16bit & 0xff00) >> 8);
            }
        }
    }
}
