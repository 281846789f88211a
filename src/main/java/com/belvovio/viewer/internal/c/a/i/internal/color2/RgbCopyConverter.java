/*
 * Turns 4-byte pixels into 3-byte pixels by copying the first three bytes in their original order
 * and dropping the fourth. No channel values change.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class RgbCopyConverter extends PixelConverter {
	
	private static final int BYTES_PER_PIXEL = 4;

	public RgbCopyConverter(
      int width, int height,
      int sourceBpp, PixelFormat2 sourceFormat, 
      Rectangle2 sourceRectangle, 
      PixelFormat2 destinationFormat, int destinationBpp) 
    {
      super(width, height, sourceBpp, sourceFormat, sourceRectangle.copy(), 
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
    
            for (int x = 0; x < width; x++) 
            {
                // Each pixel starts x * 4 bytes into the source row, while the destination
                // advances three bytes per pixel.
                int currentSrc = srcPos + x * BYTES_PER_PIXEL;
    
                // The variable names do not change the order: source byte 0 goes to output byte 0,
                // byte 1 to 1 and byte 2 to 2.
                byte blue = source[currentSrc++];
                byte green = source[currentSrc++];
                byte red = source[currentSrc];
    
                destination[destPos++] = blue;
                destination[destPos++] = green;
                destination[destPos++] = red;
            }
        }
    }
}
