/*
 * Converts rows of 4-byte source pixels into 3-byte Y, Cb, Cr output using integer lookup tables
 * in 16-bit fixed point. The constructor fills one 2048-entry int table with eight 256-entry
 * segments. Each segment holds one channel weight times every byte value, and the blue-weighted
 * entries also carry the rounding and the chroma bias. convertRows reads the first three bytes of
 * each pixel, adds three segment lookups per output channel and shifts right by 16. It skips the
 * fourth source byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;

public class RgbToYCbCrConverter extends PixelConverter
{
    /**
     * Segment k occupies entries k*256 to k*256+255. CR_R_OFFSET shares the CB_B segment because
     * both use weight 0.5, so the Cr red term also carries the bias and the rounding.
     */
    private final int[] Rgb_YCbCr = new int[2048];
    private static final int CB_B_OFFSET = 1280;
    private static final int CR_R_OFFSET = 1280;
    private static final int CR_G_OFFSET = 1536;
    private static final int CR_B_OFFSET = 1792;
    private static final int FIXED_POINT_SHIFT = 16;
    private static final int ZERO_OFFSET = 0;
    private static final int Y_G_OFFSET = 256;
    private static final int CB_R_OFFSET = 768;
    private static final int CB_G_OFFSET = 1024;
    private static final int Y_B_OFFSET = 512;
    private static final int CHROMA_BIAS = (128 << FIXED_POINT_SHIFT);
    private static final int ROUND_HALF = 32768;
    private static final int TABLE_SIZE = 2048;

    public RgbToYCbCrConverter(int xOffset, int yOffset, int sourceLineSize, PixelFormat2 srcFormat, Rectangle2 destRect,
                               PixelFormat2 destFormat, int dstLineSize) {


        super(xOffset, yOffset, sourceLineSize, srcFormat, destRect.getStride(), destFormat, dstLineSize);
        for (int i = 0; i <= 255; i++) {
            Rgb_YCbCr[i + ZERO_OFFSET] = toFixedPoint(0.29900) * i;    //  0...
            Rgb_YCbCr[i + Y_G_OFFSET] = toFixedPoint(0.58700) * i;    // 256...
            // Only the blue-weighted Y segment adds ROUND_HALF, so the summed Y is rounded to
            // nearest once, when it is shifted.
            Rgb_YCbCr[i + Y_B_OFFSET] = toFixedPoint(0.11400) * i + ROUND_HALF;    // 512...
            Rgb_YCbCr[i + CB_R_OFFSET] = -toFixedPoint(0.16874) * i;    // 768...
            Rgb_YCbCr[i + CB_G_OFFSET] = -toFixedPoint(0.33126) * i;    // 1024...
            // Adds 128 in fixed point so Cb is centred on 128, plus ROUND_HALF - 1 for rounding.
            // For white input the three Cb weights cancel to 0, and (128*65536 + 32767) >> 16
            // gives 128.
            Rgb_YCbCr[i + CB_B_OFFSET] = toFixedPoint(0.50000) * i + CHROMA_BIAS + ROUND_HALF - 1;    // 1280...
            Rgb_YCbCr[i + CR_G_OFFSET] = -toFixedPoint(0.41869) * i;    // 1536...
            Rgb_YCbCr[i + CR_B_OFFSET] = -toFixedPoint(0.08131) * i;    // 1792...
        }
    }

    /**
     * Scales a weight by 65536 and rounds it. 0.299 gives 19595, 0.587 gives 38470 and 0.114 gives
     * 7471, which sum to exactly 65536.
     */
    private static int toFixedPoint(double value) {
        return (int) (value * (1 << FIXED_POINT_SHIFT) + 0.5);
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

        int srcOffsetInRow, t1Y, t2Y, t3Y, t1Cb, t2Cb, t3Cb, t1Cr, t2Cr, t3Cr, destPos;
        for (int l = 0; l < height; l++) {
            srcOffsetInRow = i + sourceLineSize * l;
            int destRowOffset = t + l * resultRowSize;
            destPos = destRowOffset;
            for (int j = 0; j < stride; j++) {
                byte r0 = src[srcOffsetInRow++];
                byte r1 = src[srcOffsetInRow++];
                byte r2 = src[srcOffsetInRow++];
                // Skips the fourth byte, so the source holds 4 bytes per pixel while dst gets 3.
                srcOffsetInRow++;
                t1Y = this.Rgb_YCbCr[(0xFF & r2) + Y_B_OFFSET];
                t2Y = this.Rgb_YCbCr[(0xFF & r1) + Y_G_OFFSET];
                t3Y = this.Rgb_YCbCr[(0xFF & r0) + ZERO_OFFSET];
                // The three Y weights sum to 65536, so white (255, 255, 255) gives (65536*255 +
                // 32768) >> 16 = 255. The byte cast keeps the low 8 bits.
                dst[destPos++] = (byte) (t1Y + t2Y + t3Y >> FIXED_POINT_SHIFT);
                t1Cb = this.Rgb_YCbCr[(0xFF & r2) + CB_B_OFFSET];
                t2Cb = this.Rgb_YCbCr[(0xFF & r1) + CB_G_OFFSET];
                t3Cb = this.Rgb_YCbCr[(0xFF & r0) + CB_R_OFFSET];
                dst[destPos++] = (byte) (t1Cb + t2Cb + t3Cb >> FIXED_POINT_SHIFT);//cb
                t1Cr = Rgb_YCbCr[(0xFF & r2) + CR_B_OFFSET];
                t2Cr = Rgb_YCbCr[(0xFF & r1) + CR_G_OFFSET];
                // CR_R_OFFSET points at the 0.5 segment, so this term also supplies the 128 bias
                // for Cr.
                t3Cr = Rgb_YCbCr[(0xFF & r0) + CR_R_OFFSET];
                dst[destPos++] = (byte) (t1Cr + t2Cr + t3Cr >> FIXED_POINT_SHIFT);
            }
        }
    }
}
