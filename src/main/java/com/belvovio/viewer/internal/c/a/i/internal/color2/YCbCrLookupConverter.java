/*
 * Converts 4-byte pixels into three bytes of Y, Cb and Cr using the BT.601 weights in 16.16 fixed
 * point. The constructor fills one table with eight 256-entry segments of precomputed products,
 * one per channel term, so each output byte costs three lookups, two adds and a shift. The first
 * source byte is read as red, the second as green and the third as blue, and the fourth is
 * skipped.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class YCbCrLookupConverter extends PixelConverter {
    /**
     * Each output byte is the integer part of a 16.16 sum.
     */
    private static final int BYTE_SHIFT = 16;
    private static final int CHROMA_OFFSET = 0x500;
    private static final int BLUE_CHROMA_OFFSET = 0x700;
    private static final int BLUE_LUMA_OFFSET = 0x200;
    /**
     * Equals 128 << 16, which centres Cb and Cr at 128.
     */
    private static final int HALF_RANGE_OFFSET = 0x800000;
    private static final int GREEN_CB_OFFSET = 0x400;
    private static final int GREEN_CR_OFFSET = 0x600;
    private static final int GREEN_LUMA_OFFSET = 0x100;
    /**
     * Half a unit in 16.16, so the final shift rounds instead of truncating.
     */
    private static final int ROUNDING = 1 << 15;
    private static final int RED_CB_OFFSET = 0x300;
    /**
     * Same segment as CHROMA_OFFSET: the +0.5 term serves blue in Cb and red in Cr.
     */
    private static final int CB_ROUNDED_OFFSET = 0x500;
    private static final int RED_LUMA_OFFSET = 0x000;
    /**
     * Eight segments of 256 entries, indexed by segment offset plus the 0-255 channel value.
     */
    private static final int TABLE_SIZE = 256 * 8;

    private final int[] lookupTable;
    private int sampleCount = 4;

    public YCbCrLookupConverter(
        int sourceWidth, int sourceHeight, int sourceBpp,
        PixelFormat2 sourceFormat, Rectangle2 sourceRect, 
        PixelFormat2 destinationFormat, int destinationBpp) 
    {
        super(sourceWidth, sourceHeight, sourceBpp, sourceFormat, 
              sourceRect.copy(), destinationFormat, destinationBpp);
    
        // The table is built once per instance. The luma weights sum to 19595 + 38470 + 7471 =
        // 65536, so white gives Y = (65536 * 255 + 32768) >> 16 = 255.
        lookupTable = new int[TABLE_SIZE];
    
        for (int i = 0; i <= 255; i++) 
        {
            lookupTable[RED_LUMA_OFFSET + i] = toFixed(0.299) * i;
            lookupTable[GREEN_LUMA_OFFSET + i] = toFixed(0.587) * i;
            lookupTable[BLUE_LUMA_OFFSET + i] = toFixed(0.114) * i + ROUNDING;
            
            lookupTable[RED_CB_OFFSET + i] = -toFixed(0.16874) * i;
            lookupTable[GREEN_CB_OFFSET + i] = -toFixed(0.33126) * i;
            // This segment also carries 128 << 16 and a rounding term of 32767, so the chroma sums
            // need no separate constant.
            lookupTable[CHROMA_OFFSET + i] = toFixed(0.5) * i + HALF_RANGE_OFFSET + ROUNDING - 1;
            
            lookupTable[GREEN_CR_OFFSET + i] = -toFixed(0.41869) * i;
            lookupTable[BLUE_CHROMA_OFFSET + i] = -toFixed(0.08131) * i;
        }
    }


    @Override
    protected void convertRows(
        byte[] source, int sourceOffset, int sourceStride,
        int width, int height, 
        byte[] destination, int destOffset, int destStride)
    {
        for (int y = 0; y < height; y++)
        {
            // Source rows advance by srcLineSize and destination rows by destStride.
            int srcPos = sourceOffset + srcLineSize * y;
            int destPos = destOffset + y * destStride;
            int currentSrc = srcPos;
    
            for (int x = 0; x < width; x++)
            {
                int red = source[currentSrc++];
                int green = source[currentSrc++];
                int blue = source[currentSrc++];
                currentSrc++; // Skip alpha
    
                // Y is the sum of the three luma segments; the rounding term is already in the
                // blue segment.
                destination[destPos++] = (byte)((
                    lookupTable[(red & 0xFF) + RED_LUMA_OFFSET] +
                    lookupTable[(green & 0xFF) + GREEN_LUMA_OFFSET] +
                    lookupTable[(blue & 0xFF) + BLUE_LUMA_OFFSET]) >> BYTE_SHIFT);
    
                // For gray input the weights cancel exactly, since -11059 - 21709 + 32768 = 0, so
                // Cb = (8388608 + 32767) >> 16 = 128.
                destination[destPos++] = (byte)((
                    lookupTable[(red & 0xFF) + RED_CB_OFFSET] +
                    lookupTable[(green & 0xFF) + GREEN_CB_OFFSET] +
                    lookupTable[(blue & 0xFF) + CHROMA_OFFSET]) >> BYTE_SHIFT);
    
                // Cr cancels the same way, since 32768 - 27439 - 5329 = 0, so gray gives 128. Pure
                // red 255 gives (32768 * 255 + 8421375) >> 16 = 255.
                destination[destPos++] = (byte)((
                    lookupTable[(red & 0xFF) + CB_ROUNDED_OFFSET] +
                    lookupTable[(green & 0xFF) + GREEN_CR_OFFSET] +
                    lookupTable[(blue & 0xFF) + BLUE_CHROMA_OFFSET]) >> BYTE_SHIFT);
            }
        }
    }

    /**
     * Rounds a coefficient to 16.16 fixed point: 0.299 gives 19595.264 + 0.5, stored as 19595.
     */
    private static int toFixed(double value) {
        return (int)(value * 65536.0 + 0.5);
    }
}
