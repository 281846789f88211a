/*
 * Converts rows of CMYK samples into one gray byte per pixel. Each sample is four bytes in which
 * 255 means no ink; they become clamped RGB values by the subtractive formula, and a weighted sum
 * of red, green and blue, truncated, is written out. Rows are addressed independently through
 * LineSize on the source and destinationBytesPerLine on the output.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class CmykToGrayscaleConverter extends ColorConverter
{
    public CmykToGrayscaleConverter(
        int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle,
        PixelDataFormat destinationFormat, int destinationLineSize)
    {
        super(
            width, height, lineSize, sourceFormat, desiredRectangle.Clone(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convert(
        byte[] sourceData, int sourceOffset, int bitStart, int samplesCount, int desiredHeight,
        byte[] destinationData, int destinationOffset, int destinationBytesPerLine)
    {
        for (int y = 0; y < desiredHeight; y++)
        {
            int inputOffset = sourceOffset + LineSize * y;
            int outputOffset = y * destinationBytesPerLine + destinationOffset;

            // Reads exactly four bytes per sample with no use of the source channel count.
            int x = inputOffset;
            for (int sample = 0; sample < samplesCount; sample++)
            {
                double c = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                double m = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                double yellow = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                double k = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                double red = msMath.max(0, msMath.min(255, 255 * (1 - c) * (1 - k)));
                double green = msMath.max(0, msMath.min(255, 255 * (1 - m) * (1 - k)));
                double blue = msMath.max(0, msMath.min(255, 255 * (1 - yellow) * (1 - k)));
                // Truncating weighted sum; CMYK bytes (0, 255, 0, 255) give pure green 255 and
                // gray 0.7152 * 255 = 182.4, stored as 182.
                destinationData[outputOffset++] = (byte) (0.2126 * red + 0.7152 * green + 0.0722 * blue);
            }
        }
    }
}
