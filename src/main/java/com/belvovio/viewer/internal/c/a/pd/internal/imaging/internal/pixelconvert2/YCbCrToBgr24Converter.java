/*
 * Turns 3-byte Y, Cb, Cr pixels into 3-byte B, G, R pixels using lookup tables in 13-bit fixed
 * point and the range table shared through ProgressiveJpegDecoder. The constructor fetches the
 * shared table and builds four 256-entry tables before any conversion can run. convertRows adds
 * each channel's chroma term to Y and reads the final byte from the range table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.RangeLimitTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.BitUtils;

public class YCbCrToBgr24Converter extends PixelConverter
{
    /**
     * Indexed by the raw Cb or Cr byte. crToRed and cbToBlue hold finished whole-number deltas,
     * while the two green tables stay scaled by 8192 so their sum is shifted once per pixel.
     */
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;
    /**
     * toFixedPoint scales by HALF_SCALE << 1 = 8192 = 1 << 13, which matches this shift.
     * HALF_SCALE is half a unit, used for rounding.
     */
    private static final int FIXED_POINT_SHIFT = 13;
    private static final int HALF_SCALE = 4096;
    private final RangeLimitTable sharedLookup;

    public YCbCrToBgr24Converter(
            int xOffset,
            int yOffset,
            int sourceLineSize,
            PixelFormat2 srcFormat,
            Rectangle2 destRect,
            PixelFormat2 destFormat,
            int dstLineSize) {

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


        int srcPos;
        int dstPos;
        short yPixel;
        short cbPixel;
        short crPixel;
        // Read once per call. The index baseOffset + Y + delta can fall below or above baseOffset
        // + 0..255 by the table deltas, about 227 either way, so the range table must cover that
        // span.
        int baseOffset = this.sharedLookup.getBaseOffset();
        byte[] range = this.sharedLookup.getRangeTable();
        // Converts stride (the pixel count) pixels of each of height rows; rows start
        // sourceLineSize and resultRowSize bytes apart. Output is B, G, R.
        for (int row = 0; row < height; row++) {
            srcPos = i + row * this.sourceLineSize;
            dstPos = t + row * resultRowSize;
            for (int x = 0; x < stride; x++, srcPos += 3) {
                yPixel = (short) (0xFF & src[srcPos]);
                cbPixel = (short) (0xFF & src[srcPos + 1]);
                crPixel = (short) (0xFF & src[srcPos + 2]);
                dst[dstPos++] = range[baseOffset + yPixel + cbToBlue[cbPixel]];
                // cbToGreen carries HALF_SCALE, so the sum is rounded once. For Cb = Cr = 128 both
                // products are 0, and 4096 >> 13 leaves green equal to Y.
                dst[dstPos++] = range[baseOffset + yPixel + BitUtils.shiftRight(cbToGreen[cbPixel] + crToGreen[crPixel], FIXED_POINT_SHIFT)];
                dst[dstPos++] = range[baseOffset + yPixel + crToRed[crPixel]];
            }
        }
    }

    private static int toFixedPoint(double value) {
        return (int) (value * (HALF_SCALE << 1) + 0.5);
    }

    private void initializeTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];


        // The Cb and Cr tables share this counter: entry i holds the weight times i - 128.
        int crOffset = -128;                                                //  Range -128...127
        for (int i = 0; i <= 255; i++, crOffset++) {
            // Example: Cr = 255 gives crOffset 127, and (11485*127 + 4096) >> 13 = 178, which is
            // 1.402*127 rounded.
            crToRed[i] = BitUtils.shiftRight(toFixedPoint(1.40200) * crOffset + HALF_SCALE, FIXED_POINT_SHIFT);
            cbToBlue[i] = BitUtils.shiftRight(toFixedPoint(1.77200) * crOffset + HALF_SCALE, FIXED_POINT_SHIFT);
            crToGreen[i] = -toFixedPoint(0.71414) * crOffset;
            cbToGreen[i] = -toFixedPoint(0.34414) * crOffset + HALF_SCALE;
        }
    }
}
