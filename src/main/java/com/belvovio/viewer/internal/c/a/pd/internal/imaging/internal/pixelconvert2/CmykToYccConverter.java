/*
 * Converts pixels of at least four bytes into three bytes of Y, Cb and Cr. The first four bytes of
 * each pixel are first combined into R, G and B, each being one of the first three bytes times the
 * fourth divided by 255. These are then mapped to Y, Cb and Cr by summing three entries of a
 * 2048-entry fixed-point lookup table and shifting right by 16 bits. The table is filled in the
 * constructor and afterwards only read by convertRows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

/// <summary>
/// Converter from CMYK to YCC.
/// </summary>
public class CmykToYccConverter extends PixelConverter {

    /**
     * <summary>
     * YCC encoding bits count.
     * </summary>
     */
    private static final int fixedPointBits = 16;
    /**
     * <summary>
     * Table offsets.
     * </summary>
     */
    private static final int cbBlueOffset = 1280;
    /**
     * The table holds eight regions of 256 entries each. zeroOffset 0 is red to Y, blueOffset 256
     * is green to Y, chromaHalfOffset 512 is blue to Y, and cbBlueTableOffset 768 is red to Cb.
     * greenOffset 1024 is green to Cb, crTableOffset 1280 is the shared 0.5 term, cbGreenOffset
     * 1536 is green to Cr, and crRedOffset 1792 is blue to Cr.
     */
    private static final int crRedOffset = 1792;
    private static final int chromaHalfOffset = 512;
    /**
     * Equals 128 shifted left by 16 bits, so after the final >> 16 it adds 128 to Cb and Cr,
     * moving their signed range into 0..255.
     */
    private static final int roundingBias = 8388608;
    private static final int greenOffset = 1024;
    private static final int cbGreenOffset = 1536;
    private static final int blueOffset = 256;
    //The offset to round to nearest integer.
    private static final int halfRoundingBias = 32768;
    private static final int cbBlueTableOffset = 768;
    private static final int crTableOffset = 1280;
    private static final int zeroOffset = 0;
    private static final int tableSize = 2048;
    /**
     * <summary>
     * The YCbCr lookup table.
     * </summary>
     */
    private final int[] lookupTable = new int[2048];

    public CmykToYccConverter(int lineSize, int sourceOffset, int sourceSize,
                              PixelFormat2 sourceFormat, Rectangle2 bounds,
                              PixelFormat2 targetFormat, int destinationOffset) {
        super(lineSize, sourceOffset, sourceSize, sourceFormat, bounds.getRowBits(), targetFormat, destinationOffset);

        // Each of the 256 byte values gets a precomputed product per region, so convertRows needs
        // only three lookups and one shift per output byte.
        for (int offset = 0; offset <= 255; offset++) {
            lookupTable[offset + zeroOffset] = toFixedPoint(0.299) * offset; //red=>luminance
            lookupTable[offset + blueOffset] = toFixedPoint(0.587) * offset; //green=>luminance
            // The Y coefficients become 19595, 38470 and 7471, which sum to 65536. White (255,
            // 255, 255) therefore gives (16711680 + 32768) >> 16 = 255.
            lookupTable[offset + chromaHalfOffset] = toFixedPoint(0.114) * offset + halfRoundingBias; // blue=>luminance
            lookupTable[offset + cbBlueTableOffset] = -toFixedPoint(0.16874) * offset;// red=>Cb
            lookupTable[offset + greenOffset] = -toFixedPoint(0.33126) * offset; // green=>Cb
            //0.5 is the factor of both blue=>Cb and red=>Cr.
            //And it's added 0.5 to round to nearest integer, and
            //minus 1 to correct round 1/2 to 0 instead of 1.
            lookupTable[offset + crTableOffset] = toFixedPoint(0.5) * offset + roundingBias + halfRoundingBias - 1;
            // The Cr coefficients 27439 and 5329 sum to 32768, as do the Cb pair 11059 and 21709.
            // So for any gray R = G = B the 0.5 term cancels, and Cb and Cr both come out as
            // (8388608 + 32767) >> 16 = 128.
            lookupTable[offset + cbGreenOffset] = -toFixedPoint(0.41869) * offset; // green=>Cr
            lookupTable[offset + crRedOffset] = -toFixedPoint(0.08131) * offset; // blue=>Cr
        }
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceSize, int rowLength,
                               int rowCount, byte[] destination, int outputOffset, int stride) {
        for (int y = 0; y < rowCount; y++) {
            int lineBase = sourceOffset + lineSize * y;
            int dstIndex = y * stride + outputOffset;

            for (int x = 0; x < rowLength; x++) {
                // Pixels are stepped by the source format's channel count, while only the first
                // four bytes of each pixel are read.
                int srcIndexForPixel = lineBase + x * sourceFormat.getChannelCount();
                // Each byte is turned into 1 minus its fraction, and the RGB step below applies 1
                // minus again. So R is the first byte times the fourth over 255: a fourth byte of
                // 0 makes R, G and B all 0, and first and fourth bytes of 255 give R = 255.
                double c = 1 - (source[srcIndexForPixel++] & 0xFF) / 255.0;
                double m = 1 - (source[srcIndexForPixel++] & 0xFF) / 255.0;
                double ychannel = 1 - (source[srcIndexForPixel++] & 0xFF) / 255.0;
                double k = 1 - (source[srcIndexForPixel++] & 0xFF) / 255.0;

                // The byte cast keeps the low 8 bits of the truncated value. The lookups below
                // mask with 0xFF to read it back as 0..255.
                byte r = (byte) MathUtils.max(0.0d, MathUtils.min(255.0, 255.0 * (1.0d - c) * (1.0d - k)));
                byte g = (byte) MathUtils.max(0.0d, MathUtils.min(255.0, 255.0 * (1.0d - m) * (1.0d - k)));
                byte b = (byte) MathUtils.max(0.0d, MathUtils.min(255.0, 255.0 * (1.0d - ychannel) * (1.0d - k)));

                // Addition binds tighter than >>, so the three table entries are summed before the
                // 16-bit shift.
                destination[dstIndex++] = (byte)
                        (lookupTable[(r & 0xFF) + zeroOffset]
                                + lookupTable[(g & 0xFF) + blueOffset]
                                + lookupTable[(b & 0xFF) + chromaHalfOffset] >> fixedPointBits);

                // Cb reads its blue term at crTableOffset, the same region Cr uses for its red
                // term.
                destination[dstIndex++] = (byte)
                        (lookupTable[(r & 0xFF) + cbBlueTableOffset]
                                + lookupTable[(g & 0xFF) + greenOffset]
                                + lookupTable[(b & 0xFF) + crTableOffset] >> fixedPointBits);

                destination[dstIndex++] = (byte)
                        (lookupTable[(r & 0xFF) + crTableOffset]
                                + lookupTable[(g & 0xFF) + cbGreenOffset]
                                + lookupTable[(b & 0xFF) + crRedOffset] >> fixedPointBits);
            }
        }
    }

    /**
     * Rounds a coefficient to 16-bit fixed point: 0.299 × 65536 = 19595.26, plus 0.5, truncates to
     * 19595. The negative factors are negated after rounding rather than passed in.
     */
    private static int toFixedPoint(double y) {
        return (int) (y * 0x10000 + 0.5);
    }
}
