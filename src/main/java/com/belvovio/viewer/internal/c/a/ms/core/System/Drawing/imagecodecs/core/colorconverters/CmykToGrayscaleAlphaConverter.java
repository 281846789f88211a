/*
 * Converts rows of CMYK samples into two-byte gray-plus-alpha pixels. Each sample is read as four
 * bytes in which 255 means no ink, turned into clamped RGB, then reduced to one gray byte by a
 * weighted sum, and the second byte is always fully opaque. Source rows start LineSize bytes apart
 * and destination rows destinationBytesPerLine bytes apart.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class CmykToGrayscaleAlphaConverter extends ColorConverter
{

    public CmykToGrayscaleAlphaConverter(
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

            // x runs straight through the row four bytes per sample, so any source with more than
            // four channels per sample would be read out of step.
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
                // The weights add up to 1, so the result stays within 0 to 255 and the cast
                // truncates; CMYK bytes (255, 0, 0, 255) give pure red 255 and gray 0.2126 * 255 =
                // 54.2, stored as 54.
                destinationData[outputOffset++] = (byte) (0.2126 * red + 0.7152 * green + 0.0722 * blue);
                // -1 is the byte 0xFF, full opacity.
                destinationData[outputOffset++] = -1;
            }
        }
    }
}
