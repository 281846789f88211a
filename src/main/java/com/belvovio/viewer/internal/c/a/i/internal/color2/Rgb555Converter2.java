/*
 * Packs 4-byte pixels into 16-bit 5-5-5 values, two bytes per pixel. The first source byte is
 * taken as red, the second as green and the third as blue, and the fourth is ignored.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class Rgb555Converter2 extends PixelConverter {

    private static final int MAX_5BIT = 31;
    private static final int BYTES_PER_PIXEL = 4;
    
    public Rgb555Converter2(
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
    
            for (int x = 0; x < width; x++) 
            {
                // Each pixel starts at a fixed 4-byte step from the start of its row.
                int currentSrcPos = srcPos + x * BYTES_PER_PIXEL;
    
                int red = source[currentSrcPos++] & 0xFF;
                int green = source[currentSrcPos++] & 0xFF;
                int blue = source[currentSrcPos] & 0xFF;
    
                // Dividing by 8.2258... (255 / 31) and adding 0.5 rounds 0-255 to 0-31: 200 gives
                // 24.81, stored as 24. Red goes in bits 0-4, green in 5-9 and blue in 10-14.
                int color = (MAX_5BIT & (int)(red / 8.225806451612904 + 0.5)) |
                           ((MAX_5BIT & (int)(green / 8.225806451612904 + 0.5)) << 5) |
                           ((MAX_5BIT & (int)(blue / 8.225806451612904 + 0.5)) << 10);
    
                // The low byte is written first, and bit 15 stays zero.
                destination[destPos++] = (byte)(color & 0xFF);
                destination[destPos++] = (byte)((color & 0xFF00) >> 8);
            }
        }
    }
}
