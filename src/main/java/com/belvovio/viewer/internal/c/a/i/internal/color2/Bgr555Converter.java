/*
 * Converts 4-byte blue, green, red, alpha pixels into 16-bit 5-5-5 values, two bytes per pixel.
 * Red goes in bits 0-4, green in 5-9 and blue in 10-14, and the alpha byte is ignored. The pointer
 * runs through each source row, which starts srcLineSize bytes after the previous one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class Bgr555Converter extends PixelConverter {

    private static final int MAX_5BIT = 31;
        private static final int BYTES_PER_PIXEL = 4;

        public Bgr555Converter(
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
                    int blue = source[currentSrc++] & 0xFF;
                    int green = source[currentSrc++] & 0xFF;
                    int red = source[currentSrc++] & 0xFF;
                    currentSrc++; // Skip alpha
        
                    // Dividing by 8.2258... (255 / 31) and adding 0.5 rounds each 0-255 channel to
                    // 0-31. A value of 128 gives 16.06, stored as 16, and 255 gives 31. The mask
                    // keeps each field within five bits.
                    int color = (MAX_5BIT & (int)(red / 8.225806451612904 + 0.5)) |
                               ((MAX_5BIT & (int)(green / 8.225806451612904 + 0.5)) << 5) |
                               ((MAX_5BIT & (int)(blue / 8.225806451612904 + 0.5)) << 10);
        
                    // The low byte is written first, and bit 15 is always zero.
                    destination[destPos++] = (byte)(color & 0xFF);
                    destination[destPos++] = (byte)((color & 0xFF00) >> 8);
                }
            }
        }
}
