/*
 * Converts each 4-byte blue, green, red, alpha pixel into a luminance byte followed by a constant
 * 0xFF alpha byte. Every output pixel is therefore opaque, whatever the source alpha.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class GrayOpaqueConverter extends PixelConverter {

	private static final int BYTES_PER_PIXEL = 4;

    public GrayOpaqueConverter(
        int sourceWidth, int sourceHeight, int sourceBpp, 
        PixelFormat2 sourceFormat, Rectangle2 sourceRect, 
        PixelFormat2 destinationFormat, int destinationBpp)
    {
        super(sourceWidth, sourceHeight, sourceBpp, sourceFormat, sourceRect.copy(), 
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
    
                // Uses the Rec. 709 weights and truncates: pure green 255 gives 182.376, stored as
                // 182. The masks keep channels above 127 positive.
                destination[destPos++] = (byte)(
                       0.2126 * (red & 0xFF) + 
                       0.7152 * (green & 0xFF) + 
                       0.0722 * (blue & 0xFF));
    
                destination[destPos++] = (byte)0xFF; // Fully opaque
            }
        }
    }
}
