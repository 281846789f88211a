/*
 * Turns 3-byte Y, Cb, Cr pixels into 4-byte R, G, B, alpha pixels with alpha 0xFF. It uses 16-bit
 * fixed-point chroma tables and the range table shared through ProgressiveJpegDecoder. The
 * constructor fetches the shared table and fills the four tables that convertRows reads for every
 * pixel. The class also offers static floating-point toRed, toGreen and toBlue helpers that
 * convert one pixel without tables; YCbCrToPackedIndexedConverter calls them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.RangeLimitTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.BitUtils;

public class YCbCrToRgba32Converter extends PixelConverter
{
    /**
     * Indexed by the raw chroma byte. Red and blue entries are rounded integer deltas; green
     * entries stay at 65536 scale and are shifted once after summing.
     */
    private int[] crToRed;
    private int[] cbToBlue;
    private int[] crToGreen;
    private int[] cbToGreen;
    private static final int FIXED_POINT_SHIFT = 16;
    private static final int ROUND_HALF = 32768;
    private final RangeLimitTable sharedLookup;

    public YCbCrToRgba32Converter(int xOffset, int yOffset, int sourceLineSize, PixelFormat2 srcFormat, Rectangle2 destRect, PixelFormat2 destFormat, int dstLineSize){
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
        // Read once per call. baseOffset + Y + delta can stray about 227 outside 0..255 around
        // baseOffset, so the range table must cover that.
        int baseOffset = this.sharedLookup.getBaseOffset();
        byte[] range = this.sharedLookup.getRangeTable();
        // By position, i is the source offset, stride the pixel count, t the output offset and
        // resultRowSize the output row stride. dst gets 4 bytes per 3 source bytes.
        for (int row = 0; row < height; row++) {
            dstPos = t + row * resultRowSize;
            srcPos = i + row * this.sourceLineSize;
            for (int col = 0; col < stride; col++, srcPos += 3) {
                yPixel = (short) (0xFF & src[srcPos]);
                cbPixel = (short) (0xFF & src[srcPos + 1]);
                crPixel = (short) (0xFF & src[srcPos + 2]);
                dst[dstPos++] = range[baseOffset + yPixel + crToRed[crPixel]];
                // With Cb = Cr = 128 the products are zero and only ROUND_HALF remains, which the
                // 16-bit shift drops, so green equals Y.
                dst[dstPos++] = range[baseOffset + yPixel + BitUtils.shiftRight(cbToGreen[cbPixel] + crToGreen[crPixel], FIXED_POINT_SHIFT)];
                dst[dstPos++] = range[baseOffset + yPixel + cbToBlue[cbPixel]];
                dst[dstPos++] = (byte) 0xFF;
            }
        }
    }

    /**
     * Computes Y + 1.402 * (Cr - 128) in float, clamps it to 0..255 and rounds half up. For
     * example, Y = 250 and Cr = 255 give 428.05, which is clamped to 255.
     */
    public static byte toRed(
            byte yPixel,
            byte cbPixel,
            byte crPixel) {
        float value = (0xFF & yPixel) + 1.402f * ((0xFF & crPixel) - 128);
        // Negative values become 0 and values above 255 become 255 before rounding, so the result
        // always fits an unsigned byte.
        return (byte) ((value < 0 ? 0 : (value > 255 ? 255 : (int) (value + 0.5f))) & 0xFF);
    }

    /**
     * Subtracts both chroma terms from Y. For example, Y = 100, Cb = 128 and Cr = 228 give 100 -
     * 71.414 = 28.586, which rounds to 29.
     */
    public static byte toGreen(
            byte yPixel,
            byte cbPixel,
            byte crPixel) {
        float value = (0xFF & yPixel) - 0.34414f * ((0xFF & cbPixel) - 128)
                - 0.71414f * ((0xFF & crPixel) - 128);
        return (byte) ((value < 0 ? 0 : (value > 255 ? 255 : (int) (value + 0.5f))) & 0xFF);
    }

    /**
     * Example: Y = 0 and Cb = 0 give 1.772 * -128 = -226.8, which is clamped to 0.
     */
    public static byte toBlue(
            byte yPixel,
            byte cbPixel,
            byte crPixel) {
        float value = (0xFF & yPixel) + 1.772f * ((0xFF & cbPixel) - 128);
        return (byte) ((value < 0 ? 0 : (value > 255 ? 255 : (int) (value + 0.5f))) & 0xFF);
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
        // Entry i holds the weight times i - 128, so index 128 gives 0 in the red, blue and
        // Cr-green tables, while cbToGreen keeps ROUND_HALF there.
        for (int i = 0; i <= 255; i++, crOffset++) {
            crToRed[i] = BitUtils.shiftRight(toFixedPoint(1.40200) * crOffset + ROUND_HALF, FIXED_POINT_SHIFT);
            cbToBlue[i] = BitUtils.shiftRight(toFixedPoint(1.77200) * crOffset + ROUND_HALF, FIXED_POINT_SHIFT);
            crToGreen[i] = -toFixedPoint(0.71414) * crOffset;
            cbToGreen[i] = -toFixedPoint(0.34414) * crOffset + ROUND_HALF;
        }
    }
}
