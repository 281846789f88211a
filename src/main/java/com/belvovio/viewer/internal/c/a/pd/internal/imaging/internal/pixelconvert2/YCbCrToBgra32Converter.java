/*
 * Turns 3-byte Y, Cb, Cr pixels into 4-byte B, G, R, alpha pixels with alpha fixed at 0xFF. It
 * uses 16-bit fixed-point chroma tables and the range table shared through ProgressiveJpegDecoder.
 * The constructor obtains the shared table and fills four 256-entry tables before convertRows can
 * run. For each pixel, convertRows adds looked-up chroma deltas to Y and reads every colour byte
 * from the range table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.RangeLimitTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.BitUtils;

public class YCbCrToBgra32Converter extends PixelConverter
{
    /**
     * Each table is indexed by the raw 0..255 chroma byte. The red and blue tables hold rounded
     * integer deltas; the green tables stay scaled by 65536 and are summed and shifted per pixel.
     */
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;
    private static final int FIXED_POINT_SHIFT = 16;
    private static final int ROUND_HALF = 32768;
    private final RangeLimitTable sharedLookup;

    public YCbCrToBgra32Converter(int xOffset, int yOffset, int sourceLineSize, PixelFormat2 srcFormat, Rectangle2 destRect,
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


        int srcPos;
        int srcRowOffset;
        int dstPos;
        int destRowOffset;
        // Held as signed bytes, so each use masks with 0xFF to get 0..255 before indexing.
        byte yPixel;
        byte cbPixel;
        byte crPixel;
        // Fetched once per call. The lookup index is baseOffset plus Y plus a delta of up to about
        // ±227, so the range table must cover that span.
        int baseOffset = this.sharedLookup.getBaseOffset();
        byte[] range = this.sharedLookup.getRangeTable();
        for (int l = 0; l < height; l++) {
            srcRowOffset = i + sourceLineSize * l;
            destRowOffset = t + l * resultRowSize;
            dstPos = destRowOffset;
            srcPos = srcRowOffset;
            // Reads 3 source bytes and writes 4 per pixel, so each dst row needs at least 4 *
            // stride bytes after its offset.
            for (int j = 0; j < stride; j++) {
                yPixel = src[srcPos++];
                cbPixel = src[srcPos++];
                crPixel = src[srcPos++];
                dst[dstPos++] = range[baseOffset + (0xFF & yPixel) + cbToBlue[0xFF & cbPixel]];
                // cbToGreen includes ROUND_HALF, so one shift by 16 rounds the combined green
                // delta. Neutral chroma (128, 128) adds 32768 >> 16 = 0 to Y.
                dst[dstPos++] = range[baseOffset + (0xFF & yPixel) + BitUtils.shiftRight(cbToGreen[0xFF & cbPixel]
                        + crToGreen[0xFF & crPixel], FIXED_POINT_SHIFT)];
                dst[dstPos++] = range[baseOffset + (0xFF & yPixel) + crToRed[0xFF & crPixel]];
                dst[dstPos++] = (byte) 0xFF;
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


        int crOffset = -128;                                                   //  Range -128...127
        for (int i = 0; i <= 255; i++, crOffset++) {
            // Example: crOffset 127 with 1.402 scaled to 91881 gives (91881*127 + 32768) >> 16 =
            // 178.
            crToRed[i] = BitUtils.shiftRight(toFixedPoint(1.40200) *
                    crOffset + ROUND_HALF, FIXED_POINT_SHIFT);
            cbToBlue[i] = BitUtils.shiftRight(toFixedPoint(1.77200) *
                    crOffset + ROUND_HALF, FIXED_POINT_SHIFT);
            crToGreen[i] = -toFixedPoint(0.71414) * crOffset;
            cbToGreen[i] = -toFixedPoint(0.34414) * crOffset + ROUND_HALF;
        }
    }
}
