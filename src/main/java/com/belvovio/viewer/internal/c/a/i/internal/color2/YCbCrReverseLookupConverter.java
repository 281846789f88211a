/*
 * Performs the same table-driven BT.601 conversion in 16.16 fixed point, but reads each source
 * pixel as blue, green, red and skips the fourth byte. It writes three bytes per pixel in Y, Cb,
 * Cr order. The table is built in the constructor, and each row starts srcLineSize bytes after the
 * previous one in the source and destStride bytes after it in the destination.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class YCbCrReverseLookupConverter extends PixelConverter {
    private static final int BYTE_SHIFT = 16;
    private static final int CHROMA_OFFSET = 0x500;        // 1280
    private static final int BLUE_CHROMA_OFFSET = 0x700;   // 1792
    private static final int BLUE_LUMA_OFFSET = 0x200;     // 512
    /**
     * Equals 128 << 16, which centres both chroma outputs at 128.
     */
    private static final int HALF_RANGE_OFFSET = 0x800000; // 8388608
    private static final int GREEN_CB_OFFSET = 0x400;      // 1024
    private static final int GREEN_CR_OFFSET = 0x600;      // 1536
    private static final int GREEN_LUMA_OFFSET = 0x100;    // 256
    /**
     * Half a unit in 16.16, so the right shift rounds to nearest.
     */
    private static final int ROUNDING = 1 << 15;           // 32768
    private static final int RED_CB_OFFSET = 0x300;        // 768
    /**
     * Same segment as CHROMA_OFFSET, holding the +0.5 term used for blue in Cb and red in Cr.
     */
    private static final int CB_ROUNDED_OFFSET = 0x500;    // 1280
    private static final int RED_LUMA_OFFSET = 0x000;      // 0
    private static final int TABLE_SIZE = 256 * 8;         // 2048

    /**
     * Holds eight 256-entry segments of fixed-point products, addressed as segment offset plus
     * channel value.
     */
    private final int[] lookupTable;

    public YCbCrReverseLookupConverter(
        int width, int height,
        int sourceBpp, PixelFormat2 sourceFormat,
        Rectangle2 rectangle2,
        PixelFormat2 destinationFormat, int destinationBpp)
    {
        super(width, height, sourceBpp, sourceFormat, rectangle2.copy(),
              destinationFormat, destinationBpp);

        // The luma weights sum to 65536, so white gives Y = (65536 * 255 + 32768) >> 16 = 255.
        lookupTable = new int[TABLE_SIZE];

        for (int i = 0; i <= 255; i++) 
        {
            lookupTable[RED_LUMA_OFFSET + i] = toFixed(0.299) * i;
            lookupTable[GREEN_LUMA_OFFSET + i] = toFixed(0.587) * i;
            lookupTable[BLUE_LUMA_OFFSET + i] = toFixed(0.114) * i + ROUNDING;

            lookupTable[RED_CB_OFFSET + i] = -toFixed(0.16874) * i;
            lookupTable[GREEN_CB_OFFSET + i] = -toFixed(0.33126) * i;
            // Folds the 128 chroma centre and a rounding term of 32767 into the 0.5 products, so
            // the chroma sums need no extra constant.
            lookupTable[CHROMA_OFFSET + i] = toFixed(0.5) * i + 
                                            HALF_RANGE_OFFSET + 
                                            ROUNDING - 1;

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
            int srcPos = sourceOffset + y * srcLineSize;
            int destPos = destOffset + y * destStride;
            int currentSrc = srcPos;

            for (int x = 0; x < width; x++) 
            {
                // The byte order is blue, green, red. Bytes 0, 0, 255 therefore mean pure red,
                // which gives Y = (19595 * 255 + 32768) >> 16 = 76.
                int blue = source[currentSrc++];
                int green = source[currentSrc++];
                int red = source[currentSrc++];
                currentSrc++; // Skip alpha

                destination[destPos++] = (byte)(
                    (lookupTable[RED_LUMA_OFFSET + (red & 0xFF)] +
                    (lookupTable[GREEN_LUMA_OFFSET + (green & 0xFF)]) +
                    lookupTable[BLUE_LUMA_OFFSET + (blue & 0xFF)]) >> BYTE_SHIFT);

                // For pure red, Cb = (-11059 * 255 + 8388608 + 32767) >> 16 = 85. For gray input
                // the three weights cancel and Cb is 128.
                destination[destPos++] = (byte)((
                    lookupTable[RED_CB_OFFSET + (red & 0xFF)] +
                    lookupTable[GREEN_CB_OFFSET + (green & 0xFF)] + 
                    lookupTable[CHROMA_OFFSET + (blue & 0xFF)]) >> BYTE_SHIFT);

                // For pure red, Cr = (32768 * 255 + 8421375) >> 16 = 255, because the green and
                // blue segments contribute 0.
                destination[destPos++] = (byte)((lookupTable[CB_ROUNDED_OFFSET 
                                             + (red & 0xFF)] +
                                             lookupTable[GREEN_CR_OFFSET + (green & 0xFF)] +
                                             lookupTable[BLUE_CHROMA_OFFSET + (blue & 0xFF)]) >> BYTE_SHIFT);
            }
        }
    }

    /**
     * Rounds a coefficient to 16.16 fixed point: 0.587 gives 38469.632 + 0.5, stored as 38470.
     */
    private static int toFixed(double value) 
    {
        return (int)(value * 65536.0 + 0.5);
    }
}
