/*
 * Converts rows of CMYK samples into 24-bit pixels in red, green, blue byte order. Each sample is
 * four bytes in which 255 means no ink, and each channel is 255 times the product of its ink and
 * black complements, clamped to 0 to 255 and truncated. Source rows are LineSize apart;
 * destination rows are destinationBytesPerLine apart.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;

public class CmykToRgb24PngConverter extends ColorConverter
{
    public CmykToRgb24PngConverter(
        int width, int height, int lineSize, PixelDataFormat sourceFormat,
        Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize)
    {
        super(width, height, lineSize, sourceFormat, desiredRectangle.Clone(),
            destinationFormat, destinationLineSize);
    }

    @Override
    protected void convert(
        byte[] sourceData, int sourceOffset, int bitStart, int samplesCount, int desiredHeight,
        byte[] destinationData, int destinationOffset, int destinationBytesPerLine)
    {
        SourceFormat.getChannelsCount();
        for (int y = 0; y < desiredHeight; y++)
        {
            int inputOffset = sourceOffset + LineSize * y;
            int outputOffset = y * destinationBytesPerLine + destinationOffset;

            // x walks the row four bytes per sample without consulting the channel count.
            int x = inputOffset;
            for (int sample = 0; sample < samplesCount; sample++)
            {
                double c = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                double m = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                double yellow = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                double k = 1.0 - (sourceData[x++] & 0xFF) / 255.0;
                // Red comes first; CMYK bytes (255, 0, 0, 255) write 255, 0, 0, and a black byte
                // of 0 forces all three channels to 0.
                destinationData[outputOffset++] = (byte) msMath.max(0, msMath.min(255, 255 * (1 - c) * (1 - k)));
                destinationData[outputOffset++] = (byte) msMath.max(0, msMath.min(255, 255 * (1 - m) * (1 - k)));
                destinationData[outputOffset++] = (byte) msMath.max(0, msMath.min(255, 255 * (1 - yellow) * (1 - k)));
            }
        }
    }
}
