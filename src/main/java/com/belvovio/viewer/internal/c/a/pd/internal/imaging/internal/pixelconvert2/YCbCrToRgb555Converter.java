/*
 * Turns 3-byte Y, Cb, Cr pixels into 2-byte 5-5-5 RGB pixels. Each pixel first goes through the
 * same 16-bit fixed-point chroma tables and shared range table as the 24-bit converters. Each
 * 8-bit channel is then scaled to 0..31 and packed with blue in bits 0-4, green in bits 5-9 and
 * red in bits 10-14, leaving bit 15 zero. The packed value is written low byte first. The
 * constructor passes its arguments straight to PixelConverter, using the stride of destRect.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.RangeLimitTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.BitUtils;

public class YCbCrToRgb555Converter extends PixelConverter
{
    private static final int RGB_CHANNELS = 3;
    private static final int RGB555_MASK = 0x1F;
    private static final int CRED_SIZE = 256;
    private static final int FIXED_POINT_SHIFT = 16;
    private static final int ROUND_HALF = 32768;
    /**
     * 255 / 31, about 8.226, maps 0..255 onto 0..31. For example, 128 / 8.226 + 0.5 = 16.06
     * truncates to 16, and 255 maps to 31.
     */
    private static final double CHANNEL_SCALE = (double) (CRED_SIZE - 1) / RGB555_MASK;
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;
    private final RangeLimitTable sharedLookup;

    public YCbCrToRgb555Converter(int i, int i1, int i2, PixelFormat2 destFormat, Rectangle2 destRect, PixelFormat2 srcFormat, int srcLineSize) {

        super(i, i1, i2, destFormat, destRect.getStride(), srcFormat, srcLineSize);

        this.sharedLookup = ProgressiveJpegDecoder.getSharedLookup();
        this.initializeTables();
    }

    @Override
    protected void convertRows(
            byte[] src,
            int i,
            int width,
            int stride,
            int height,
            byte[] dst,
            int t,
            int resultRowSize) {


        short yPixel;
        short cbPixel;
        short crPixel;
        byte red;
        byte green;
        byte blue;

        byte[] range;
        int rawRGB;
        // Fetched once per call. Indices are baseOffset + Y + a delta of up to about ±227, so the
        // range table must span that far.
        int baseOffset = this.sharedLookup.getBaseOffset();
        range = this.sharedLookup.getRangeTable();
        for (int l = 0; l < height; l++) {
            int srcRowOffset = i + sourceLineSize * l;
            int dstRowOffset = t + l * resultRowSize;
            int dstPos = dstRowOffset;
            int srcPos = srcRowOffset;
            for (int j = 0; j < stride; j++) {
                yPixel = (short) (0xFF & src[srcPos++]);
                cbPixel = (short) (0xFF & src[srcPos++]);
                crPixel = (short) (0xFF & src[srcPos++]);
                red = range[baseOffset + yPixel + crToRed[crPixel]];
                // cbToGreen carries ROUND_HALF, so a single shift rounds the combined green delta.
                green = range[baseOffset + yPixel + BitUtils.shiftRight(cbToGreen[cbPixel] + crToGreen[crPixel], FIXED_POINT_SHIFT)];
                blue = range[baseOffset + yPixel + cbToBlue[cbPixel]];
                rawRGB = 0;
                // Adding 0.5 before the int cast rounds to nearest, and the mask keeps 5 bits.
                rawRGB |= ((int) ((0xFF & blue) / CHANNEL_SCALE + 0.5)) & RGB555_MASK;
                rawRGB |= (((int) ((0xFF & green) / CHANNEL_SCALE + 0.5)) & RGB555_MASK) << 5;
                rawRGB |= (((int) ((0xFF & red) / CHANNEL_SCALE + 0.5)) & RGB555_MASK) << 10;
                // Low byte first: white packs to 0x7FFF and is written as 0xFF, then 0x7F.
                dst[dstPos++] = (byte) (rawRGB & 0xFF);
                dst[dstPos++] = (byte) ((rawRGB & 0xFF00) >> 8);
            }
        }
    }

    private static int toFixedPoint(double value) {
        return (int) (value * (1 << FIXED_POINT_SHIFT) + 0.5);
    }

    private void initializeTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];

        int crOffset = -128;
        // Covers every entry from 0 to 255, so any chroma byte has a table value.
        for (int i = 0; i < 256; i++, crOffset++) {
            crToRed[i] = BitUtils.shiftRight(toFixedPoint(1.40200) * crOffset + (1 << (FIXED_POINT_SHIFT - 1)), FIXED_POINT_SHIFT);
            cbToBlue[i] = BitUtils.shiftRight(toFixedPoint(1.77200) * crOffset + (1 << (FIXED_POINT_SHIFT - 1)), FIXED_POINT_SHIFT);
            crToGreen[i] = -toFixedPoint(0.71414) * crOffset;
            cbToGreen[i] = -toFixedPoint(0.34414) * crOffset + (1 << (FIXED_POINT_SHIFT - 1));
        }
    }
}
