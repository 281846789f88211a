/*
 * Turns 3-byte Y, Cb, Cr pixels into 3-byte R, G, B pixels in 16-bit fixed point. The constructor
 * fetches the range table shared through ProgressiveJpegDecoder and builds four 256-entry chroma
 * tables. For each pixel, convertRows adds the red, green and blue deltas to Y and takes each
 * output byte from the range table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.RangeLimitTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.BitUtils;

public class YCbCrToRgb24Converter extends PixelConverter
{
    /**
     * Indexed by the raw chroma byte. Red and blue entries are finished integer deltas; green
     * entries stay scaled by 65536 so their sum is shifted and rounded once.
     */
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;
    private static final int FIXED_POINT_SHIFT = 16;
    private static final int ROUND_HALF = 32768;
    private final RangeLimitTable sharedLookup;

    public YCbCrToRgb24Converter(int xOffset, int yOffset, int sourceLineSize, PixelFormat2 srcFormat, Rectangle2 destRect,
                                 PixelFormat2 destFormat, int dstLineSize) {
        super(xOffset, yOffset, sourceLineSize, srcFormat, destRect.getStride(), destFormat, dstLineSize);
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
        // Read once per call. Each lookup index is baseOffset + Y + delta, with deltas up to about
        // ±227, so the range table must span that far around baseOffset.
        int baseOffset = this.sharedLookup.getBaseOffset();
        byte[] range = this.sharedLookup.getRangeTable();
        // Converts stride (the pixel count) pixels of each of height rows; rows start
        // sourceLineSize and resultRowSize bytes apart. Output is R, G, B, 3 bytes per pixel.
        for (int row = 0; row < height; row++) {
            int srcPos = i + row * this.sourceLineSize;
            int dstPos = t + row * resultRowSize;
            for (int x = 0; x < stride; x++, srcPos += 3) {
                yPixel = (short) (0xFF & src[srcPos]);
                cbPixel = (short) (0xFF & src[srcPos + 1]);
                crPixel = (short) (0xFF & src[srcPos + 2]);
                dst[dstPos++] = range[baseOffset + yPixel + crToRed[crPixel]];
                // cbToGreen includes ROUND_HALF. For Cb = 128 and Cr = 128 the products vanish and
                // 32768 >> 16 = 0, so green equals Y.
                dst[dstPos++] = range[baseOffset + yPixel + BitUtils.shiftRight(cbToGreen[cbPixel] + crToGreen[crPixel], FIXED_POINT_SHIFT)];
                dst[dstPos++] = range[baseOffset + yPixel + cbToBlue[cbPixel]];
            }
        }
    }

    private static int toFixedPoint(double value) {
        // ROUND_HALF << 1 is 65536, the same scale as the 16-bit shift.
        return (int) (value * (ROUND_HALF << 1) + 0.5);
    }

    private void initializeTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];


        int crOffset = -128;                                                   //  Range -128...127
        for (int i = 0; i <= 255; i++, crOffset++) {
            // Example: Y = 100 and Cr = 200 give crOffset 72 and (91881*72 + 32768) >> 16 = 101,
            // so red is read at baseOffset + 201.
            crToRed[i] = BitUtils.shiftRight(toFixedPoint(1.40200) * crOffset + ROUND_HALF, FIXED_POINT_SHIFT);
            cbToBlue[i] = BitUtils.shiftRight(toFixedPoint(1.77200) * crOffset + ROUND_HALF, FIXED_POINT_SHIFT);
            crToGreen[i] = -toFixedPoint(0.71414) * crOffset;
            cbToGreen[i] = -toFixedPoint(0.34414) * crOffset + ROUND_HALF;
        }
    }
}
