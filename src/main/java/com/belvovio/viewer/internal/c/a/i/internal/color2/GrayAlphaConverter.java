/*
 * Turns each 4-byte blue, green, red, alpha pixel into two bytes. The first is a luminance value
 * computed with the Rec. 709 weights, and the second is the source alpha byte unchanged.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class GrayAlphaConverter extends PixelConverter {

    public GrayAlphaConverter(
        int width, int height,
        int sourceBpp, PixelFormat2 sourceFormat,
        Rectangle2 rectangle2,
        PixelFormat2 destinationFormat, int destinationBpp)
    {
        super(width, height, sourceBpp, sourceFormat, rectangle2.copy(), 
              destinationFormat, destinationBpp);
    }


    @Override
    protected void convertRows(
        byte[] source, int sourceOffset, int sourceStride,
        int width, int height,
        byte[] destination, int destOffset, int destStride)
    {
        for (int y = 0; y < height; y++) 
        {
            int srcPos = sourceOffset + srcLineSize * y;
            int destPos = destOffset + y * destStride;
            int currentSrc = srcPos;
    
            for (int x = 0; x < width; x++) 
            {
                int blue = source[currentSrc++];
                int green = source[currentSrc++];
                int red = source[currentSrc++];
                int alpha = source[currentSrc++];
    
                // The weighted sum is truncated, not rounded. Red 100, green 50, blue 200 gives
                // 21.26 + 35.76 + 14.44 = 71.46, stored as 71. Masking with 0xFF first keeps bytes
                // above 127 positive.
                destination[destPos++] = (byte)(
                                                   0.2126 * (red & 0xFF) + 
                                                   0.7152 * (green & 0xFF) + 
                                                   0.0722 * (blue & 0xFF));
                // The alpha was read as a signed int, and casting back to byte restores its
                // original eight bits.
                destination[destPos++] = (byte)alpha;
            }
        }
    }
}
