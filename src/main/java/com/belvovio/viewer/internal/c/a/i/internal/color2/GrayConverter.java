/*
 * Reduces each 4-byte blue, green, red, alpha pixel to one luminance byte using the Rec. 709
 * weights, and drops alpha. Source rows step by srcLineSize and destination rows by destStride.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class GrayConverter extends PixelConverter {
	private static final int BYTES_PER_PIXEL = 4;

    public GrayConverter(
        int width, int height, 
        int sourceBpp, PixelFormat2 sourceFormat, 
        Rectangle2 rectangle, 
        PixelFormat2 destinationFormat, int destinationBpp)
    {
        super(width, height, sourceBpp, sourceFormat, rectangle.copy(), 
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
                currentSrc++; // Skip alpha
    
                // The sum is truncated toward zero: red 100, green 50, blue 200 gives 71.46 and
                // stores 71. Without the 0xFF masks, channels above 127 would count as negative.
                destination[destPos++] = (byte)(
                    0.2126 * (red & 0xFF) + 
                    0.7152 * (green & 0xFF) + 
                    0.0722 * (blue & 0xFF));
            }
        }
    }
}
