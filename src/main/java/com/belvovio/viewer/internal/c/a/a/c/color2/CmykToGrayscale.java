/*
 * Reads four bytes per pixel, scales each of the first three by the fourth, and writes one gray
 * byte from their weighted sum. Source rows start at sourceWidth plus i times lineSize.
 * Destination rows start at destinationX plus i times destinationWidth.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * Represents the pixel converter for converting from Cmyk to grayscale format
 */
public class CmykToGrayscale extends PixelConverter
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
                double sourcePixelRed = sourcePixels[srcIndex++] & 255;
                double sourcePixelGreen = sourcePixels[srcIndex++] & 255;
                double sourcePixelBlue = sourcePixels[srcIndex++] & 255;
                double sourcePixelKey = sourcePixels[srcIndex++] & 255;
                // Each value is later used as 1.0 minus itself, so the inversions cancel. cyan
                // equals sourcePixelRed times sourcePixelKey divided by 255, and magenta and
                // yellow follow the same pattern.
                double r = 1.0 - (sourcePixelRed / 255.0);
                double g = 1.0 - (sourcePixelGreen / 255.0);
                double b = 1.0 - (sourcePixelBlue / 255.0);
                double k = 1.0 - (sourcePixelKey / 255.0);
                // With red 255 and key 128, cyan is 128.0. The clamp to 0..255 keeps the result in
                // byte range.
                double cyan = DoubleMath.max(0.0, DoubleMath.min(255.0, 255.0 * (1.0 - r) * (1.0 - k)));
                double magenta = DoubleMath.max(0.0, DoubleMath.min(255.0, 255.0 * (1.0 - g) * (1.0 - k)));
                double yellow = DoubleMath.max(0.0, DoubleMath.min(255.0, 255.0 * (1.0 - b) * (1.0 - k)));
                Object grayComponent = (0.2126 * cyan) + 0.7152 * magenta + 0.0722 * yellow;
                destinationPixels[destIndex++] = CharFactory.toByte(grayComponent, 14);
            }
        }
    }
}
