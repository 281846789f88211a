/*
 * Reduces each four-byte blue, green, red, alpha pixel to one weighted gray byte and drops alpha.
 * Rows start at sourceWidth and destinationX plus row multiples of lineSize and destinationWidth.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * Pixel converter for converting from BGRA to grayscale format
 */
public class BgraToGrayscale extends PixelConverter
{
    @Override
    protected void writeRows(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
    {
        for (int i = 0; i < height; i++)
        {
            int sourceOffset = sourceWidth + i * this.lineSize;
            int destIndex = destinationX + i * destinationWidth;
            int srcIndex = sourceOffset;
            for (int j = 0; j < width; j++)
            {
                byte source_b = sourcePixels[srcIndex++];
                byte source_g = sourcePixels[srcIndex++];
                byte source_r = sourcePixels[srcIndex++];
                // Skips the alpha byte so the next pixel starts on its blue byte.
                srcIndex++;
                // White (255, 255, 255) sums to 255.0, since the weights total 1.0.
                Object grayComponent = (0.2126 * (source_r & 255)) + 0.7152 * (source_g & 255) + 0.0722 * (source_b & 255);
                destinationPixels[destIndex++] = CharFactory.toByte(grayComponent, 14);
            }
        }
    }
}
